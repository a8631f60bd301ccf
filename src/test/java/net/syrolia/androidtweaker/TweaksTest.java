/*
 * Checks tweaks that edit system files or package state directly through su, including what each
 * toggle saves in its preferences file and what lines su receives when the toggle is switched on
 * and off. One test stores every saved flag first, then starts a fresh activity and checks that
 * the pages come back with those controls ticked.
 */
package net.syrolia.androidtweaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.syrolia.androidtweaker.free.R;

public class TweaksTest extends TweakerTestBase {

	@Test
	public void screenCallBoxReplacesEachKeyWhateverItsValueAndUntickingDeletesExactlyItsLines() throws Exception {
		CompoundButton box = tap(MISC, R.id.screencall);
		assertTrue(box.isChecked());
		assertTrue(prefs("misc").getBoolean("screencallck", false));
		// In sed's regex =* means zero or more '=' signs, so each of the first deletes removes any
		// line holding the key, whatever value it had. The header line and the three new values
		// are appended after that.
		assertEquals(List.of(MOUNT,
				"sed -i '/ro.lge.proximity.delay=*/d' /system/build.prop",
				"sed -i '/mot.proximity.delay=*/d' /system/build.prop",
				"sed -i '/ro.mot.buttonlight.timeout=*/d' /system/build.prop",
				"echo '## Decrease time for screen off/on durrign call by Android BAM Tweaker ##' >> /system/build.prop",
				"echo ro.lge.proximity.delay=25 >> /system/build.prop",
				"echo mot.proximity.delay=25 >> /system/build.prop",
				"echo ro.mot.buttonlight.timeout=0 >> /system/build.prop"), su());

		tap(MISC, R.id.screencall);
		assertFalse(box.isChecked());
		assertFalse(prefs("misc").getBoolean("screencallck", true));
		// Switching off deletes only the exact lines that were added. The slash of off/on is
		// written as \/ because sed uses / to delimit the address.
		assertEquals(List.of(MOUNT,
				"sed -i '/ro.lge.proximity.delay=25/d' /system/build.prop",
				"sed -i '/mot.proximity.delay=25/d' /system/build.prop",
				"sed -i '/ro.mot.buttonlight.timeout=0/d' /system/build.prop",
				"sed -i '/## Decrease time for screen off\\/on durrign call by Android BAM Tweaker ##/d' /system/build.prop"),
				su());
	}

	/** Per page: its preferences file, then each control with the key that restores it. */
	private static final Object[][] SAVED = {
		{PERFORMANCE, "performance", R.id.hwDebug, "gpuck", R.id.sysUiHw, "syshwck", R.id.gputune, "gputuneck",
			R.id.qualcomm, "qcomck", R.id.impscroll, "impscrollck", R.id.touchtuning, "touchtuningck",
			R.id.maxevents, "maxeventsck", R.id.minfree, "minfreeck", R.id.vmman, "vmmanck"},
		{BATTERY, "battery", R.id.wscan, "wscanck", R.id.pmsleep, "pmsleepck", R.id.pcollapse, "pcollapseck",
			R.id.vmbatt, "vmbattck", R.id.dmedia, "dmediack"},
		{NETWORK, "network", R.id.hsxpa, "hsxpack", R.id.hsdpa, "hsdpack", R.id.hsupa, "hsupack", R.id.gprs, "gprsck",
			R.id.hep, "hepck", R.id.dtm, "dtmck", R.id.a53, "a52ck", R.id.gp, "gpck", R.id.htcmask, "htcmaskck",
			R.id.htcmask1, "htcmask1ck", R.id.agps, "agpsck", R.id.gea3, "gea3ck", R.id.plmn, "plmnck",
			R.id.dnetspeed, "dnetspeedck", R.id.wnetspeed, "wnetspeedck", R.id.unetspeed, "unetspeedck",
			R.id.gnetspeed, "gnetspeedck", R.id.enetspeed, "enetspeedck", R.id.lnetspeed, "lnetspeedck",
			R.id.evnetspeed, "evnetspeedck", R.id.hsnetspeed, "hsnetspeedck", R.id.hsdnetspeed, "hsdnetspeedck",
			R.id.iptcp, "iptcpck", R.id.gdns, "gdnsck"},
		{IMAGES, "images", R.id.jpeg, "jpegck", R.id.rec, "recck", R.id.stream, "streamck", R.id.bravia, "braviack"},
		{AUDIO, "audio", R.id.xloud, "xloudck", R.id.dialout, "dialoutck", R.id.incall, "incallck",
			R.id.noise, "noiseck", R.id.audioq, "audioqck", R.id.audioh, "audiohck"},
		{KERNEL, "kernel", R.id.errorchecking, "errorck", R.id.assetspurging, "assetsck", R.id.strictmode, "strictck",
			R.id.normalizesleeper, "sleeperck", R.id.strictminfree, "strictminck", R.id.optimizekernel, "kerneloptck",
			R.id.journalism, "journalismck"},
		// one radio button of each governor family
		{KERNEL, "governo", R.id.ondperf, "ondeperfck", R.id.lulzbal, "lulzbalcheck", R.id.consbatt, "consbattcheck",
			R.id.intperf, "interperfcheck", R.id.smartbatt, "smartbattcheck"},
		{MISC, "misc", R.id.usbdebug, "usbdebugck", R.id.screencall, "screencallck", R.id.memlauncher, "launchermemck",
			R.id.prevmemory, "preventmemoryck", R.id.rotation, "rotationck", R.id.rocker, "rockerck",
			R.id.nobootanim, "nobootanimck"},
		{TOOLS, "tools", R.id.loopy, "loopyck", R.id.lowermem, "lowermemck", R.id.sqlinit, "sqlinick",
			R.id.zipaligninit, "zipaligninitck"},
	};

