/*
 * Builds a settings screen whose checkboxes switch system properties in /system/build.prop on or
 * off through root shell commands, and whose buttons reboot the device or restart its UI. Each
 * checkbox's state lives in the private "misc" preferences file; onCreateView restores it and
 * installs a click listener that commits the new state, remounts /system read-write and runs that
 * tweak's enable or disable command list through RunAsRoot. Enabling first deletes lines for the
 * property, then appends a marker comment and the new key=value line; disabling deletes that exact
 * line and the marker. Three switches only open an upgrade dialog through pro(), and both reboot
 * buttons go through a confirmation dialog first.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.syrolia.androidtweaker.free.R;

/**
 * Keeps no fields; per-screen state lives in local variables captured by the listeners and in the
 * "misc" preferences file.
 */
public class Misc extends Fragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// A null container means the fragment has no place in a view hierarchy, so no view is
		// inflated and no listener is installed.
		if (container == null)
			return null;
		// attachToRoot is false because the fragment manager adds the returned view itself; the
		// cast requires the layout's root to be a LinearLayout.
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.misc, container, false);
		// The widgets are final so the anonymous listeners below can read them.
		final Button reboot = (Button) v.findViewById(R.id.reboot);
		final Button sreboot = (Button) v.findViewById(R.id.sreboot);
		final CheckBox usbdebug = (CheckBox) v.findViewById(R.id.usbdebug);
		final CheckBox screencall = (CheckBox) v.findViewById(R.id.screencall);
		final CheckBox memlauncher = (CheckBox) v.findViewById(R.id.memlauncher);
		final CheckBox prevmemory = (CheckBox) v.findViewById(R.id.prevmemory);
		final CheckBox rotation = (CheckBox) v.findViewById(R.id.rotation);
		final CheckBox rocker = (CheckBox) v.findViewById(R.id.rocker);
		final CheckBox nobootanim = (CheckBox) v.findViewById(R.id.nobootanim);
		final Switch perfectmount = (Switch) v.findViewById(R.id.perfectmount);
		final Switch sdboost = (Switch) v.findViewById(R.id.sdboost);
		final Switch rlogger = (Switch) v.findViewById(R.id.rlogger);
		// Each command is a one-element array because RunAsRoot takes a list, and every tweak runs
		// its commands as separate RunAsRoot calls, each in a new su process. The remount must run
		// first so the later sed -i and >> writes can change /system.
		String[] mountrw = {"mount -o remount,rw /system"};
		// Every enable list follows one pattern: sed deletes existing lines for the key so the
		// property never appears twice, echo appends a marker comment, then echo appends
		// key=value. Marker text is single-quoted so the shell passes the leading # and the spaces
		// through as text instead of treating them as a comment.
		String[] enusbdebug1 = {"sed -i '/persist.adb.notify=*/d' /system/build.prop"};
		String[] enusbdebug2 = {"sed -i '/persist.service.adb.enable=*/d' /system/build.prop"};
		String[] enusbdebug3 = {"echo '## USB Debug icon Hide by Android BAM Tweaker ##' >> /system/build.prop"};
		String[] enusbdebug4 = {"echo persist.adb.notify=0 >> /system/build.prop"};
		String[] enusbdebug5 = {"echo persist.service.adb.enable=1 >> /system/build.prop"};
		// Disable lists delete only the exact key=value line written on enable plus the marker, so
		// a line for the same key with another value stays in the file.
		String[] disusbdebug1 = {"sed -i '/persist.adb.notify=0/d' /system/build.prop"}; 
		String[] disusbdebug2 = {"sed -i '/persist.service.adb.enable=1/d' /system/build.prop"};
		String[] disusbdebug3 = {"sed -i '/## USB Debug icon Hide by Android BAM Tweaker ##/d' /system/build.prop"};
		String[] enscreenoff1 = {"sed -i '/ro.lge.proximity.delay=*/d' /system/build.prop"};
		String[] enscreenoff2 = {"sed -i '/mot.proximity.delay=*/d' /system/build.prop"};
		String[] enscreenoff3 = {"sed -i '/ro.mot.buttonlight.timeout=*/d' /system/build.prop"};
		String[] enscreenoff4 = {"echo '## Decrease time for screen off/on durrign call by Android BAM Tweaker ##' >> /system/build.prop"};
		String[] enscreenoff5 = {"echo ro.lge.proximity.delay=25 >> /system/build.prop"};
		String[] enscreenoff6 = {"echo mot.proximity.delay=25 >> /system/build.prop"};
		String[] enscreenoff7 = {"echo ro.mot.buttonlight.timeout=0 >> /system/build.prop"};
		String[] disscreenoff1 = {"sed -i '/ro.lge.proximity.delay=25/d' /system/build.prop"};
		String[] disscreenoff2 = {"sed -i '/mot.proximity.delay=25/d' /system/build.prop"};
		String[] disscreenoff3 = {"sed -i '/ro.mot.buttonlight.timeout=0/d' /system/build.prop"};
		// The marker contains a slash, which would end the sed address, so it is escaped; the Java
		// double backslash reaches the shell as a single backslash.
		String[] disscreenoff4 = {"sed -i '/## Decrease time for screen off\\/on durrign call by Android BAM Tweaker ##/d' /system/build.prop"};
		String[] enmemlauncher1 = {"sed -i '/ro.HOME_APP_ADJ=*/d' /system/build.prop"};
		String[] enmemlauncher2 = {"echo '## Keep launcher in memory by Android BAM Tweaker ##' >> /system/build.prop"};
		String[] enmemlauncher3 = {"echo ro.HOME_APP_ADJ=1 >> /system/build.prop"};
		String[] dismemlauncher1 = {"sed -i '/ro.HOME_APP_ADJ=1/d' /system/build.prop"};
		String[] dismemlauncher2 = {"sed -i '/## Keep launcher in memory by Android BAM Tweaker ##/d' /system/build.prop"};
		String[] enprevent1 = {"sed -i '/ro.PERCEPTIBLE_APP_ADJ=*/d' /system/build.prop"};
		String[] enprevent2 = {"echo '## Prevent memory manager to kill Launchers by Android BAM Tweaker ##' >> /system/build.prop"};
		String[] enprevent3 = {"echo ro.PERCEPTIBLE_APP_ADJ=2 >> /system/build.prop"};
		String[] disprevent1 = {"sed -i '/ro.PERCEPTIBLE_APP_ADJ=2/d' /system/build.prop"};
		String[] disprevent2 = {"sed -i '/## Prevent memory manager to kill Launchers by Android BAM Tweaker ##/d' /system/build.prop"};
		String[] enrotation1 = {"sed -i '/windowsmgr.support_rotation_270=*/d' /system/build.prop"};
		String[] enrotation2 = {"echo '## Enable rotation to 270 degree by Android BAM Tweaker ##' >> /system/build.prop"};
		String[] enrotation3 = {"echo windowsmgr.support_rotation_270=true >> /system/build.prop"};
		String[] disrotation1 = {"sed -i '/windowsmgr.support_rotation_270=true/d' /system/build.prop"};
		String[] disrotation2 = {"sed -i '/## Enable rotation to 270 degree by Android BAM Tweaker ##/d' /system/build.prop"};
		String[] enrocker1 = {"sed -i '/ro.config.hwfeature_wakeupkey=*/d' /system/build.prop"};
		String[] enrocker2 = {"echo '## Phone will not wake up from hitting the volume rocker by Android BAM Tweaker ##' >> /system/build.prop"};
		String[] enrocker3 = {"echo ro.config.hwfeature_wakeupkey=0 >> /system/build.prop"};
		String[] disrocker1 = {"sed -i '/ro.config.hwfeature_wakeupkey=0/d' /system/build.prop"};
		String[] disrocker2 = {"sed -i '/## Phone will not wake up from hitting the volume rocker by Android BAM Tweaker ##/d' /system/build.prop"};
		String[] ennobootanim1 = {"sed -i '/debug.sf.nobootanimation=*/d' /system/build.prop"};
		String[] ennobootanim2 = {"echo '## Disable boot animation for faster boot by Android BAM Tweaker ##' >> /system/build.prop"};
		String[] ennobootanim3 = {"echo debug.sf.nobootanimation=1 >> /system/build.prop"};
		String[] disnobootanim1 = {"sed -i '/debug.sf.nobootanimation=1/d' /system/build.prop"};
		String[] disnobootanim2 = {"sed -i '/## Disable boot animation for faster boot by Android BAM Tweaker ##/d' /system/build.prop"};
		// Each checkbox's saved key starts false, so a fresh install shows
		// every tweak unchecked whatever build.prop holds.
		SharedPreferences misc = this.getActivity().getSharedPreferences("misc", Context.MODE_PRIVATE);
		// Every checkbox below repeats this shape with its own key: load the saved flag into the
		// box, then on click commit the new flag and run the matching enable or disable list.
		boolean usbdebugck = misc.getBoolean("usbdebugck", false);
		if (usbdebugck)
			usbdebug.setChecked(true);
		else
			usbdebug.setChecked(false);
		usbdebug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked already reflects this click, because a checkbox toggles itself before
				// its click listener runs.
				if (usbdebug.isChecked()) {
					// commit writes synchronously, so the flag is on disk before any root command
					// starts and stays stored even if RunAsRoot then throws.
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("usbdebugck", true);
					editor.commit();
					try {
						// Each following call opens a new shell, but the remount applies
						// device-wide, so those later shells can write to /system.
						RunAsRoot(mountrw);
						RunAsRoot(enusbdebug1);
						RunAsRoot(enusbdebug2);
						RunAsRoot(enusbdebug3);
						RunAsRoot(enusbdebug4);
						RunAsRoot(enusbdebug5);
					} catch (IOException e) {
						// An IOException skips the remaining commands of this list; the checkbox
						// and the saved flag keep the new state regardless.
						e.printStackTrace();
					}
				} else {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("usbdebugck", false);
					editor.commit();
					try {
						// Disabling also writes to /system, so it remounts before the sed
						// deletions as well.
						RunAsRoot(mountrw);
						RunAsRoot(disusbdebug1);
						RunAsRoot(disusbdebug2);
						RunAsRoot(disusbdebug3);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		boolean screencallck = misc.getBoolean("screencallck", false);
		if (screencallck)
			screencall.setChecked(true);
		else
			screencall.setChecked(false);
		screencall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (screencall.isChecked()) {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("screencallck", true);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						// Three keys are cleared here because three values are appended after the
						// marker below, one per key.
						RunAsRoot(enscreenoff1);
						RunAsRoot(enscreenoff2);
						RunAsRoot(enscreenoff3);
						RunAsRoot(enscreenoff4);
						RunAsRoot(enscreenoff5);
						RunAsRoot(enscreenoff6);
						RunAsRoot(enscreenoff7);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("screencallck", false);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(disscreenoff1);
						RunAsRoot(disscreenoff2);
						RunAsRoot(disscreenoff3);
						RunAsRoot(disscreenoff4);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The key is "launchermemck" while the widget is memlauncher; changing any key string
		// loses the state users saved under the old one.
		boolean launchermemck = misc.getBoolean("launchermemck", false);
		if (launchermemck)
			memlauncher.setChecked(true);
		else
			memlauncher.setChecked(false);
		memlauncher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (memlauncher.isChecked()) {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("launchermemck", true);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(enmemlauncher1);
						RunAsRoot(enmemlauncher2);
						RunAsRoot(enmemlauncher3);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("launchermemck", false);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(dismemlauncher1);
						RunAsRoot(dismemlauncher2);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Same toggle shape under the key "preventmemoryck", driving the enprevent and disprevent
		// lists.
		boolean preventmemoryck = misc.getBoolean("preventmemoryck", false);
		if (preventmemoryck)
			prevmemory.setChecked(true);
		else
			prevmemory.setChecked(false);
		prevmemory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (prevmemory.isChecked()) {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("preventmemoryck", true);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(enprevent1);
						RunAsRoot(enprevent2);
						RunAsRoot(enprevent3);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("preventmemoryck", false);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(disprevent1);
						RunAsRoot(disprevent2);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Same toggle shape for the rotation property, stored under "rotationck".
		boolean rotationck = misc.getBoolean("rotationck", false);
		if (rotationck)
			rotation.setChecked(true);
		else
			rotation.setChecked(false);
		rotation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rotation.isChecked()) {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("rotationck", true);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(enrotation1);
						RunAsRoot(enrotation2);
						RunAsRoot(enrotation3);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("rotationck", false);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(disrotation1);
						RunAsRoot(disrotation2);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Same toggle shape for the wake-up key property, stored under "rockerck".
		boolean rockerck = misc.getBoolean("rockerck", false);
		if (rockerck)
			rocker.setChecked(true);
		else
			rocker.setChecked(false);
		rocker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rocker.isChecked()) {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("rockerck", true);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(enrocker1);
						RunAsRoot(enrocker2);
						RunAsRoot(enrocker3);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("rockerck", false);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(disrocker1);
						RunAsRoot(disrocker2);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Same toggle shape for the boot animation property, stored under "nobootanimck"; its
		// effect shows only on the next boot.
		boolean nobootanimck = misc.getBoolean("nobootanimck", false);
		if (nobootanimck)
			nobootanim.setChecked(true);
		else
			nobootanim.setChecked(false);
		nobootanim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nobootanim.isChecked()) {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("nobootanimck", true);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(ennobootanim1);
						RunAsRoot(ennobootanim2);
						RunAsRoot(ennobootanim3);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					SharedPreferences.Editor editor = misc.edit();
					editor.putBoolean("nobootanimck", false);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(disnobootanim1);
						RunAsRoot(disnobootanim2);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The switch is forced back off before the dialog opens, so it never stays on and nothing
		// is saved or run for it.
		perfectmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				perfectmount.setChecked(false);
				pro();
			}
		});
		// Same as above: reset the switch, then show the upgrade dialog.
		sdboost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sdboost.setChecked(false);
				pro();
			}
		});
		// Same as above for the third switch.
		rlogger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlogger.setChecked(false);
				pro();
			}
		});
		// Both reboot buttons only open a dialog; the commands run from its positive button.
		reboot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmReboot();
			}
		});
		sreboot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSoftReboot();
			}
		});
		return v;
	}
	
    /**
     * Shows a Yes/No dialog; only Yes runs the command as root, and the negative button has a null
     * listener, so it just dismisses.
     */
    private void confirmReboot() {
        new AlertDialog.Builder(getActivity())
            .setTitle("Reboot")
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setMessage("Are you sure you want to Reboot your device?")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int id)
                {
                	String[] reboot = {"reboot"};
            		 try {
 						// An IOException, for example when su cannot be started, is only printed,
 						// so the dialog closes with no visible error.
 						RunAsRoot(reboot);
 					} catch (IOException e) {
 						e.printStackTrace();
 					}
                    	
                }
             })
            .setNegativeButton(android.R.string.no, null)
            .create().show();
}
    
    /**
     * Asks init through ctl.restart properties to restart the surfaceflinger and zygote services,
     * which restarts the Android framework and apps without rebooting the kernel.
     */
    private void confirmSoftReboot() {
        new AlertDialog.Builder(getActivity())
            .setTitle("Soft Reboot")
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setMessage("Are you sure you want to Reboot your device?")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int id)
                {
                	String[] soft1 = {"setprop ctl.restart surfaceflinger"};
                	String[] soft2 = {"setprop ctl.restart zygote"};
                	try {
                		// Runs in its own su process; the zygote restart is attempted only if this
                		// call did not throw.
                		RunAsRoot(soft1);
						RunAsRoot(soft2);
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
             })
            .setNegativeButton(android.R.string.no, null)
            .create().show();
}
    
    /**
     * Uses the asset name as the cache file name too.
     */
    private File writeAssetToCacheFile(String inputName) {
		return writeAssetToCacheFile(inputName, inputName);
	}
    
    /**
     * Copies an asset byte for byte into the app cache directory under outputName, replacing any
     * file with that name, and returns it; on any IOException it deletes the partial file and
     * returns null.
     */
    private File writeAssetToCacheFile(String inputName, String outputName) {
		final int BUFFER_SIZE = 1024;
		File outFile = null;
		try {
			// outFile is still null if the asset fails to open, so the catch block then has
			// nothing to delete.
			InputStream in = getActivity().getAssets().open(inputName);
			outFile = new File(getActivity().getCacheDir(), outputName);
			FileOutputStream out = new FileOutputStream(outFile);
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			// read returns -1 at end of stream and otherwise at least one byte, so > 0 stops
			// exactly at the end; a 2500-byte asset is read as 1024, 1024 and 452 bytes, then -1.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (outFile != null)
				outFile.delete();
			outFile = null;
		}
		return outFile;
	}
    
    /**
     * Starts a new su process for each call and feeds it the commands on stdin. It returns once
     * the process has ended and does not check its exit code. An IOException means su could not
     * be started, written to or read from.
     */
    public void RunAsRoot(String[] cmds) throws IOException
    {
    	// redirectErrorStream merges stderr into stdout, so the single read loop below drains both
    	// streams.
    	Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
    	DataOutputStream os = new DataOutputStream(p.getOutputStream());

    	for (String tmpCmd : cmds)
    	{
    		// The trailing newline makes the shell run each command as its own line, in array
    		// order.
    		os.writeBytes(tmpCmd+"\n");
    	}

    	// exit ends the shell after the last command, which closes its output and lets the read
    	// loop reach -1.
    	os.writeBytes("exit\n");  
    	os.flush();
    	os.close();
    	// read to the end, so that the shell never blocks on a full pipe
    	while (p.getInputStream().read() != -1) {
    	}
    	try {
    		// waitFor returns once the shell has exited; an interrupt is only printed and the
    		// method still goes on to destroy.
    		p.waitFor();
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
    	// The shell has normally exited by now; destroy releases the process.
    	p.destroy();
    }
    
    /**
     * Shows an upgrade dialog whose positive button opens an app store page through an ACTION_VIEW
     * intent.
     */
    private void pro() {
        new AlertDialog.Builder(getActivity())
            .setTitle("Pro feature")
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setMessage("Upgrade your Android Tweaker to the PRO version for unlock this feature ")
            .setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int id)
                {
                	Uri uri = Uri.parse("market://details?id=net.syrolia.androidtweaker.pro");
            		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            		try {
            	        // If no installed app handles this URI, ActivityNotFoundException is
            	        // swallowed and the dialog simply closes.
            	        startActivity(goToMarket);
            	    } catch (ActivityNotFoundException e) {
            	    }
            		
                }
             })
            .setNegativeButton(android.R.string.cancel, null)
            .create().show();
    }
}
