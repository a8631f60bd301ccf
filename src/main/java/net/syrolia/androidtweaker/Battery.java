/*
 * A fragment that shows battery tweaks and reboot buttons. It backs each checkable control with a
 * boolean in the "battery" preferences and restores that value when the view is built. Clicking a
 * toggle first saves its new state, then runs root shell commands through RunAsRoot. Those
 * commands remount /system read-write, then either edit /system/build.prop or switch the media
 * scanner receiver with pm. The reboot buttons ask for confirmation first. The vmbatt switch only
 * opens an upgrade dialog. A pair of helpers copies an asset into the cache directory.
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
import android.widget.ToggleButton;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.syrolia.androidtweaker.free.R;

/**
 * Holds no fields; all state lives in the inflated view and the shared preferences, so every call
 * to onCreateView rebuilds listeners from the saved values.
 */
public class Battery extends Fragment{

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// With no parent container the fragment has nowhere to show a layout, so it returns no
		// view and sets up nothing.
		if (container == null) {
			return null;
			}
			// attachToRoot is false because the fragment machinery adds the returned view to the
			// container itself.
			LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.battery, container, false);
			
			final CheckBox wscan = (CheckBox) ll.findViewById(R.id.wscan);
			final CheckBox pmsleep = (CheckBox) ll.findViewById(R.id.pmsleep);
			final CheckBox pcollapse = (CheckBox) ll.findViewById(R.id.pcollapse);
			final Switch vmbatt = (Switch) ll.findViewById(R.id.vmbatt);
			Button reboot = (Button) ll.findViewById(R.id.reboot);
			Button sreboot = (Button) ll.findViewById(R.id.sreboot); 
			
			
			final ToggleButton dmedia = (ToggleButton) ll.findViewById(R.id.dmedia);
			// Each command sits in its own one-element array, and each RunAsRoot call opens a new
			// su shell, so every handler runs mountrw first and then each edit as a separate
			// shell.
			final String mountrw[] = {"mount -o remount,rw /system"};
			// Enabling a tweak first deletes any line matching the key, appends a marker comment,
			// then appends the new value. In the sed pattern "=*" means zero or more '=', so the
			// delete removes every line containing the key, whatever its old value.
			final String enwscan1[] = {"sed -i '/wifi.supplicant_scan_interval=*/d' /system/build.prop" };
			final String enwscan2[] = {"echo '## Wifi scan interval Increased by Android BAM Tweaker ##' >> /system/build.prop" };
			final String enwscan3[] = {"echo wifi.supplicant_scan_interval=180 >> /system/build.prop" };
			// Disabling deletes only the line holding the exact value set above, plus its marker
			// line; a different value for the same key is left in place.
			final String diswscan1[] = {"sed -i '/wifi.supplicant_scan_interval=180/d' /system/build.prop" };
			final String diswscan2[] = {"sed -i '/## Wifi scan interval Increased by Android BAM Tweaker ##/d' /system/build.prop" };
			final String enpmsleep1[] = {"sed -i '/pm.sleep_mode=*/d' /system/build.prop" };
			final String enpmsleep2[] = {"echo '## PM Sleep Mode Enabled by Android BAM Tweaker ##' >> /system/build.prop" };
			final String enpmsleep3[] = {"echo pm.sleep_mode=1 >> /system/build.prop" };
			final String dispmsleep1[] = {"sed -i '/pm.sleep_mode=1/d' /system/build.prop" };
			final String dispmsleep2[] = {"sed -i '/## PM Sleep Mode Enabled by Android BAM Tweaker ##/d' /system/build.prop" };
			final String enpcollapse1[] = {"sed -i '/ro.ril.disable.power.collapse=*/d' /system/build.prop" };
			final String enpcollapse2[] = {"echo '## Power Collapse Disabled by Android BAM Tweaker ##' >> /system/build.prop" };
			final String enpcollapse3[] = {"echo ro.ril.disable.power.collapse=0 >> /system/build.prop" };
			final String dispcollapse1[] = {"sed -i '/ro.ril.disable.power.collapse=0/d' /system/build.prop" };
			final String dispcollapse2[] = {"sed -i '/## Power Collapse Disabled by Android BAM Tweaker ##/d' /system/build.prop" };
			
			// Disabling or enabling the receiver component goes through the package manager rather
			// than build.prop, yet the handler still remounts /system first.
			final String endmedia[] = {"pm disable com.android.providers.media/com.android.providers.media.MediaScannerReceiver" };
			final String disdmedia[] = {"pm enable com.android.providers.media/com.android.providers.media.MediaScannerReceiver" };
			
			
			// All five toggles share this one "battery" file, keyed by
			// their "...ck" names.
			final SharedPreferences battery = getActivity().getSharedPreferences("battery", Context.MODE_PRIVATE);

			// dmedia
			boolean dmediack = battery.getBoolean("dmediack", false);
			// With no saved value the default is false, so a fresh install shows every toggle
			// unchecked.
			if(dmediack)
			{
				dmedia.setChecked(true);
			}
			else{
				dmedia.setChecked(false);
			}
			dmedia.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// By the time onClick runs, the button has already toggled, so isChecked gives
					// the state the user just chose.
					if(dmedia.isChecked()){
						SharedPreferences.Editor editor = battery.edit();
						editor.putBoolean("dmediack",true);
						// commit writes synchronously before any root command runs, so the saved
						// state stays changed even when a command throws and the exception is only
						// printed.
						editor.commit();
						try {
							// Runs on the UI thread, and each RunAsRoot blocks until its shell
							// exits, so the screen waits for both shells in turn.
							RunAsRoot(mountrw);
							RunAsRoot(endmedia);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						SharedPreferences.Editor editor = battery.edit();
						editor.putBoolean("dmediack",false);
						editor.commit();
						try {
							RunAsRoot(mountrw);
							RunAsRoot(disdmedia);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
	
			
			// wscan interval
			boolean wscanck = battery.getBoolean("wscanck", false);
			if(wscanck)
			{
				wscan.setChecked(true);
			}
			else{
				wscan.setChecked(false);
			}
			wscan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(wscan.isChecked()){
						SharedPreferences.Editor editor = battery.edit();
						editor.putBoolean("wscanck",true);
						editor.commit();
						try {
							RunAsRoot(mountrw);
							// The order matters: the old line is deleted before the new value is
							// appended. Reversing these steps would delete the value just written.
							RunAsRoot(enwscan1);
							RunAsRoot(enwscan2);
							RunAsRoot(enwscan3);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						SharedPreferences.Editor editor = battery.edit();
						editor.putBoolean("wscanck",false);
						editor.commit();
						try {
							RunAsRoot(mountrw);
							RunAsRoot(diswscan1);
							RunAsRoot(diswscan2);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			// pmsleep
			boolean pmsleepck = battery.getBoolean("pmsleepck", false);
			if(pmsleepck)
			{
				pmsleep.setChecked(true);
			}
			else{
				pmsleep.setChecked(false);
			}
			pmsleep.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(pmsleep.isChecked()){
						SharedPreferences.Editor editor = battery.edit();
						editor.putBoolean("pmsleepck",true);
						editor.commit();
						try {
							RunAsRoot(mountrw);
							RunAsRoot(enpmsleep1);
							RunAsRoot(enpmsleep2);
							RunAsRoot(enpmsleep3);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						SharedPreferences.Editor editor = battery.edit();
						editor.putBoolean("pmsleepck",false);
						editor.commit();
						try {
							RunAsRoot(mountrw);
							RunAsRoot(dispmsleep1);
							RunAsRoot(dispmsleep2);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			
			//pcollapse
			boolean pcollapseck = battery.getBoolean("pcollapseck", false);
			if(pcollapseck)
			{
				pcollapse.setChecked(true);
			}
			else{
				pcollapse.setChecked(false);
			}
			pcollapse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(pcollapse.isChecked()){
						SharedPreferences.Editor editor = battery.edit();
						editor.putBoolean("pcollapseck",true);
						editor.commit();
						try {
							RunAsRoot(mountrw);
							RunAsRoot(enpcollapse1);
							RunAsRoot(enpcollapse2);
							RunAsRoot(enpcollapse3);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						SharedPreferences.Editor editor = battery.edit();
						editor.putBoolean("pcollapseck",false);
						editor.commit();
						try {
							RunAsRoot(mountrw);
							RunAsRoot(dispcollapse1);
							RunAsRoot(dispcollapse2);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			// vmbatt
			boolean vmbattck = battery.getBoolean("vmbattck", false);
			if(vmbattck)
			{
				vmbatt.setChecked(true);
			}
			else{
				vmbatt.setChecked(false);
			}
			vmbatt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The switch clears itself on every click and this listener never writes
					// vmbattck, so its check state is never saved here.
					vmbatt.setChecked(false);
					pro();					
				}
			});
			
			//Reboot
			reboot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmReboot();					
				}
			});
			
			//Soft Reboot
			sreboot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmSoftReboot();			
				}
			});
			
		 return (ll);
		}

	/**
	 * Only the positive button runs a command; the negative button has a null listener, which just
	 * dismisses the dialog.
	 */
	private void confirmReboot() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.str_reboot)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage(R.string.str_rebootconfirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                   	// Passed to a root shell, the reboot command restarts the device, so RunAsRoot
                   	// will normally not get to return to this handler.
                   	final String reboot[] = {"reboot" };
						try {
							RunAsRoot(reboot);
						} catch (IOException e) {
							e.printStackTrace();
						}
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create()
                .show();
    }
	
	private void confirmSoftReboot() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.str_softreboot)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage(R.string.str_rebootconfirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                	   // The two init control properties are set in separate shells, in this
                	   // order: surfaceflinger first, then zygote. Restarting zygote restarts the
                	   // framework without a full device reboot.
                	   final String softreboot1[] = {"setprop ctl.restart surfaceflinger"};
                       final String softreboot2[] = {"setprop ctl.restart zygote"};
				try {
				RunAsRoot(softreboot1);
				RunAsRoot(softreboot2);
				} catch (IOException e) {
				e.printStackTrace();
								}
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create()
                .show();
    }
	
	/**
	 * Uses the asset name as the cache file name as well.
	 */
	private File writeAssetToCacheFile(String name) {
        return writeAssetToCacheFile(name, name);
    }

    /**
     * Copies an asset into the app cache directory in 1024-byte chunks. It returns the file, or
     * null on any IOException, after deleting the partly written file.
     */
    private File writeAssetToCacheFile(String assetName, String fileName) {
        File file = null;
        FileOutputStream out = null;
        try {
            InputStream in = getActivity().getAssets().open(assetName);
            file = new File(getActivity().getCacheDir(), fileName);
            out = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int len;

            // read returns -1 at end of stream; the "> 0" test ends the loop on that value.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        }
        return file;
    }
    
	/**
	 * Each call starts its own su shell, writes the commands to its stdin and ends with "exit". It
	 * returns once the shell has finished, after reading its output to the end. The remount is system-wide, so a later shell still sees /system as writable.
	 */
	public void RunAsRoot(String[] cmds) throws IOException{
		// Merging stderr into stdout lets the single read loop below drain both, so the shell
		// cannot stall on an unread error stream.
		Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
		DataOutputStream os = new DataOutputStream(p.getOutputStream());
		for (String tmpCmd : cmds) {
			os.writeBytes(tmpCmd+"\n");
		}
		// "exit" ends the shell after the last command, and closing stdin ends its input; without
		// them waitFor would not return.
		os.writeBytes("exit\n");  
		os.flush();
		os.close();
		// read to the end, so that the shell never blocks on a full pipe
		while (p.getInputStream().read() != -1) {
		}
		try {
			// On interruption the stack trace is printed and the process is still destroyed below.
			p.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		p.destroy();
	}
	
	/**
	 * Shows an upgrade prompt. Its positive button opens the market: URI with a VIEW intent. If no
	 * installed app can handle that URI, startActivity throws ActivityNotFoundException, which is
	 * caught and ignored, so the dialog just closes.
	 */
	private void pro() {
		new AlertDialog.Builder(getActivity())
		.setTitle("Pro feature")
	    .setIconAttribute(android.R.attr.alertDialogIcon)
	    .setMessage("Upgrade your Android Tweaker to the PRO version for unlock this feature ")
	     .setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	   		Uri uri = Uri.parse("market://details?id=net.syrolia.androidtweaker.pro");
	   		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	   		try {
	   			startActivity(goToMarket);
	   		} catch (ActivityNotFoundException e) {
	   			}
	     	}
	   })
	   .setNegativeButton(android.R.string.cancel, null)
	   .create()
	   .show();
	}
	}
