/*
 * Supplies the GPS page for the main pager: onCreateView inflates the gps layout against the
 * pager's container and hands it back, or returns null when no container is given.
 */
package net.syrolia.androidtweaker;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.syrolia.androidtweaker.free.R;

public class GPS extends Fragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a parent container no view is built.
		if (container == null) {
			return null;
		}
		return inflater.inflate(R.layout.gps, container, false);
	}
}
