/*
 * Drives the confirmation dialogs: each test taps a control, answers the dialog, then checks the
 * lines su received, the toasts, the started intents and the files on this machine. Because su()
 * also asserts that every su of the step has ended, each check sees finished commands. Files that
 * the app should find or remove are made for real under /data and /system and undone in finally.
 */
package net.syrolia.androidtweaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import net.syrolia.androidtweaker.free.R;

public class DialogsTest extends TweakerTestBase {

	/**
	 * Welcome, GPS, Additional and About are not in the list, since only these pages carry both
	 * reboot buttons.
	 */
	private static final int[] TWEAK_PAGES = {PERFORMANCE, BATTERY, NETWORK, IMAGES, AUDIO, KERNEL, MISC, TOOLS};
	private static final String SURFACEFLINGER = "setprop ctl.restart surfaceflinger";
	private static final String ZYGOTE = "setprop ctl.restart zygote";

	@Test
	public void rebootButtonsOfEveryTweakPageAskFirstAndSendOnlyOnYes() throws Exception {
		for (int page : TWEAK_PAGES) {
			tap(page, R.id.reboot);
			answer(DialogInterface.BUTTON_NEGATIVE);
			tap(page, R.id.sreboot);
			answer(DialogInterface.BUTTON_NEGATIVE);
			assertEquals(List.of(), su());

			tap(page, R.id.reboot);
			answer(DialogInterface.BUTTON_POSITIVE);
			assertEquals(List.of("reboot"), su());
			tap(page, R.id.sreboot);
			answer(DialogInterface.BUTTON_POSITIVE);
			// A soft reboot restarts surfaceflinger and then zygote; the page index in the message
			// tells which page failed.
			assertEquals("page " + page, List.of(SURFACEFLINGER, ZYGOTE), su());
		}
	}

	@Test
	public void resetRemovesThePreferencesCountsDownAndSoftRebootsAfterTenSeconds() throws Exception {
		File prefsDir = new File("/data/data/net.syrolia.androidtweaker.free/shared_prefs");
		// create returns the topmost folder it had to make, so finally removes only what this test
		// added.
		File made = create(new File(prefsDir, "misc.xml"));
		try {
			tap(WELCOME, R.id.reset);
			answer(DialogInterface.BUTTON_POSITIVE);
			// the app does not wait for its rm, which is no su
			assertEquals(List.of(), SuLog.take());
			assertFalse(prefsDir.exists());
			// All the countdown toasts appear before any time passes: five of them, ending on 1.
			assertEquals(5, ShadowToast.shownToastCount());
			assertEquals("1", ShadowToast.getTextOfLatestToast());
			assertTrue(ShadowToast.showedToast("3") && ShadowToast.showedToast("2"));

			// Nine seconds on the main looper are not yet enough, because the soft reboot is
			// posted ten seconds after Yes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
			assertEquals(List.of(), su());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(List.of(SURFACEFLINGER, ZYGOTE), su());
		} finally {
			delete(made);
		}
	}

	@Test
	public void clearAllRestoresBuildPropFromItsCopyAndEmptiesInitD() throws Exception {
		// with no copy, build.prop stays
		tap(WELCOME, R.id.clearall);
		assertEquals(activity.getString(R.string.areyousure), title());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(MOUNT, "rm /system/etc/init.d/*"), su());

		// The app looks for the copy on this machine's own file system, so creating this empty
		// file is enough to switch on the restore branch.
		File made = create(new File("/system/build.prop.bkp"));
		try {
			tap(WELCOME, R.id.clearall);
			answer(DialogInterface.BUTTON_POSITIVE);
			assertEquals(List.of(MOUNT, "rm /system/build.prop", "mv /system/build.prop.bkp /system/build.prop",
					"rm /system/etc/init.d/*"), su());
		} finally {
			delete(made);
		}
	}

	/** Creates the empty file on this machine, and returns the first file or folder that it made. */
	private static File create(File file) throws Exception {
		// Walks up to the highest missing ancestor: with no /data on this machine, made climbs
		// from misc.xml through shared_prefs and the package folder to /data itself.
		File made = file;
		while (!made.getParentFile().exists()) {
			made = made.getParentFile();
		}
		assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
		Files.write(file.toPath(), new byte[0]);
		return made;
	}

	private static void delete(File made) throws Exception {
		if (made.exists()) {
			// Reverse path order lists children before their parents, so each folder is already
			// empty when File.delete reaches it; Files.walk holds open directory streams, hence
			// the try-with-resources.
			try (Stream<Path> left = Files.walk(made.toPath())) {
				left.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	/** Per page, its locked options. */
	private static final int[][] LOCKED = {
		{WELCOME, R.id.aio},
		{AUDIO, R.id.audioq, R.id.audioh},
		{BATTERY, R.id.vmbatt},
		{IMAGES, R.id.bravia},
		{KERNEL, R.id.assetspurging, R.id.optimizekernel},
		{MISC, R.id.perfectmount, R.id.sdboost, R.id.rlogger},
		{NETWORK, R.id.lnetspeed, R.id.evnetspeed, R.id.hsnetspeed, R.id.hsdnetspeed, R.id.iptcp},
		{PERFORMANCE, R.id.qualcomm, R.id.vmman},
		{TOOLS, R.id.zipalignow, R.id.sqlnow, R.id.loopy, R.id.initinstall},
	};

	@Test
	public void lockedOptionsStayOffSaveAndSendNothingAndOfferTheProStorePage() throws Exception {
		File saved = new File(activity.getDataDir(), "shared_prefs");
		for (int[] page : LOCKED) {
			for (int i = 1; i < page.length; i++) {
				View control = tap(page[0], page[i]);
				assertFalse(control instanceof CompoundButton && ((CompoundButton) control).isChecked());
				// Nothing may be written to any preferences file, so the shared_prefs folder must
				// be missing or empty.
				assertFalse(saved.exists() && saved.list().length > 0);
				assertEquals("Pro feature", title());
				answer(DialogInterface.BUTTON_POSITIVE);
				Intent store = shadowOf(activity).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, store.getAction());
				assertEquals("market://details?id=net.syrolia.androidtweaker.pro", store.getDataString());
				assertEquals(List.of(), su());
			}
		}

		// From here on, Robolectric refuses an intent that no installed activity resolves, such as
		// the market link. Yes must then start nothing without making the tap fail, and No must
		// close the dialog.
		shadowOf(activity.getApplication()).checkActivities(true);
		tap(BATTERY, R.id.vmbatt);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(BATTERY, R.id.vmbatt);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
	}
}
