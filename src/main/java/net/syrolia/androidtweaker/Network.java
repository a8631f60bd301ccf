/*
 * Builds a settings screen whose check boxes and switches add or remove lines in
 * /system/build.prop or /system/etc/resolv.conf by running shell commands as root. onCreateView
 * inflates the layout and restores each control from the private "network" SharedPreferences. It
 * then attaches click listeners that save the new state and pass fixed command arrays to
 * RunAsRoot, which feeds them to a new su process and waits for it to end. Most build.prop tweaks
 * remount /system read-write, delete the old property line, and append a marker comment and the
 * new value; turning them off mostly deletes that value and marker. Some boxes only open the pro()
 * upgrade dialog, and two buttons reboot the device after a confirmation dialog.
 */
package net.syrolia.androidtweaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Switch;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.syrolia.androidtweaker.free.R;

/**
 * Keeps no fields. All state lives in the controls, in the "network" preferences and in the files
 * the shell commands edit, so a recreated view rebuilds itself from the preferences alone.
 */
public class Network extends Fragment {
	
/**
 * Adds nothing to the framework's attach step. Every use of the activity below goes through
 * getActivity() at the moment it is needed.
 */
@Override
	public void onAttach (Activity activity){
		super.onAttach(activity);
		
	}	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v;
        // A null container means the fragment is not placed in a view group, so no view is built
        // and none of the listeners below are attached.
        if (container == null) {
            return null;
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing true would return the container instead of the inflated
        // layout.
        v = inflater.inflate(R.layout.network, container, false);
		// Each control is looked up by id in the inflated layout. findViewById returns null for an
		// id that is not in R.layout.network, and the first setChecked call on that control below
		// would then throw a NullPointerException.
		final CheckBox hsxpa = (CheckBox)v.findViewById(R.id.hsxpa);
		final CheckBox hsdpa = (CheckBox)v.findViewById(R.id.hsdpa);
		final CheckBox hsupa = (CheckBox)v.findViewById(R.id.hsupa);
		final CheckBox gprs = (CheckBox)v.findViewById(R.id.gprs);
		final CheckBox hep = (CheckBox)v.findViewById(R.id.hep);
		final CheckBox dtm = (CheckBox)v.findViewById(R.id.dtm);
		final CheckBox a53 = (CheckBox)v.findViewById(R.id.a53);
		final CheckBox gp = (CheckBox)v.findViewById(R.id.gp);
		final CheckBox htcmask = (CheckBox)v.findViewById(R.id.htcmask);
		final CheckBox htcmask1 = (CheckBox)v.findViewById(R.id.htcmask1);
		final CheckBox agps = (CheckBox)v.findViewById(R.id.agps);
		final CheckBox gea3 = (CheckBox)v.findViewById(R.id.gea3);
		final CheckBox plmn = (CheckBox)v.findViewById(R.id.plmn);
		final CheckBox dnetspeed = (CheckBox)v.findViewById(R.id.dnetspeed);
		final CheckBox wnetspeed = (CheckBox)v.findViewById(R.id.wnetspeed);
		final CheckBox unetspeed = (CheckBox)v.findViewById(R.id.unetspeed);
		final CheckBox gnetspeed = (CheckBox)v.findViewById(R.id.gnetspeed);
		final CheckBox enetspeed = (CheckBox)v.findViewById(R.id.enetspeed);
		final CheckBox lnetspeed = (CheckBox)v.findViewById(R.id.lnetspeed);
		final CheckBox evnetspeed = (CheckBox)v.findViewById(R.id.evnetspeed);
		final CheckBox hsnetspeed = (CheckBox)v.findViewById(R.id.hsnetspeed);
		final CheckBox hsdnetspeed = (CheckBox)v.findViewById(R.id.hsdnetspeed);
		// iptcp and gdns are Switches, not CheckBoxes. Both are CompoundButtons, so isChecked and
		// setChecked work the same way as for the boxes above.
		final Switch iptcp = (Switch)v.findViewById(R.id.iptcp);
		final Switch gdns = (Switch)v.findViewById(R.id.gdns);
		// reboot and sreboot only open a confirmation dialog. The shell commands for them are
		// built inside confirmReboot and confirmSoftReboot.
		final Button reboot = (Button)v.findViewById(R.id.reboot);
		final Button sreboot = (Button)v.findViewById(R.id.sreboot);
		// Every listener runs this before editing files, because sed -i and >> must both write to
		// /system. Each array below holds exactly one command, and RunAsRoot gives each array its
		// own su process.
		final String[] mountrw = {"mount -o remount,rw /system"};
		// In the sed pattern, "=*" means zero or more '=' characters and each unescaped '.'
		// matches any character. So the pattern deletes every line that contains "ro.ril.hsxpa",
		// whatever its value. For example, both "ro.ril.hsxpa=3" and "#ro.ril.hsxpa=1" are removed
		// before the new value is appended.
		final String[] enhsxpa1 = {"sed -i '/ro.ril.hsxpa=*/d' /system/build.prop"};
		// The single quotes keep the shell from treating '#' as the start of a shell comment, so
		// the whole marker text reaches the file. The disable branch finds this marker again by
		// its exact text.
		final String[] enhsxpa2 = {"echo '## HSXPA Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] enhsxpa3 = {"echo ro.ril.hsxpa=2 >> /system/build.prop"};
		// HSXPA is the only build.prop group whose disable step writes a value back. It deletes
		// the "=2" line, appends "ro.ril.hsxpa=1" and removes the marker, so the file ends with an
		// explicit =1 line. The next enable deletes that line again through enhsxpa1.
		final String[] dishsxpa1 = {"sed -i '/ro.ril.hsxpa=2/d' /system/build.prop"};
		final String[] dishsxpa2 = {"echo ro.ril.hsxpa=1 >> /system/build.prop"};
		final String[] dishsxpa3 = {"sed -i '/## HSXPA Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		// From here on each group follows the same three enable steps: delete any line with the
		// property name, append the marker, append the fixed value. Disabling deletes only the
		// line that holds that exact value and the marker.
		final String[] enhsdpa1 = {"sed -i '/ro.ril.hsdpa.category=*/d' /system/build.prop"};
		final String[] enhsdpa2 = {"echo '## HSDPA Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] enhsdpa3 = {"echo ro.ril.hsdpa.category=10 >> /system/build.prop"};
		// This pattern matches only the value the enable step wrote. If build.prop held
		// "ro.ril.hsdpa.category=8" before enabling, enhsdpa1 deleted it, and after disabling
		// neither line is left.
		final String[] dishsdpa1 = {"sed -i '/ro.ril.hsdpa.category=10/d' /system/build.prop"};
		final String[] dishsdpa2 = {"sed -i '/## HSDPA Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] enhsupa1 = {"sed -i '/ro.ril.hsupa.category=*/d' /system/build.prop"};
		final String[] enhsupa2 = {"echo '## HSUPA Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] enhsupa3 = {"echo ro.ril.hsupa.category=5 >> /system/build.prop"};
		final String[] dishsupa1 = {"sed -i '/ro.ril.hsupa.category=5/d' /system/build.prop"};
		final String[] dishsupa2 = {"sed -i '/## HSUPA Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] engprs1 = {"sed -i '/ro.ril.gprsclass=*/d' /system/build.prop"};
		final String[] engprs2 = {"echo '## GPRS Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] engprs3 = {"echo ro.ril.gprsclass=10 >> /system/build.prop"};
		final String[] disgprs1 = {"sed -i '/ro.ril.gprsclass=10/d' /system/build.prop"};
		final String[] disgprs2 = {"sed -i '/## GPRS Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] enhep1 = {"sed -i '/ro.ril.hep=*/d' /system/build.prop"};
		final String[] enhep2 = {"echo '## HEP Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] enhep3 = {"echo ro.ril.hep=1 >> /system/build.prop"};
		final String[] dishep1 = {"sed -i '/ro.ril.hep=1/d' /system/build.prop"};
		final String[] dishep2 = {"sed -i '/## HEP Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] endtm1 = {"sed -i '/ro.ril.enable.dtm=*/d' /system/build.prop"};
		final String[] endtm2 = {"echo '## DTM Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] endtm3 = {"echo ro.ril.enable.dtm=1 >> /system/build.prop"};
		final String[] disdtm1 = {"sed -i '/ro.ril.enable.dtm=1/d' /system/build.prop"};
		final String[] disdtm2 = {"sed -i '/## DTM Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		// These commands belong to the a53 box, whose preference key is "a52ck".
		final String[] ena531 = {"sed -i '/ro.ril.enable.a53=*/d' /system/build.prop"};
		final String[] ena532 = {"echo '## A53 Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] ena533 = {"echo ro.ril.enable.a53=1 >> /system/build.prop"};
		final String[] disa531 = {"sed -i '/ro.ril.enable.a53=1/d' /system/build.prop"};
		final String[] disa532 = {"sed -i '/## A53 Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] engp1 = {"sed -i '/ro.ril.enable.3g.prefix=*/d' /system/build.prop"};
		final String[] engp2 = {"echo '## 3G Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] engp3 = {"echo ro.ril.enable.3g.prefix=1 >> /system/build.prop"};
		final String[] disgp1 = {"sed -i '/ro.ril.enable.3g.prefix=1/d' /system/build.prop"};
		final String[] disgp2 = {"sed -i '/## 3G Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		// Because "=*" also matches zero '=' characters, this pattern matches any line containing
		// "ro.ril.htcmaskw1", including "ro.ril.htcmaskw1.bitmask=..." lines. Enabling the htcmask
		// box therefore also deletes a bitmask line written by the htcmask1 box, while that box's
		// preference stays true. The disable pattern below matches only "=14449" and does not
		// touch bitmask lines.
		final String[] enhtcmask1 = {"sed -i '/ro.ril.htcmaskw1=*/d' /system/build.prop"};
		final String[] enhtcmask2 = {"echo '## HTCMASKW1 Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] enhtcmask3 = {"echo ro.ril.htcmaskw1=14449 >> /system/build.prop"};
		final String[] dishtcmask1 = {"sed -i '/ro.ril.htcmaskw1=14449/d' /system/build.prop"};
		final String[] dishtcmask2 = {"sed -i '/## HTCMASKW1 Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] enhtcmask11 = {"sed -i '/ro.ril.htcmaskw1.bitmask=*/d' /system/build.prop"};
		// The marker text differs from the htcmask marker by the word "Bitmask", so each group's
		// marker deletion removes only its own marker.
		final String[] enhtcmask12 = {"echo '## HTCMASKW1 Bitmask Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] enhtcmask13 = {"echo ro.ril.htcmaskw1.bitmask=4294967295 >> /system/build.prop"};
		final String[] dishtcmask11 = {"sed -i '/ro.ril.htcmaskw1.bitmask=4294967295/d' /system/build.prop"};
		final String[] dishtcmask12 = {"sed -i '/## HTCMASKW1 Bitmask Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		// AGPS sets two properties, so the old lines are deleted one property at a time. The
		// values are appended mode first, then feature; disabling removes them in reverse order,
		// which gives the same result because each deletion matches a whole line.
		final String[] enagps1 = {"sed -i '/ro.ril.def.agps.mode=*/d' /system/build.prop"};
		final String[] enagps2 = {"sed -i '/ro.ril.def.agps.feature=*/d' /system/build.prop"};
		final String[] enagps3 = {"echo '## AGPS Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] enagps4 = {"echo ro.ril.def.agps.mode=2 >> /system/build.prop"};
        final String[] enagps5 = {"echo ro.ril.def.agps.feature=1 >> /system/build.prop"};
		final String[] disagps1 = {"sed -i '/ro.ril.def.agps.feature=1/d' /system/build.prop"};
		final String[] disagps2 = {"sed -i '/ro.ril.def.agps.mode=2/d' /system/build.prop"};
		final String[] disagps3 = {"sed -i '/## AGPS Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] engea31 = {"sed -i '/ro.ril.enable.gea3=*/d' /system/build.prop"};
		final String[] engea32 = {"echo '## GEA3 Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] engea33 = {"echo ro.ril.enable.gea3=1 >> /system/build.prop"};
		final String[] disgea31 = {"sed -i '/ro.ril.enable.gea3=1/d' /system/build.prop"};
		final String[] disgea32 = {"sed -i '/## GEA3 Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] enplmn1 = {"sed -i '/ro.ril.enable.fd.plmn.prefix=*/d' /system/build.prop"};
		final String[] enplmn2 = {"echo '## PLMN Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		// The comma-separated list is one shell word, because commas do not split arguments, so it
		// is written as a single property value. The disable pattern must repeat the list exactly
		// to find the line again.
		final String[] enplmn3 = {"echo ro.ril.enable.fd.plmn.prefix=23402,23410,23411 >> /system/build.prop"};
		final String[] displmn1 = {"sed -i '/ro.ril.enable.fd.plmn.prefix=23402,23410,23411/d' /system/build.prop"};
		final String[] displmn2 = {"sed -i '/## PLMN Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		// The five net-speed groups (default, wifi, umts, gprs, edge) differ only in the property
		// suffix and marker. Each writes the same six comma-separated numbers. The marker texts
		// all contain "Net Speed", so they never match the "## GPRS Tweaked" marker of the gprs
		// box.
		final String[] endnetspeed1 = {"sed -i '/net.tcp.buffersize.default=*/d' /system/build.prop"};
		final String[] endnetspeed2 = {"echo '## Default Net Speed Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] endnetspeed3 = {"echo net.tcp.buffersize.default=4096,87380,256960,4096,16384,256960 >> /system/build.prop"};
		final String[] disdnetspeed1 = {"sed -i '/net.tcp.buffersize.default=4096,87380,256960,4096,16384,256960/d' /system/build.prop"};
		final String[] disdnetspeed2 = {"sed -i '/## Default Net Speed Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] enwnetspeed1 = {"sed -i '/net.tcp.buffersize.wifi=*/d' /system/build.prop"};
		final String[] enwnetspeed2 = {"echo '## Wifi Net Speed Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] enwnetspeed3 = {"echo net.tcp.buffersize.wifi=4096,87380,256960,4096,16384,256960 >> /system/build.prop"};
		final String[] diswnetspeed1 = {"sed -i '/net.tcp.buffersize.wifi=4096,87380,256960,4096,16384,256960/d' /system/build.prop"};
		final String[] diswnetspeed2 = {"sed -i '/## Wifi Net Speed Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] enunetspeed1 = {"sed -i '/net.tcp.buffersize.umts=*/d' /system/build.prop"};
		final String[] enunetspeed2 = {"echo '## UMTS Net Speed Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] enunetspeed3 = {"echo net.tcp.buffersize.umts=4096,87380,256960,4096,16384,256960 >> /system/build.prop"};
		final String[] disunetspeed1 = {"sed -i '/net.tcp.buffersize.umts=4096,87380,256960,4096,16384,256960/d' /system/build.prop"};
		final String[] disunetspeed2 = {"sed -i '/## UMTS Net Speed Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] engnetspeed1 = {"sed -i '/net.tcp.buffersize.gprs=*/d' /system/build.prop"};
		final String[] engnetspeed2 = {"echo '## GPRS Net Speed Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] engnetspeed3 = {"echo net.tcp.buffersize.gprs=4096,87380,256960,4096,16384,256960 >> /system/build.prop"};
		final String[] disgnetspeed1 = {"sed -i '/net.tcp.buffersize.gprs=4096,87380,256960,4096,16384,256960/d' /system/build.prop"};
		final String[] disgnetspeed2 = {"sed -i '/## GPRS Net Speed Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		final String[] enenetspeed1 = {"sed -i '/net.tcp.buffersize.edge=*/d' /system/build.prop"};
		final String[] enenetspeed2 = {"echo '## EDGE Net Speed Tweaked by Android BAM Tweaker ##' >> /system/build.prop"};
		final String[] enenetspeed3 = {"echo net.tcp.buffersize.edge=4096,87380,256960,4096,16384,256960 >> /system/build.prop"};
		final String[] disenetspeed1 = {"sed -i '/net.tcp.buffersize.edge=4096,87380,256960,4096,16384,256960/d' /system/build.prop"};
		final String[] disenetspeed2 = {"sed -i '/## EDGE Net Speed Tweaked by Android BAM Tweaker ##/d' /system/build.prop"};
		// Regex "nameserver*" is "nameserve" followed by zero or more "r". It removes every line
		// containing "nameserve", including entries not written by this class; sed keeps the file
		// as it was in resolv.conf.bkp.
		final String[] engdns1 = {"sed -i.bkp '/nameserver*/d' /system/etc/resolv.conf"};
		final String[] engdns2 = {"echo 'nameserver 8.8.4.4' >> /system/etc/resolv.conf"};
		final String[] engdns3 = {"echo 'nameserver 8.8.8.8' >> /system/etc/resolv.conf"};
		// Disabling puts back the file that enabling kept, with its own nameserver entries.
		final String[] disgdns = {"mv /system/etc/resolv.conf.bkp /system/etc/resolv.conf"};
		// Each key below ends in "ck" (or "pack") and must be
		// spelled the same in the read and in both branches of its listener.
		final SharedPreferences network = getActivity().getSharedPreferences("network", Context.MODE_PRIVATE);
		// getBoolean returns false when the key has never been written, so on first use every box
		// starts unchecked. setChecked does not fire an OnClickListener, so restoring the state
		// here runs no shell command.
		boolean hsxpack = network.getBoolean("hsxpack", false);
		if (hsxpack) {
        	hsxpa.setChecked(true);
        } else{
        	hsxpa.setChecked(false);
        }
		// A CompoundButton toggles its checked state before it calls the click listener, so
		// isChecked() inside onClick gives the state the user just chose.
		hsxpa.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hsxpa.isChecked()) {
                	// The preference is committed before any command runs, so it records the click
                	// even if a later shell step fails. commit writes synchronously on the UI
                	// thread and its boolean result is ignored.
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("hsxpack",true);
                	editor.commit();
                	try {
						// Each RunAsRoot call blocks until its su process exits, and onClick runs
						// on the UI thread, so the screen waits for all four processes. The steps
						// run strictly in order, so the remount happens before the sed and echo
						// commands.
						RunAsRoot(mountrw);
						RunAsRoot(enhsxpa1);
                		RunAsRoot(enhsxpa2);
                		RunAsRoot(enhsxpa3);
					} catch (IOException e) {
						// An IOException from any call skips every later call in the block. For
						// example, if su cannot be started, mountrw throws, build.prop is left
						// unchanged, and the preference still reads true.
						e.printStackTrace();
					}
                } else 
                {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("hsxpack",false);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		// The value line is deleted before the new =1 line is appended. The marker
                		// goes last, which leaves "ro.ril.hsxpa=1" as the only trace of this
                		// group.
                		RunAsRoot(dishsxpa1);
                		RunAsRoot(dishsxpa2);
                		RunAsRoot(dishsxpa3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });
		// Same restore-then-listen pattern as hsxpa, stored under the key "hsdpack".
		boolean hsdpack = network.getBoolean("hsdpack", false);
		if (hsdpack) {
			hsdpa.setChecked(true);
        } else{
        	hsdpa.setChecked(false);
        }
		hsdpa.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hsdpa.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("hsdpack",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(enhsdpa1);
                		RunAsRoot(enhsdpa2);
                		RunAsRoot(enhsdpa3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("hsdpack",false);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		// Unlike hsxpa, disabling writes nothing back: the category=10 line and
                		// its marker are removed and the property is left undefined in the file.
                		RunAsRoot(dishsdpa1);
                		RunAsRoot(dishsdpa2);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean hsupack = network.getBoolean("hsupack", false);
		// The box state comes from "hsupack". The listener below writes the same key in both
		// branches, so the read and both writes must use the same spelling.
		if (hsupack) {
			hsupa.setChecked(true);
        } else{
        	hsupa.setChecked(false);
        }
		hsupa.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hsupa.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("hsupack",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(enhsupa1);
                		RunAsRoot(enhsupa2);
                		RunAsRoot(enhsupa3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("hsupack",false);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(dishsupa1);
                		RunAsRoot(dishsupa2);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean gprsck = network.getBoolean("gprsck", false);
		// gprs follows the generic three-step enable and two-step disable, with the key "gprsck".
		if (gprsck) {
			gprs.setChecked(true);
        } else{
        	gprs.setChecked(false);
        }
		gprs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (gprs.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("gprsck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(engprs1);
                		RunAsRoot(engprs2);
                		RunAsRoot(engprs3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("gprsck",false);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(disgprs1);
                		RunAsRoot(disgprs2);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean hepck = network.getBoolean("hepck", false);
		// hep uses the key "hepck". Its disable step removes only "ro.ril.hep=1" and the HEP
		// marker.
		if (hepck) {
			hep.setChecked(true);
        } else{
        	hep.setChecked(false);
        }
		hep.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hep.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("hepck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(enhep1);
                		RunAsRoot(enhep2);
                		RunAsRoot(enhep3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("hepck",false);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(dishep1);
                		RunAsRoot(dishep2);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean dtmck = network.getBoolean("dtmck", false);
		// dtm uses the key "dtmck"; the enable pattern removes every line containing
		// "ro.ril.enable.dtm" before appending "=1".
		if (dtmck) {
			dtm.setChecked(true);
        } else{
        	dtm.setChecked(false);
        }
		dtm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dtm.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("dtmck",true);
                	editor.commit();
                	try {
                   	   	RunAsRoot(mountrw);
                   	   	RunAsRoot(endtm1);
                   	   	RunAsRoot(endtm2);
                   	    RunAsRoot(endtm3);
                	 }    catch (IOException e) {
                        e.printStackTrace();
                     }
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("dtmck",false);
                	editor.commit();
                	try {
                    	RunAsRoot(mountrw);
                    	RunAsRoot(disdtm1);
                    	RunAsRoot(disdtm2);
                     }    catch (IOException e) {
                         e.printStackTrace();
                             
                     }
                }
            }
        });boolean a52ck = network.getBoolean("a52ck", false);
		// The a53 box reads and writes its state under "a52ck". Renaming the key in only one of
		// its three places would detach the box from its saved state.
		if (a52ck) {
			a53.setChecked(true);
        } else{
        	a53.setChecked(false);
        }
		a53.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if (a53.isChecked()) {
            		SharedPreferences.Editor editor = network.edit();
                	// Written as true before the a53 enable commands run, in the same order as the
                	// other groups.
                	editor.putBoolean("a52ck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(ena531);
                		RunAsRoot(ena532);
                		RunAsRoot(ena533);
                	}    catch (IOException e) {
                		e.printStackTrace(); 
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("a52ck",false);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(disa531);
                		RunAsRoot(disa532);
                	}    catch (IOException e) {
                		e.printStackTrace();
                        	
                	}
                }
            }
        });boolean gpck = network.getBoolean("gpck", false);
		// gp stores its state under "gpck" and edits the "ro.ril.enable.3g.prefix" property.
		if (gpck) {
			gp.setChecked(true);
        } else{
        	gp.setChecked(false);
        }
		gp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (gp.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("gpck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(engp1);
                		RunAsRoot(engp2);
                		RunAsRoot(engp3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("gpck",false);
                	editor.commit();
                	try {
    					RunAsRoot(mountrw);
    					RunAsRoot(disgp1);
    					RunAsRoot(disgp2);
                	} catch (IOException e) {
                		e.printStackTrace();
    				}
                }
            }
        });boolean htcmaskck = network.getBoolean("htcmaskck", false);
		// htcmask uses "htcmaskck". See the note on enhtcmask1 for how its enable step overlaps
		// the bitmask property.
		if (htcmaskck) {
			htcmask.setChecked(true);
        } else{
        	htcmask.setChecked(false);
        }
		htcmask.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (htcmask.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("htcmaskck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(enhtcmask1);
                		RunAsRoot(enhtcmask2);
                		RunAsRoot(enhtcmask3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("htcmaskck",false);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(dishtcmask1);
                		RunAsRoot(dishtcmask2);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean htcmask1ck = network.getBoolean("htcmask1ck", false);
		// htcmask1 has its own key, "htcmask1ck", and its own marker, so it can be enabled and
		// disabled independently of htcmask except for the enable overlap noted above.
		if (htcmask1ck) {
			htcmask1.setChecked(true);
        } else{
        	htcmask1.setChecked(false);
        }
		htcmask1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (htcmask1.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("htcmask1ck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(enhtcmask11);
                		RunAsRoot(enhtcmask12);
                		RunAsRoot(enhtcmask13);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("htcmask1ck",false);
                	editor.commit();
                	try {
                				RunAsRoot(mountrw);
                				RunAsRoot(dishtcmask11);
                				RunAsRoot(dishtcmask12);
                            	
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean agpsck = network.getBoolean("agpsck", false);
		// agps uses "agpsck". Its enable branch runs six commands in total, including the remount,
		// because two property lines are written.
		if (agpsck) {
			agps.setChecked(true);
        } else{
        	agps.setChecked(false);
        }
		agps.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (agps.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("agpsck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(enagps1);
                		RunAsRoot(enagps2);
                		RunAsRoot(enagps3);
                		RunAsRoot(enagps4);
                        // feature is appended after mode, so the two AGPS lines follow the marker
                        // in that order.
                        RunAsRoot(enagps5);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("agpsck",false);
                	editor.commit();
                	try {
                				RunAsRoot(mountrw);
                				RunAsRoot(disagps1);
                				RunAsRoot(disagps2);
                				RunAsRoot(disagps3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });reboot.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// The click only shows the confirmation dialog. Nothing runs unless the user
        		// presses "Yes" there.
        		confirmReboot();	
            }
        });
		sreboot.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// Also goes through a dialog first; the service restarts happen only on "Yes".
        		confirmSoftReboot();		 
            }
        });boolean gea3ck = network.getBoolean("gea3ck", false);
		// gea3 uses "gea3ck" and the generic pattern for "ro.ril.enable.gea3".
		if (gea3ck) {
			gea3.setChecked(true);
        } else{
        	gea3.setChecked(false);
        }
		gea3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (gea3.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("gea3ck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(engea31);
                		RunAsRoot(engea32);
                		RunAsRoot(engea33);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("gea3ck",false);
                	editor.commit();
                	try {
    					RunAsRoot(mountrw);
    					RunAsRoot(disgea31);
    					RunAsRoot(disgea32);
                	} catch (IOException e) {
                		e.printStackTrace();
    				}
                }
            }
        });boolean plmnck = network.getBoolean("plmnck", false);
		// plmn uses "plmnck". Disabling deletes the value line only when it still holds exactly
		// the list the enable step wrote.
		if (plmnck) {
			plmn.setChecked(true);
        } else{
        	plmn.setChecked(false);
        }
		plmn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (plmn.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("plmnck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(enplmn1);
                		RunAsRoot(enplmn2);
                		RunAsRoot(enplmn3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("plmnck",false);
                	editor.commit();
                	try {
    					RunAsRoot(mountrw);
    					RunAsRoot(displmn1);
    					RunAsRoot(displmn2);
                	} catch (IOException e) {
                		e.printStackTrace();
    				}
                }
            }
        });boolean dnetspeedck = network.getBoolean("dnetspeedck", false);
		// Default net speed uses "dnetspeedck". The following four boxes repeat this block for the
		// wifi, umts, gprs and edge properties with their own keys.
		if (dnetspeedck) {
			dnetspeed.setChecked(true);
        } else{
        	dnetspeed.setChecked(false);
        }
		dnetspeed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dnetspeed.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("dnetspeedck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(endnetspeed1);
                		RunAsRoot(endnetspeed2);
                		RunAsRoot(endnetspeed3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("dnetspeedck",false);
                	editor.commit();
                	try {
    					RunAsRoot(mountrw);
    					RunAsRoot(disdnetspeed1);
    					RunAsRoot(disdnetspeed2);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean wnetspeedck = network.getBoolean("wnetspeedck", false);
		// wifi buffer sizes, stored under "wnetspeedck".
		if (wnetspeedck) {
			wnetspeed.setChecked(true);
        } else{
        	wnetspeed.setChecked(false);
        }
		wnetspeed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wnetspeed.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("wnetspeedck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(enwnetspeed1);
                		RunAsRoot(enwnetspeed2);
                		RunAsRoot(enwnetspeed3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("wnetspeedck",false);
                	editor.commit();
                	try {
    					RunAsRoot(mountrw);
    					RunAsRoot(diswnetspeed1);
    					RunAsRoot(diswnetspeed2);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean unetspeedck = network.getBoolean("unetspeedck", false);
		// umts buffer sizes, stored under "unetspeedck".
		if (unetspeedck) {
			unetspeed.setChecked(true);
        } else{
        	unetspeed.setChecked(false);
        }
		unetspeed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (unetspeed.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("unetspeedck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(enunetspeed1);
                		RunAsRoot(enunetspeed2);
                		RunAsRoot(enunetspeed3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("unetspeedck",false);
                	editor.commit();
                	try {
    					RunAsRoot(mountrw);
    					RunAsRoot(disunetspeed1);
    					RunAsRoot(disunetspeed2);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean gnetspeedck = network.getBoolean("gnetspeedck", false);
		// gprs buffer sizes, stored under "gnetspeedck". The property name differs from the gprs
		// class tweak above, so the two groups' patterns do not overlap.
		if (gnetspeedck) {
			gnetspeed.setChecked(true);
        } else{
        	gnetspeed.setChecked(false);
        }
		gnetspeed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (gnetspeed.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("gnetspeedck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(engnetspeed1);
                		RunAsRoot(engnetspeed2);
                		RunAsRoot(engnetspeed3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("gnetspeedck",false);
                	editor.commit();
                	try {
    					RunAsRoot(mountrw);
    					RunAsRoot(disgnetspeed1);
    					RunAsRoot(disgnetspeed2);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean enetspeedck = network.getBoolean("enetspeedck", false);
		// edge buffer sizes, stored under "enetspeedck".
		if (enetspeedck) {
			enetspeed.setChecked(true);
        } else{
        	enetspeed.setChecked(false);
        }
		enetspeed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (enetspeed.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("enetspeedck",true);
                	editor.commit();
                	try {
                		RunAsRoot(mountrw);
                		RunAsRoot(enenetspeed1);
                		RunAsRoot(enenetspeed2);
                		RunAsRoot(enenetspeed3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("enetspeedck",false);
                	editor.commit();
                	try {
    					RunAsRoot(mountrw);
    					RunAsRoot(disenetspeed1);
    					RunAsRoot(disenetspeed2);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            }
        });boolean lnetspeedck = network.getBoolean("lnetspeedck", false);
		// The box is restored from "lnetspeedck" like the others, but its listener never writes
		// that key, so the box shows whatever value the preferences already hold.
		if (lnetspeedck) {
			lnetspeed.setChecked(true);
        } else{
        	lnetspeed.setChecked(false);
        }
		lnetspeed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// By the time onClick runs, the click has already checked the box, so it is set
            	// back to false at once. No shell command runs; pro() only shows the upgrade
            	// dialog.
            	lnetspeed.setChecked(false);
            	pro();
            }
        });boolean evnetspeedck = network.getBoolean("evnetspeedck", false);
		if (evnetspeedck) {
			evnetspeed.setChecked(true);
        } else{
        	evnetspeed.setChecked(false);
        }
		evnetspeed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Same upgrade-only behaviour as lnetspeed, for the key "evnetspeedck".
            	evnetspeed.setChecked(false);
            	pro();
            }
        });boolean hsnetspeedck = network.getBoolean("hsnetspeedck", false);
		if (hsnetspeedck) {
			hsnetspeed.setChecked(true);
        } else{
        	hsnetspeed.setChecked(false);
        }
		hsnetspeed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Same upgrade-only behaviour, for the key "hsnetspeedck".
            	hsnetspeed.setChecked(false);
            	pro();
            }
        });boolean hsdnetspeedck = network.getBoolean("hsdnetspeedck", false);
		if (hsdnetspeedck) {
			hsdnetspeed.setChecked(true);
        } else{
        	hsdnetspeed.setChecked(false);
        }
		hsdnetspeed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Same upgrade-only behaviour, for the key "hsdnetspeedck".
            	hsdnetspeed.setChecked(false);
            	pro();
            }
        });boolean iptcpck = network.getBoolean("iptcpck", false);
		if (iptcpck) {
			iptcp.setChecked(true);
        } else{
        	iptcp.setChecked(false);
        }
		iptcp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The switch is turned straight back off, so it can only stay on if "iptcpck" was
            	// already true when the view was built.
            	iptcp.setChecked(false);
            	pro();
            }
        });boolean gdnsck = network.getBoolean("gdnsck", false);
		if (gdnsck) {
			gdns.setChecked(true);
        } else{
        	gdns.setChecked(false);
        }
		gdns.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Enabling keeps a copy of resolv.conf through sed's .bkp suffix, then rewrites
            	// the nameserver lines. The enable and disable branches depend on each other: the
            	// disable branch only works if a .bkp file made by an earlier enable still exists.
            	if (gdns.isChecked()) {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("gdnsck",true);
                	editor.commit();
            		try {
            			RunAsRoot(mountrw);
            			RunAsRoot(engdns1);
            			RunAsRoot(engdns2);
            			RunAsRoot(engdns3);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                } else {
                	SharedPreferences.Editor editor = network.edit();
                	editor.putBoolean("gdnsck",false);
                	editor.commit();
                	// /system is remounted before the restore, as in the enable branch, because
                	// resolv.conf is on /system too.
                	try {
    					RunAsRoot(mountrw);
    					// mv renames the backup over the live file, so resolv.conf.bkp no longer
    					// exists afterwards and the next enable creates it again. If mv fails
    					// inside the shell, for example because no backup exists, RunAsRoot does
    					// not report it.
    					RunAsRoot(disgdns);
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
            	}
            }
        });reboot.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// A View keeps only one click listener, so this call replaces the one set on
        		// reboot earlier in this method. Both call confirmReboot.
        		confirmReboot();	
            }
        });
		sreboot.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// Likewise replaces the earlier sreboot listener with one that has the same
        		// effect.
        		confirmSoftReboot();		 
            }
        });
		
	// Every listener above captures the local controls and the preferences object, so they stay
	// reachable through this view for as long as it exists.
	return v;
		
	}
	/**
	 * Shows a modal confirmation. The negative button has a null listener, so pressing it only
	 * dismisses the dialog, and nothing runs unless "Yes" is pressed.
	 */
	private void confirmReboot() {
		new AlertDialog.Builder(getActivity())
			.setTitle("Reboot")
			.setIconAttribute(android.R.attr.alertDialogIcon)
			.setMessage("Are you sure you want to Reboot your device?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							
				public void onClick(DialogInterface dialog, int id) {
								
					// A single "reboot" command sent to a root shell. If su cannot be started, the
					// IOException is printed and the dialog simply closes.
					final String[] reboot={"reboot"};
											
					try {
						RunAsRoot(reboot);
					} catch (IOException e) {
						e.printStackTrace();
					}
								 	
				}
		}).setNegativeButton(android.R.string.no,null).create().show();
	}
	/**
	 * Restarts the display and app-process services through init instead of rebooting the kernel.
	 * The dialog message is the same text as the full reboot dialog.
	 */
	private void confirmSoftReboot() {
		new AlertDialog.Builder(getActivity())
			.setTitle("Soft Reboot")
			.setIconAttribute(android.R.attr.alertDialogIcon)
			.setMessage("Are you sure you want to Reboot your device?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int id) {
			
	            	// Each command goes to a separate su process. The second call is started once the
	            	// first has ended.
	            	final String[] soft1={"setprop ctl.restart surfaceflinger"};
			
	            	// Setting the ctl.restart property asks init to restart the named service.
	            	// surfaceflinger is restarted first, in its own su process, and zygote second.
	            	final String[] soft2={"setprop ctl.restart zygote"};
			
	            	try {
	            		RunAsRoot(soft1);
	            		RunAsRoot(soft2);
			 	 		}	catch (IOException e) {
	                		e.printStackTrace();
	        			 		
	        			 	}
			
	        		}
	        	}).setNegativeButton(android.R.string.no,null).create().show();
		  	
	}
	
	
	/**
	 * Copies an asset to the cache directory under its own asset path as the file name, and
	 * returns what the two-argument form returns: the File, or null on failure.
	 */
	private File writeAssetToCacheFile(String target){
		//write the asset into a file of the same name in the cache dir
		return writeAssetToCacheFile(target, target);
	}
	
	
	
	/**
	 * Streams the named asset into a file in the activity's cache directory and returns that File.
	 * It returns null on any IOException. getActivity() must not be null when this is called.
	 */
	private File writeAssetToCacheFile(String target, String cacheFileName) {
		OutputStream ops = null;
		InputStream ins = null;
		File file = null;
		try {
			ins = getActivity().getAssets().open(target);
			// new File followed by FileOutputStream truncates any cache file that already has this
			// name, so a repeated call overwrites the earlier copy.
			file = new File(getActivity().getCacheDir(), cacheFileName);
			ops = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = -1;
			// read returns -1 at end of stream. With a 1024-byte buffer it returns at least one
			// byte otherwise, so "> 0" ends the loop exactly at the end of the asset. For example,
			// a 2500-byte asset is copied in chunks of 1024, 1024 and 452 bytes.
			while ((len = ins.read(buffer)) > 0) {
				ops.write(buffer, 0, len);
			}
			// Both streams are closed before the File is returned, so the caller gets a complete
			// file on disk.
			ins.close();
			ops.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			//on any exception, delete the partial file and return null
			if(file != null){
				// file is non-null only if the File object was created, meaning the failure
				// happened while opening the output or copying. The partial copy is deleted so no
				// truncated file remains.
				file.delete();
			}
			return null;
		}
	}
	
	// executes the commands in a root shell

		public void RunAsRoot(String[] cmds) throws IOException{

		    // Starts a new "su" process for every call and writes each command to its stdin, one
		    // per line. The method returns once the shell has exited. It does not check its exit
		    // code, so a command that fails inside the shell is never reported. Only a failure to
		    // start su, write to it or read from it throws IOException.
		    Process p = new ProcessBuilder("su").redirectErrorStream(true).start();

		    // writeBytes writes the low byte of each char. For the plain ASCII commands in this
		    // class, that produces exactly the command text.
		    DataOutputStream os = new DataOutputStream(p.getOutputStream());
		    for (String tmpCmd : cmds) {

		        os.writeBytes(tmpCmd+"\n");

		    }

		    // "exit" ends the shell after the last command, so the read loop below sees end of
		    // stream once the shell has exited.
		    os.writeBytes("exit\n");

		    // Closing stdin also gives the shell end-of-file, which ends it even if "exit" was not
		    // reached.
		    os.flush();
		    os.close();
		    // read to the end, so that the shell never blocks on a full pipe
		    while (p.getInputStream().read() != -1) {
		    }
		    try {
		    	// In the normal path this returns right away, because the output was read to the
		    	// end. If the thread is interrupted, the exception is printed and the method goes
		    	// on to destroy the process anyway.
		    	p.waitFor();
		    } catch (InterruptedException e) {
		    	e.printStackTrace();
		    }
		    // On the normal path the process has already exited. On the interrupted path this call
		    // ends a shell that may still be running.
		    p.destroy();

		}
		/**
		 * Shows the upgrade dialog used by the pro-only controls. Cancel has a null listener and
		 * only dismisses the dialog.
		 */
		private void pro() {
			new AlertDialog.Builder(getActivity())
			.setTitle("Pro feature")
            .setIconAttribute(android.R.attr.alertDialogIcon)
			.setMessage("Upgrade your Android Tweaker to the PRO version for unlock this feature ")
			.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
							
			public void onClick(DialogInterface dialog, int id) {
			  // The package name becomes the "id" query parameter of the market: URI built on the
			  // next line.
			  final String appPackageName = "net.syrolia.androidtweaker.pro";
			  Uri uri = Uri.parse("market://details?id="+appPackageName);
			  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			  
			  try {
				     
					  // If no installed app handles the market: scheme, ActivityNotFoundException
					  // is caught and ignored, so pressing "Upgrade to Pro" does nothing visible.
					  startActivity(goToMarket);
	        	} catch (ActivityNotFoundException e) {}
							 
				}
		}).setNegativeButton(android.R.string.cancel,null).create().show();
			
		}

}
