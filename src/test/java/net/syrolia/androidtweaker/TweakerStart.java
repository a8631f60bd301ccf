/*
 * Renders the app for inspection by eye: it builds the activity through its full start-up, then
 * draws the main window and the newest dialog, which at start is the welcome dialog, into PNG
 * files. Native graphics mode is what makes the views paint real pixels.
 */
package net.syrolia.androidtweaker;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, as a phone would, and draws the main window and the welcome
 * dialog into target/ATweakerFree.png and target/welcome-dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TweakerStart {

	@Test
	public void start() throws IOException {
		ATweakerFree activity = Robolectric.buildActivity(ATweakerFree.class).setup().get();
		draw(activity.getWindow().getDecorView(), "target/ATweakerFree.png");
		Dialog welcome = ShadowDialog.getLatestDialog();
		draw(welcome.getWindow().getDecorView(), "target/welcome-dialog.png");
	}

	private static void draw(View view, String file) throws IOException {
		// The bitmap takes the view's laid-out size, and createBitmap rejects a zero width or
		// height. The target folder must already exist, or FileOutputStream fails.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
