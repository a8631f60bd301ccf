/*
 * Checks how tweaks that ship as scripts get installed: the app copies a file from its assets into
 * its cache folder, then a su remounts /system, moves the file into place and sets its mode and
 * owner. Each test compares the cached copy byte for byte with the shipped file, and the su lines
 * with the expected commands.
 */
package net.syrolia.androidtweaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import java.util.List;

import org.junit.Test;

import net.syrolia.androidtweaker.free.R;

public class ScriptsTest extends TweakerTestBase {

	/**
	 * Sent after every init.d install, over the whole folder rather than just the new file.
	 */
	private static final String CHMOD = "chmod 755 /system/etc/init.d/*";
	private static final String CHOWN = "chown root:shell /system/etc/init.d/*";

	@Test
	public void minfreeSwitchInstallsItsInitScriptFromTheAssetsAndRemovesIt() throws Exception {
		tap(PERFORMANCE, R.id.minfree);
		assertTrue(prefs("performance").getBoolean("minfreeck", false));
		assertArrayEquals(asset("src/main/assets", "BAMTweakerMinFree"), cached("BAMTweakerMinFree"));
		assertEquals(List.of(MOUNT, "mv " + CACHE + "BAMTweakerMinFree /etc/init.d/", CHMOD, CHOWN), su());

		tap(PERFORMANCE, R.id.minfree);
		assertFalse(prefs("performance").getBoolean("minfreeck", true));
		assertEquals(List.of(MOUNT, "rm /etc/init.d/BAMTweakerMinFree"), su());
	}

	@Test
	public void governorRadioReplacesTheFlagsAndScriptsOfItsFamilyOnly() throws Exception {
		SharedPreferences governor = prefs("governo");
		// A flag from another governor family is set beforehand and must survive switching among
		// the lulz ones.
		governor.edit().putBoolean("ondebattck", true).commit();

		tap(KERNEL, R.id.lulzbatt);
		assertTrue(governor.getBoolean("lulzbattcheck", false));
		assertArrayEquals(asset("src/main/assets", "BAMTweakerGovLB"), cached("BAMTweakerGovLB"));
		// The wildcard removes whichever BAMTweakerGovL script is installed before the new one
		// goes in, so afterwards BAMTweakerGovLB is the only GovL script there.
		assertEquals(List.of(MOUNT, "rm /etc/init.d/BAMTweakerGovL*", "mv " + CACHE + "BAMTweakerGovLB /etc/init.d/",
				CHMOD, CHOWN), su());

		tap(KERNEL, R.id.lulzperf);
		// Picking lulzperf clears lulzbatt both on screen and in the preferences, and clears
		// lulzbal too, while ondebattck stays true.
		assertFalse(((CompoundButton) page(KERNEL).findViewById(R.id.lulzbatt)).isChecked());
		assertFalse(governor.getBoolean("lulzbattcheck", true));
		assertTrue(governor.getBoolean("lulzperfcheck", false));
		assertFalse(governor.getBoolean("lulzbalcheck", true));
		assertTrue(governor.getBoolean("ondebattck", false));
		assertArrayEquals(asset("src/main/assets", "BAMTweakerGovLP"), cached("BAMTweakerGovLP"));
		assertEquals(List.of(MOUNT, "rm /etc/init.d/BAMTweakerGovL*", "mv " + CACHE + "BAMTweakerGovLP /etc/init.d/",
				CHMOD, CHOWN), su());
	}

	@Test
	public void nandroidBackupInstallsBusyboxAndOnandroidAndRunsItAfterYesOnly() throws Exception {
		tap(TOOLS, R.id.nandroid);
		assertEquals(activity.getString(R.string.str_nandroidq), shadowOf(dialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of(), su());

		tap(TOOLS, R.id.nandroid);
		answer(DialogInterface.BUTTON_POSITIVE);
		// busybox is compared with the file under stubs/assets, and onandroid with the one under
		// src/main/assets.
		assertArrayEquals(asset("stubs/assets", "busybox"), cached("busybox"));
		assertArrayEquals(asset("src/main/assets", "onandroid"), cached("onandroid"));
		// Both files are moved before either gets its mode and owner, and onandroid -u runs last,
		// once both are executable.
		assertEquals(List.of(MOUNT, "mv " + CACHE + "onandroid /system/xbin/", "mv " + CACHE + "busybox /system/xbin/",
				"chmod 755 /system/xbin/onandroid", "chown root:shell /system/xbin/onandroid",
				"chmod 755 /system/xbin/busybox", "chown root:shell /system/xbin/busybox", "onandroid -u"), su());
	}
}
