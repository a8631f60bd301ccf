/*
 * Builds a settings screen whose check boxes, switches and radio buttons apply system tweaks on a
 * rooted device and remember their state. onCreateView inflates the layout and restores each
 * control from one of two SharedPreferences files, "kernel" and "governo". It then attaches a
 * click handler to each control. Each handler commits the new state before any root command runs,
 * then passes one-line shell command arrays to RunAsRoot, which starts one su process per call.
 * Handlers that install a boot script call writeAssetToCacheFile first, so the asset is in the app
 * cache before a root mv moves it into /etc/init.d/. Two controls only open the pro() upgrade
 * dialog, and two buttons lead to reboot dialogs.
 */
package net.syrolia.androidtweaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.syrolia.androidtweaker.free.R;

/**
 * Declares no fields. All state the handlers share lives in the two preference files and on the
 * device's file system, so a newly created view rebuilds its checked states from the preferences
 * alone.
 */
public class Kernel extends Fragment {

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A null container means there is no parent to place this fragment's view in, so nothing
		// is inflated and the fragment shows no view.
		if (container == null) {
            return null;
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        LinearLayout v = (LinearLayout)inflater.inflate(R.layout.kernel, container, false);	
        // Each control is looked up once and held in a final local, so the anonymous listeners
        // below can read it and change it.
        final CheckBox errorchecking = (CheckBox) v.findViewById(R.id.errorchecking);
		final CheckBox assetspurging = (CheckBox) v.findViewById(R.id.assetspurging);
		final CheckBox strictmode = (CheckBox) v.findViewById(R.id.strictmode);
		
		final Switch normalizesleeper = (Switch) v.findViewById(R.id.normalizesleeper);
		final Switch strictminfree = (Switch) v.findViewById(R.id.strictminfree);
		final Switch optimizekernel = (Switch) v.findViewById(R.id.optimizekernel);
		final Switch journalism = (Switch) v.findViewById(R.id.journalism);
		
		final RadioButton ondebatt = (RadioButton) v.findViewById(R.id.ondbatt);
		final RadioButton ondeperf = (RadioButton) v.findViewById(R.id.ondperf);

		final RadioButton lulzbatt = (RadioButton) v.findViewById(R.id.lulzbatt);
		final RadioButton lulzperf = (RadioButton) v.findViewById(R.id.lulzperf);
		final RadioButton lulzbal = (RadioButton) v.findViewById(R.id.lulzbal);

		final RadioButton consbatt = (RadioButton) v.findViewById(R.id.consbatt);
		final RadioButton consperf = (RadioButton) v.findViewById(R.id.consperf);

		final RadioButton intbatt = (RadioButton) v.findViewById(R.id.intbatt);
		final RadioButton intperf = (RadioButton) v.findViewById(R.id.intperf);

		final RadioButton smartbatt = (RadioButton) v.findViewById(R.id.smartbatt);
		final RadioButton smartperf = (RadioButton) v.findViewById(R.id.smartperf);
		
		final Button reboot = (Button) v.findViewById(R.id.reboot);
		final Button sreboot = (Button) v.findViewById(R.id.sreboot);
		
		// Each command array holds one line for RunAsRoot. Every handler that edits /system runs
		// this remount first, since build.prop and the script directory cannot be changed while
		// /system is mounted read-only.
		final String mountrw[] =  {  
		        "mount -o remount,rw /system"  
		    }; 
		
		// Enable sequence for error checking, run in this order. The two sed deletes remove any
		// existing checkjni lines, then a marker comment and the two "=0" lines are appended, so
		// build.prop ends up with one line per key whatever it held before. In sed's basic regex
		// '=*' means zero or more '=' signs, so the pattern matches every line that contains the
		// key name, whatever its value.
		final String enerrorchecking1[] =  {  
		        "sed -i '/ro.kernel.checkjni=*/d' /system/build.prop"  
		    }; 
		
		final String enerrorchecking2[] =  {  
		        "sed -i '/ro.kernel.android.checkjni=*/d' /system/build.prop"  
		    }; 
		
		final String enerrorchecking3[] =  {  
		        "echo '## Kernel error checking disabled by Android BAM Tweaker ##' >> /system/build.prop"  
		    }; 
		
		final String enerrorchecking4[] =  {  
		        "echo ro.kernel.checkjni=0 >> /system/build.prop"  
		    }; 
		
		final String enerrorchecking5[] =  {  
		        "echo ro.kernel.android.checkjni=0 >> /system/build.prop"  
		    }; 
		
		// Disable sequence: removes only the exact "=0" lines and the marker comment that the
		// enable sequence appended. A checkjni line with any other value is left in build.prop.
		final String diserrorchecking1[] =  {  
		        "sed -i '/ro.kernel.checkjni=0/d' /system/build.prop"  
		    }; 
		
		final String diserrorchecking2[] =  {  
		        "sed -i '/## Kernel error checking disabled by Android BAM Tweaker ##/d' /system/build.prop"  
		    }; 
		
		final String diserrorchecking3[] =  {  
		        "sed -i '/ro.kernel.android.checkjni=0/d' /system/build.prop"  
		    }; 
		
		// Same pattern as error checking, for persist.android.strictmode: delete any existing line
		// for the key, append the marker, then append the "=0" line.
		final String enstrictmode1[] =  {  
		        "sed -i '/persist.android.strictmode=*/d' /system/build.prop"  
		    }; 
		
		final String enstrictmode2[] =  {  
		        "echo '## Strict mode checking disabled by Android BAM Tweaker ##' >> /system/build.prop"  
		    }; 
		final String enstrictmode3[] =  {  
		        "echo persist.android.strictmode=0 >> /system/build.prop"  
		    }; 
		
		// Undoes enstrictmode2 and enstrictmode3 by deleting the exact lines they appended.
		final String disstrictmode1[] =  {  
		        "sed -i '/persist.android.strictmode=0/d' /system/build.prop"  
		    }; 
		
		final String disstrictmode2[] =  {  
		        "sed -i '/## Strict mode checking disabled by Android BAM Tweaker ##/d' /system/build.prop"  
		    };
		// Boot-script commands. Each enable moves a file that writeAssetToCacheFile has just
		// copied from the assets into the app cache. The matching disable deletes that file from
		// /etc/init.d/. If the cache copy is missing, the mv just fails inside the shell, and
		// RunAsRoot does not report it.
		final String ensleeper[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerNSleeper /etc/init.d/"  
		    };
		
		final String disleeper[] =  {  
		        "rm /etc/init.d/BAMTweakerNSleeper"  
		    };
		final String enstrict[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerSMinFree /etc/init.d/"  
		    };
		
		final String disstrict[] =  {  
		        "rm /etc/init.d/BAMTweakerSMinFree"  
		    };
		final String enjourn[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerRJournalism /etc/init.d/"  
		    };
		
		final String disjourn[] =  {  
		        "rm /etc/init.d/BAMTweakerRJournalism"  
		    };
		
		// Each governor choice first deletes every script that shares its one-letter prefix, then
		// moves in its own. For example, choosing the second ondemand option runs rm
		// BAMTweakerGovO*, which removes both GovOB and GovOP, and then moves GovOP in, so the
		// group keeps a single script. Scripts from other groups, such as GovL*, are left in
		// place.
		final String engovob1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovO*"  
		    };
		final String engovob2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovOB /etc/init.d/"  
		    };
		
		final String engovop1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovO*"  
		    };
		final String engovop2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovOP /etc/init.d/"  
		    };
		
		// The three lulzactive options share the GovL prefix, so rm BAMTweakerGovL* clears GovLB,
		// GovLP and GovLPB before any one of them is moved in.
		final String engovlb1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovL*"  
		    };
		final String engovlb2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovLB /etc/init.d/"  
		    };
		
		final String engovlp1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovL*"  
		    };
		final String engovlp2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovLP /etc/init.d/"  
		    };
		
		final String engovlpb1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovL*"  
		    };
		final String engovlpb2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovLPB /etc/init.d/"  
		    };
		final String engovsb1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovS*"  
		    };
		final String engovsb2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovSB /etc/init.d/"  
		    };
		
		final String engovsp1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovS*"  
		    };
		final String engovsp2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovSP /etc/init.d/"  
		    };
		
		final String engovcb1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovC*"  
		    };
		final String engovcb2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovCB /etc/init.d/"  
		    };
		
		final String engovcp1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovC*"  
		    };
		final String engovcp2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovCP /etc/init.d/"  
		    };
		
		final String engovib1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovI*"  
		    };
		final String engovib2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovIB /etc/init.d/"  
		    };
		
		final String engovip1[] =  {  
		        "rm /etc/init.d/BAMTweakerGovI*"  
		    };
		final String engovip2[] =  {  
		        "mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerGovIP /etc/init.d/"  
		    };
		
		// Run after every mv into init.d. chmod 755 lets the owner read, write and execute, and
		// everyone else read and execute; the scripts are then owned by root with group shell. The
		// glob covers every file in the directory, not only the one just added.
		final String setpermi1[] =  {  
		        "chmod 755 /system/etc/init.d/*"  
		    }; 
		
		final String setpermi2[] =  {  
		        "chown root:shell /system/etc/init.d/*"  
		    }; 
		
		//Preferences
		final SharedPreferences kernel = getActivity().getSharedPreferences("kernel", Activity.MODE_PRIVATE);
		// Two preference files: "kernel" holds the check boxes and switches, and "governo" holds
		// the governor radio buttons. Each key reads as false when absent, so on first start every
		// control is unchecked.
		final SharedPreferences governor = getActivity().getSharedPreferences("governo", Activity.MODE_PRIVATE);



		
		// assetsck is only read in this file; nothing here ever sets it to true.
		boolean assetsck = kernel.getBoolean("assetsck", false);
		if (assetsck) {
			assetspurging.setChecked(true);
			
		}else{
			assetspurging.setChecked(false);
		}
		
		// Asset purging is not offered here. A click clears the tick again and shows the upgrade
		// dialog instead of changing anything.
		assetspurging.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				assetspurging.setChecked(false);
				pro();
			}
		});
		
		boolean errorck = kernel.getBoolean("errorck", false);
		if (errorck) {
			errorchecking.setChecked(true);
			
		}else{
			errorchecking.setChecked(false);
		}
		
		// isChecked is read after the click has already toggled the box, so true means the user
		// just turned it on. The preference is committed before the root commands run, so it keeps
		// the new state even if su cannot be started and the IOException is only printed.
		errorchecking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (errorchecking.isChecked()){
					SharedPreferences.Editor editor = kernel.edit();
					editor.putBoolean("errorck", true);
					editor.commit();

	        		// Keep this order: remount first, then delete the old keys before appending.
	        		// Appending first would leave both the old and the new value in the file.
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(enerrorchecking1);
						RunAsRoot(enerrorchecking2);
						RunAsRoot(enerrorchecking3);
						RunAsRoot(enerrorchecking4);
						RunAsRoot(enerrorchecking5);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = kernel.edit();
					editor.putBoolean("errorck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(diserrorchecking1);
						RunAsRoot(diserrorchecking2);
						RunAsRoot(diserrorchecking3);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}
			}
		});
		
		boolean strictck = kernel.getBoolean("strictck", false);
		if (strictck) {
			strictmode.setChecked(true);
			
		}else{
			strictmode.setChecked(false);
		}
		
		// Same flow as error checking, using the strictck key and the strict mode command arrays.
		strictmode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (strictmode.isChecked()){
					SharedPreferences.Editor editor = kernel.edit();
					editor.putBoolean("strictck", true);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(enstrictmode1);
						RunAsRoot(enstrictmode2);
						RunAsRoot(enstrictmode3);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = kernel.edit();
					editor.putBoolean("strictck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(disstrictmode1);
						RunAsRoot(disstrictmode2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
					
				}
			}
		});
		
		// Switch
		boolean sleeperck = kernel.getBoolean("sleeperck", false);
		if (sleeperck) {
			normalizesleeper.setChecked(true);
			
		}else{
			normalizesleeper.setChecked(false);
		}
		// Enable copies the script asset to the cache, has the root shell move it into init.d,
		// then sets permissions. Disable only removes the script.
		normalizesleeper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (normalizesleeper.isChecked()){
					SharedPreferences.Editor editor = kernel.edit();
					editor.putBoolean("sleeperck", true);
					editor.commit();
	        		try {
						// writeAssetToCacheFile catches its own IOException and returns null, so a
						// failed copy does not skip the root commands that follow.
						writeAssetToCacheFile("BAMTweakerNSleeper");
						RunAsRoot(mountrw);
						RunAsRoot(ensleeper);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = kernel.edit();
					editor.putBoolean("sleeperck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(disleeper);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
					}
			}
		});
		
		boolean strictminck = kernel.getBoolean("strictminck", false);
		if (strictminck) {
			strictminfree.setChecked(true);
			
		}else{
			strictminfree.setChecked(false);
		}
		// Same enable and disable flow as the sleeper switch, using the SMinFree script and the
		// strictminck key.
		strictminfree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (strictminfree.isChecked()){
					SharedPreferences.Editor editor = kernel.edit();
					editor.putBoolean("strictminck", true);
					editor.commit();
	        		try {
						writeAssetToCacheFile("BAMTweakerSMinFree");
						RunAsRoot(mountrw);
						RunAsRoot(enstrict);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					
					SharedPreferences.Editor editor = kernel.edit();
					editor.putBoolean("strictminck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(disstrict);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}
			}
		});
		
		
		boolean kerneloptck = kernel.getBoolean("kerneloptck", false);
		if (kerneloptck) {
			optimizekernel.setChecked(true);
			
		}else{
			optimizekernel.setChecked(false);
		}
		
		// Like asset purging, this switch only shows the upgrade dialog. The switch is turned back
		// off right after the dialog is shown, because show() does not wait for the user.
		optimizekernel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pro();
				optimizekernel.setChecked(false);
			}
		});
		

		boolean journalismck = kernel.getBoolean("journalismck", false);
		if (journalismck) {
			journalism.setChecked(true);
			
		}else{
			journalism.setChecked(false);
		}
		journalism.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (journalism.isChecked()){
	        		// Here the asset is copied before the preference is written, unlike the two
	        		// switches above. The order does not change the commands, since the copy
	        		// finishes before RunAsRoot starts.
	        		writeAssetToCacheFile("BAMTweakerRJournalism");
	        		SharedPreferences.Editor editor = kernel.edit();
					editor.putBoolean("journalismck", true);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(enjourn);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = kernel.edit();
					editor.putBoolean("journalismck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(disjourn);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}
			}
		});
		
		//OndemandRadio
		boolean ondebattck = governor.getBoolean("ondebattck", false);
		if (ondebattck) {
			ondebatt.setChecked(true);
			
		}else{
			ondebatt.setChecked(false);
		}
		// Governor radio buttons store their state in governo. Picking one sets its own key true
		// and its partner's key false in one commit, so on the next start only one button of the
		// pair is restored as checked.
		ondebatt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ondebatt.isChecked()){
	        		writeAssetToCacheFile("BAMTweakerGovOB");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("ondebattck", true);
					editor.putBoolean("ondeperfck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovob1);
						RunAsRoot(engovob2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					// This branch only records false. It runs no root command, so any installed
					// script stays in init.d.
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("ondebattck", false);
					editor.commit();	
				}
			}
		});
		
		reboot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmReboot();
			}
		});

		boolean ondeperfck = governor.getBoolean("ondeperfck", false);
		if (ondeperfck) {
			ondeperf.setChecked(true);
			
		}else{
			ondeperf.setChecked(false);
		}
		// Mirror of the first ondemand button: it clears ondebattck, sets ondeperfck, removes both
		// GovO scripts and installs GovOP.
		ondeperf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ondeperf.isChecked()){
	        		writeAssetToCacheFile("BAMTweakerGovOP");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("ondebattck", false);
					editor.putBoolean("ondeperfck", true);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovop1);
						RunAsRoot(engovop2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("ondeperfck", false);
					editor.commit();
		
				}
			}
		});
		//LulzactiveRadio
		boolean lulzbattcheck = governor.getBoolean("lulzbattcheck", false);
		if (lulzbattcheck) {
			lulzbatt.setChecked(true);
			
		}else{
			lulzbatt.setChecked(false);
		}
		// Each of the three lulzactive buttons writes all three keys: true for the clicked one and
		// false for the other two.
		lulzbatt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lulzbatt.isChecked()){
	        		writeAssetToCacheFile("BAMTweakerGovLB");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("lulzbattcheck", true);
					editor.putBoolean("lulzperfcheck", false);
					editor.putBoolean("lulzbalcheck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovlb1);
						RunAsRoot(engovlb2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("lulzbattcheck", false);
					editor.commit();
				
				}
			}
		});
		boolean lulzperfcheck = governor.getBoolean("lulzperfcheck", false);
		if (lulzperfcheck) {
			lulzperf.setChecked(true);
			
		}else{
			lulzperf.setChecked(false);
		}
		lulzperf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lulzperf.isChecked()){
	        		writeAssetToCacheFile("BAMTweakerGovLP");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("lulzbattcheck", false);
					editor.putBoolean("lulzperfcheck", true);
					editor.putBoolean("lulzbalcheck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovlp1);
						RunAsRoot(engovlp2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("lulzperfcheck", false);
					editor.commit();
		        	
				}
			}
		});
		
		boolean lulzbalcheck = governor.getBoolean("lulzbalcheck", false);
		if (lulzbalcheck) {
			lulzbal.setChecked(true);
			
		}else{
			lulzbal.setChecked(false);
		}
		lulzbal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lulzbal.isChecked()){
	        		// The balanced option uses the GovLPB asset. Its rm still matches GovL*, so it
	        		// also clears GovLB and GovLP.
	        		writeAssetToCacheFile("BAMTweakerGovLPB");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("lulzbattcheck", false);
					editor.putBoolean("lulzperfcheck", false);
					editor.putBoolean("lulzbalcheck", true);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovlpb1);
						RunAsRoot(engovlpb2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("lulzbalcheck", false);
					editor.commit();
		        	
				}
			}
		});
		
		//ConservativeRadio
		boolean consbattcheck = governor.getBoolean("consbattcheck", false);
		if (consbattcheck) {
			consbatt.setChecked(true);
			
		}else{
			consbatt.setChecked(false);
		}
		// Conservative pair: the same two-key pattern as ondemand, with the GovC prefix.
		consbatt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (consbatt.isChecked()){
	        		writeAssetToCacheFile("BAMTweakerGovCB");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("consbattcheck", true);
					editor.putBoolean("consperfcheck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovcb1);
						RunAsRoot(engovcb2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("consbattcheck", false);
					editor.commit();	
				}
			}
		});
		boolean consperfcheck = governor.getBoolean("consperfcheck", false);
		if (consperfcheck) {
			consperf.setChecked(true);
			
		}else{
			consperf.setChecked(false);
		}
		consperf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (consperf.isChecked()){
	        		writeAssetToCacheFile("BAMTweakerGovCP");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("consbattcheck", false);
					editor.putBoolean("consperfcheck", true);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovcp1);
						RunAsRoot(engovcp2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("consperfcheck", false);
					editor.commit();
				}
			}
		});
		
		//InteractiveRadio
		boolean interbattcheck = governor.getBoolean("interbattcheck", false);
		if (interbattcheck) {
			intbatt.setChecked(true);
			
		}else{
			intbatt.setChecked(false);
		}
		// Interactive pair: the keys are interbattcheck and interperfcheck (not intbatt), and the
		// prefix is GovI.
		intbatt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (intbatt.isChecked()){
	        		writeAssetToCacheFile("BAMTweakerGovIB");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("interbattcheck", true);
					editor.putBoolean("interperfcheck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovib1);
						RunAsRoot(engovib2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("interbattcheck", false);
					editor.commit();
				}
			}
		});
		boolean interperfcheck = governor.getBoolean("interperfcheck", false);
		if (interperfcheck) {
			intperf.setChecked(true);
			
		}else{
			intperf.setChecked(false);
		}
		intperf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (intperf.isChecked()){
	        		writeAssetToCacheFile("BAMTweakerGovIP");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("interbattcheck", false);
					editor.putBoolean("interperfcheck", true);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovip1);
						RunAsRoot(engovip2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("interperfcheck", false);
					editor.commit();
				}
			}
		});
		
		//SmartassRadio
		boolean smartbattcheck = governor.getBoolean("smartbattcheck", false);
		if (smartbattcheck) {
			smartbatt.setChecked(true);
			
		}else{
			smartbatt.setChecked(false);
		}
		// Smartass pair: the same two-key pattern, with the GovS prefix.
		smartbatt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (smartbatt.isChecked()){
	        		writeAssetToCacheFile("BAMTweakerGovSB");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("smartbattcheck", true);
					editor.putBoolean("smartperfcheck", false);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovsb1);
						RunAsRoot(engovsb2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("smartbattcheck", false);
					editor.commit();
					
				}
			}
		});
		boolean smartperfcheck = governor.getBoolean("smartperfcheck", false);
		if (smartperfcheck) {
			smartperf.setChecked(true);
			
		}else{
			smartperf.setChecked(false);
		}
		smartperf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (smartperf.isChecked()){
	        		writeAssetToCacheFile("BAMTweakerGovSP");
	        		SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("smartbattcheck", false);
					editor.putBoolean("smartperfcheck", true);
					editor.commit();
	        		try {
						RunAsRoot(mountrw);
						RunAsRoot(engovsp1);
						RunAsRoot(engovsp2);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
				}else {
					SharedPreferences.Editor editor = governor.edit();
					editor.putBoolean("smartperfcheck", false);
					editor.commit();
					
				}
			}
		});
		
		//Reboot
		reboot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmReboot();
				
			}
		});
	
		//Soft
		sreboot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmSoftReboot();
				
			}
		});
		
		return v;
    }
	/**
	 * Asks for confirmation, then runs "reboot" in a root shell. An IOException from starting su
	 * is caught and printed.
	 */
	private void confirmReboot() {
	    new AlertDialog.Builder(getActivity())
	    .setTitle("Reboot")
	    .setIconAttribute(android.R.attr.alertDialogIcon)
	    .setMessage("Are you sure you want to Reboot your device?")
	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int id) {
	        	final String reboot[] =  {  
	        	        "reboot"  
	        	    }; 
	        	    try {
	        			RunAsRoot(reboot);
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		}
	        }
	    })
	    .setNegativeButton(android.R.string.no, null).create().show();
	}
	/**
	 * Asks for confirmation, then asks init to restart surfaceflinger and then zygote through the
	 * ctl.restart property. This restarts the display and app runtime services without a full
	 * device reboot. The two commands run in separate su processes, surfaceflinger first.
	 */
	private void confirmSoftReboot() {
	    new AlertDialog.Builder(getActivity())
	    .setTitle("Soft Reboot")
	    .setIconAttribute(android.R.attr.alertDialogIcon)
	    .setMessage("Are you sure you want to Reboot your device?")
	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int id) {
	        	String soft1[] =  {  
	        	        "setprop ctl.restart surfaceflinger"  
	        	    }; 
	        	String soft2[] =  {  
	        	        "setprop ctl.restart zygote"  
	        	    };
	        	    try {
						RunAsRoot(soft1);
						RunAsRoot(soft2);
					} catch (IOException e) {
						e.printStackTrace();
					}
	        }
	    })
	    .setNegativeButton(android.R.string.no, null).create().show();
	}
	/**
	 * Copies the asset named Name to a cache file of the same name. Returns that file, or null
	 * when the copy fails.
	 */
	private File writeAssetToCacheFile(String Name) {
        return writeAssetToCacheFile(Name, Name);
    }

    /**
     * Copies the asset in 1024-byte chunks until read reports no more data. An existing cache file
     * with the same name is overwritten, because FileOutputStream truncates it. On an IOException
     * any partly written file is deleted and null is returned.
     */
    private File writeAssetToCacheFile(String inFileName, String outFileName) {
        File file = null;
        try {
            InputStream is = getActivity().getAssets().open(inFileName);
            file = new File(getActivity().getCacheDir(), outFileName);
 
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            is.close();
            fos.close();
        } catch (IOException ie) {
            ie.printStackTrace();
            // file is still null when the asset could not be opened, because the File is created
            // only after open succeeds. In that case there is nothing to delete.
            if (file != null)
                file.delete();
            file = null;
        }
        return file;
    }
    /**
     * Starts "su", writes each command and then "exit" to its stdin, and returns once the shell has
     * ended. It does not check the exit code, so a failing command does not raise an exception
     * here. An IOException means su itself could not be started, written to or read from.
     */
    public void RunAsRoot(String[] cmds) throws IOException {
 
	    // Merging stderr into stdout lets the single read loop below drain both streams.
	    Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
	    DataOutputStream os = new DataOutputStream(p.getOutputStream());
	    for (String tmpCmd : cmds) {
	        os.writeBytes(tmpCmd+"\n");
	    }
	    // exit ends the su shell after the last command, so its output reaches end of stream and
	    // waitFor can return.
	    os.writeBytes("exit\n");  
	    os.flush();
	    os.close();
	    // read to the end, so that the shell never blocks on a full pipe
	    while (p.getInputStream().read() != -1) {
	    }
	    try {
	    	// An interrupt is only printed. The method then goes on to destroy, and the caller is
	    	// not told of it.
	    	p.waitFor();
	    } catch (InterruptedException e) {
	    	e.printStackTrace();
	    }
	    // destroy releases the process after the shell has ended.
	    p.destroy();
	 
	}
    /**
     * Shows the upgrade dialog used by the pro-only controls. The positive button opens the store
     * page through a market: URI. If no app can handle that URI, ActivityNotFoundException is
     * caught and nothing happens.
     */
    private void pro() {
	    new AlertDialog.Builder(getActivity())
	    .setTitle("Pro feature")
	    .setIconAttribute(android.R.attr.alertDialogIcon)
	    .setMessage("Upgrade your Android Tweaker to the PRO version for unlock this feature ")
	    .setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int id) {
	                Uri uri = Uri.parse("market://details?id=net.syrolia.androidtweaker.pro");
	                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	                try {
	                    startActivity(goToMarket);
	                    } catch (ActivityNotFoundException e) {}
	        }
	    })
	    .setNegativeButton(android.R.string.cancel, null).create().show();
	}



}