	@Test
	public void reopenedPagesSetEachControlFromItsPreferences() throws Exception {
		for (Object[] page : SAVED) {
			// Each SAVED row holds the page at 0 and the preferences file at 1, then pairs of id
			// and key, hence the step of two with the key at i + 1.
			for (int i = 2; i < page.length; i += 2) {
				prefs((String) page[1]).edit().putBoolean((String) page[i + 1], true).commit();
			}
		}
		// A new activity reads the stored flags the way a reopened app would. Its own root-request
		// su keeps running, which now(1) expects, and its start lines are dropped.
		activity = Robolectric.buildActivity(ATweakerFree.class).setup().get();
		SuLog.now(1);
		for (Object[] page : SAVED) {
			for (int i = 2; i < page.length; i += 2) {
				CompoundButton control = page((Integer) page[0]).findViewById((Integer) page[i]);
				assertTrue(page[i + 1] + " restores its control", control.isChecked());
			}
		}
		// No key was stored for ondbatt, so it must come up unticked.
		assertFalse(((CompoundButton) page(KERNEL).findViewById(R.id.ondbatt)).isChecked());
	}

	@Test
	public void mediaScannerToggleDisablesAndEnablesItsReceiver() throws Exception {
		// The leading space separates the pm verb from the component name when the two are joined.
		String receiver = " com.android.providers.media/com.android.providers.media.MediaScannerReceiver";
		tap(BATTERY, R.id.dmedia);
		assertTrue(prefs("battery").getBoolean("dmediack", false));
		assertEquals(List.of(MOUNT, "pm disable" + receiver), su());
		tap(BATTERY, R.id.dmedia);
		assertFalse(prefs("battery").getBoolean("dmediack", true));
		assertEquals(List.of(MOUNT, "pm enable" + receiver), su());
	}

	@Test
	public void googleDnsReplacesTheNameserversAndPutsTheOldOnesBackWhenSwitchedOff() throws Exception {
		tap(NETWORK, R.id.gdns);
		assertTrue(prefs("network").getBoolean("gdnsck", false));
		// sed -i.bkp keeps the original file as resolv.conf.bkp before deleting the nameserver
		// lines, and that backup is the file that switching off moves back.
		assertEquals(List.of(MOUNT, "sed -i.bkp '/nameserver*/d' /system/etc/resolv.conf",
				"echo 'nameserver 8.8.4.4' >> /system/etc/resolv.conf",
				"echo 'nameserver 8.8.8.8' >> /system/etc/resolv.conf"), su());
		tap(NETWORK, R.id.gdns);
		assertFalse(prefs("network").getBoolean("gdnsck", true));
		assertEquals(List.of(MOUNT, "mv /system/etc/resolv.conf.bkp /system/etc/resolv.conf"), su());
	}
}
