package net.syrolia.androidtweaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import net.syrolia.androidtweaker.free.R;

/** Starts ATweakerFree as a user does, and taps through its pages and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class TweakerTestBase {

	static final String MOUNT = "mount -o remount,rw /system";
	static final String CACHE = "/data/data/net.syrolia.androidtweaker.free/cache/";

	static final int WELCOME = 0, PERFORMANCE = 1, BATTERY = 2, NETWORK = 3, IMAGES = 4, AUDIO = 5,
			GPS = 6, KERNEL = 7, MISC = 8, TOOLS = 9, ADDITIONAL = 10, ABOUT = 11;

	ActivityController<ATweakerFree> controller;
	ATweakerFree activity;
	/** What su got while the app started. */
	List<String> startLines;
	/** The su that asks for root at the start, which runs until the activity is destroyed. */
	ProcessHandle rootRequest;

	@Before
	public void startApp() throws Exception {
		SuLog.reset();
		controller = Robolectric.buildActivity(ATweakerFree.class).setup();
		activity = controller.get();
		startLines = SuLog.now(1);
		rootRequest = SuLog.running.iterator().next();
	}

	@After
	public void allSuProcessesEnd() throws Exception {
		SuLog.take();
	}

	/** Swipes to the page and returns its view. */
	View page(int index) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index, false);
		idle();
		return activity.fragments.get(index).getView();
	}

	/** Taps the control on the page and returns it. */
	@SuppressWarnings("unchecked")
	<T extends View> T tap(int page, int id) {
		View view = page(page).findViewById(id);
		view.performClick();
		idle();
		return (T) view;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button (DialogInterface.BUTTON_...) of the dialog that is showing. */
	static void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static CharSequence title() {
		return shadowOf(dialog()).getTitle();
	}

	SharedPreferences prefs(String file) {
		return activity.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** What su got since the last call, all of it sent by su processes that have ended. */
	static List<String> su() throws Exception {
		return SuLog.now(0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The asset that the app ships, for comparing copies with. */
	static byte[] asset(String dir, String name) throws IOException {
		return Files.readAllBytes(Paths.get(dir, name));
	}

	byte[] cached(String name) throws IOException {
		return Files.readAllBytes(activity.getCacheDir().toPath().resolve(name));
	}
}
