/*
 * Builds a settings screen of check boxes and switches. Each one edits system properties or init
 * scripts through root shell commands and remembers its state in the private "performance"
 * preferences. onCreateView inflates the layout, restores every toggle from its stored key and
 * attaches a listener to each. A click first saves the new state, then remounts /system writable
 * and runs that toggle's command strings through RunAsRoot. Two toggles never apply anything and
 * open an upgrade dialog instead. The minfree switch copies an asset into the cache directory
 * first, so the root shell has a file to move.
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
import java.util.ArrayList;

import net.syrolia.androidtweaker.free.R;

/**
 * Declares no fields; all state lives in the shared preferences and in the final locals that the
 * click listeners capture.
 */
public class Performance extends Fragment {
	/**
	 * Only defers to the base class and adds no behavior of its own.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // With no parent container nothing is inflated and the fragment has no view; otherwise
	        // the inflated layout is returned with every listener wired.
	        if (container == null) {
	            return null;
	        }


			LinearLayout v = (LinearLayout) inflater.inflate(R.layout.performance, container, false);
			final CheckBox hwdebug = (CheckBox) v.findViewById(R.id.hwDebug);
			final CheckBox sysuihw = (CheckBox) v.findViewById(R.id.sysUiHw);
			final CheckBox gputune = (CheckBox) v.findViewById(R.id.gputune);
			final CheckBox qualcomm = (CheckBox) v.findViewById(R.id.qualcomm);
			final CheckBox impscroll = (CheckBox) v.findViewById(R.id.impscroll);
			final CheckBox touchtuning = (CheckBox) v.findViewById(R.id.touchtuning);
			final CheckBox maxevents = (CheckBox) v.findViewById(R.id.maxevents);
			final Switch minfree = (Switch) v.findViewById(R.id.minfree);
			final Switch vmman = (Switch) v.findViewById(R.id.vmman);
	        final Button reboot = (Button) v.findViewById(R.id.reboot);
	        final Button sreboot = (Button) v.findViewById(R.id.sreboot);
			// Each command is wrapped in a one-element array because RunAsRoot takes an array, so
			// every call below starts its own su process for that single line. Remounting /system
			// read-write comes first in every apply and revert sequence, because build.prop sits
			// on a partition that is normally mounted read-only.
			final String[] mountrw = {"mount -o remount,rw /system"};
			// The pattern ends in "=*", which matches zero or more '=' characters, and each '.'
			// matches any character. So this deletes every line containing the key, whatever value
			// follows, and the enable steps then append a fresh value without leaving duplicates.
			final String[] enhwdebug1 = {"sed -i '/debug.sf.hw=*/d' /system/build.prop"};
			// The marker comment is appended before the value so the revert step can delete it by
			// its exact text. The '#' characters are literal in a sed pattern.
			final String[] enhwdebug2 = {"echo '## Rendering GPU Enabled by Android BAM Tweaker ##' >> /system/build.prop"};
			final String[] enhwdebug3 = {"echo debug.sf.hw=1 >> /system/build.prop"};
			// Reverting deletes only the exact line that enabling appended, plus the marker.
			// Example: if build.prop held debug.sf.hw=0, enabling deletes it and appends the
			// marker and debug.sf.hw=1. Disabling then removes those two lines, so the key is left
			// absent rather than back at 0.
			final String[] dishwdebug1 = {"sed -i '/debug.sf.hw=1/d' /system/build.prop"};
			final String[] dishwdebug2 = {"sed -i '/## Rendering GPU Enabled by Android BAM Tweaker ##/d' /system/build.prop"};
			final String[] ensyshw1 = {"sed -i '/persist.sys.ui.hw=*/d' /system/build.prop"};
			final String[] ensyshw2 = {"echo '## Persist SYS HW Enabled by Android BAM Tweaker ##' >> /system/build.prop"};
			final String[] ensyshw3 = {"echo persist.sys.ui.hw=1 >> /system/build.prop"};
			final String[] dissyshw1 = {"sed -i '/persist.sys.ui.hw=1/d' /system/build.prop"};
			final String[] dissyshw2 = {"sed -i '/## Persist SYS HW Enabled by Android BAM Tweaker ##/d' /system/build.prop"};
			final String[] enimpscroll1 = {"sed -i '/ro.max.fling_velocity=*/d' /system/build.prop"};
			final String[] enimpscroll2 = {"sed -i '/ro.min.fling_velocity=*/d' /system/build.prop"};
			final String[] enimpscroll3 = {"echo '## Scrolling speed tweak enabled by Android BAM Tweaker ##' >> /system/build.prop"};
			// Enabling writes a fixed pair, 12000 for the maximum and 8000 for the minimum fling
			// velocity. The revert lines match exactly those numbers.
			final String[] enimpscroll4 = {"echo ro.max.fling_velocity=12000 >> /system/build.prop"};
			final String[] enimpscroll5 = {"echo ro.min.fling_velocity=8000 >> /system/build.prop"};
			final String[] disimpscroll1 = {"sed -i '/ro.max.fling_velocity=12000/d' /system/build.prop"};
			final String[] disimpscroll2 = {"sed -i '/ro.min.fling_velocity=8000/d' /system/build.prop"};
	        final String[] disimpscroll3 = {"sed -i '/## Scrolling speed tweak enabled by Android BAM Tweaker ##/d' /system/build.prop"};
			final String[] entouchtuning1 = {"sed -i '/touch.presure.scale=*/d' /system/build.prop"};
	        final String[] entouchtuning2 = {"echo '## Touch tuned by Android BAM Tweaker ##' >> /system/build.prop"};
            final String[] entouchtuning3 = {"echo touch.presure.scale=0.001 >> /system/build.prop"};
            final String[] distouchtuning1 = {"sed -i '/touch.presure.scale=0.001/d' /system/build.prop"};
            final String[] distouchtuning2 = {"sed -i '/## Touch tuned by Android BAM Tweaker ##/d' /system/build.prop"};
	        final String[] enmaxevents1 = {"sed -i '/windowsmgr.max_events_per_sec=*/d' /system/build.prop"};
            final String[] enmaxevents2 = {"echo '## Max events per second increased by Android BAM Tweaker ##' >> /system/build.prop"};
            final String[] enmaxevents3 = {"echo windowsmgr.max_events_per_sec=170 >> /system/build.prop"};
	        final String[] dismaxevents1 = {"sed -i '/windowsmgr.max_events_per_sec=170/d' /system/build.prop"};
            final String[] dismaxevents2 = {"sed -i '/## Max events per second increased by Android BAM Tweaker ##/d' /system/build.prop"};
            // Moves the script from the app's own cache folder, where writeAssetToCacheFile puts
            // it, so that copy has to happen first. The path is fixed to the free package name.
            final String[] enminfree = {"mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerMinFree /etc/init.d/"};
            final String[] disminfree = {"rm /etc/init.d/BAMTweakerMinFree"};
            // Runs after the move and applies to every file in that folder, not only the newly
            // moved script.
            final String[] setpermi1 = {"chmod 755 /system/etc/init.d/*"};
            final String[] setpermi2 = {"chown root:shell /system/etc/init.d/*"};
            // GPU tuning clears three keys, then appends a marker and sets the two composition
            // keys to c2d and the tuning flag to 1. Reverting removes exactly those four lines.
            final String[] engputune1 = {"sed -i '/debug.composition.type=*/d' /system/build.prop"};
            final String[] engputune2 = {"sed -i '/debug.performance.tuning=*/d' /system/build.prop"};
            final String[] engputune3 = {"sed -i '/persist.sys.composition.type=*/d' /system/build.prop"};
            final String[] engputune4 = {"echo '## GPU Tuned by Android BAM Tweaker ##' >> /system/build.prop"};
            final String[] engputune5 = {"echo debug.composition.type=c2d >> /system/build.prop"};
            final String[] engputune6 = {"echo debug.performance.tuning=1 >> /system/build.prop"};
            final String[] engputune7 = {"echo persist.sys.composition.type=c2d >> /system/build.prop"};
            final String[] disgputune1 = {"sed -i '/debug.composition.type=c2d/d' /system/build.prop"};
            final String[] disgputune2 = {"sed -i '/debug.performance.tuning=1/d' /system/build.prop"};
	        final String[] disgputune3 = {"sed -i '/persist.sys.composition.type=c2d/d' /system/build.prop"};
            final String[] disgputune4 = {"sed -i '/## GPU Tuned by Android BAM Tweaker ##/d' /system/build.prop"};
			// Each toggle stores its state under its own key and restores
			// the box from it when the view is built.
			final SharedPreferences performance = getActivity().getSharedPreferences("performance", Context.MODE_PRIVATE);

				  // Qualcomm
				boolean qcomck = performance.getBoolean("qcomck", false);
				// Only restores the box. No listener in this class writes "qcomck", so it reads
				// whatever was stored before, defaulting to false.
				if (qcomck == true){
					qualcomm.setChecked(true);
				}else{
					qualcomm.setChecked(false);
				}
        
        qualcomm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box; unchecking it straight away keeps it off
                // before the upgrade dialog appears.
                qualcomm.setChecked(false);
					pro();
            }

        });
			  	  // End of Qualcomm

			  	 // Hardware Debug
					boolean gpuck = performance.getBoolean("gpuck", false);
					if (gpuck == true){
						hwdebug.setChecked(true);
					}else{
						hwdebug.setChecked(false);
					}

			hwdebug.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hwdebug.isChecked()){
						// The preference is committed before the shell runs, and an IOException is
						// only logged. The stored state therefore follows the box even when the
						// commands did not take effect, and the next view restores it that way.
						SharedPreferences.Editor editor = performance.edit();
						editor.putBoolean("gpuck", true);
						editor.commit();
						try {
							RunAsRoot(mountrw);
							RunAsRoot(enhwdebug1);
							RunAsRoot(enhwdebug2);
							RunAsRoot(enhwdebug3);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						SharedPreferences.Editor editor = performance.edit();
						editor.putBoolean("gpuck", false);
						editor.commit();
						  	try {
								RunAsRoot(mountrw);
								RunAsRoot(dishwdebug1);
								RunAsRoot(dishwdebug2);
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				}
			});
		// End of Hardware Debug

		// Sys UI HW
		boolean syshwck = performance.getBoolean("syshwck", false);
		if (syshwck == true){
			sysuihw.setChecked(true);
		}else{
			sysuihw.setChecked(false);
		}

	sysuihw.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (sysuihw.isChecked()){
				SharedPreferences.Editor editor = performance.edit();
				editor.putBoolean("syshwck", true);
				editor.commit();
				try {
					RunAsRoot(mountrw);
					RunAsRoot(ensyshw1);
					RunAsRoot(ensyshw2);
					RunAsRoot(ensyshw3);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				SharedPreferences.Editor editor = performance.edit();
				editor.putBoolean("syshwck", false);
				editor.commit();

					final ArrayList<String[]> disysuihw = new ArrayList<String[]>();
						disysuihw.add(mountrw);
							  disysuihw.add(dissyshw1);
							  disysuihw.add(dissyshw2);
				try {
					RunAsRoot(mountrw);
					RunAsRoot(dissyshw1);
					RunAsRoot(dissyshw2);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	});
		// End of Sys UI HW

		// GPU Tune
		boolean gputuneck = performance.getBoolean("gputuneck", false);
		if (gputuneck == true){
			gputune.setChecked(true);
		}else{
			gputune.setChecked(false);
		}

		gputune.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gputune.isChecked()){
					SharedPreferences.Editor editor = performance.edit();
					editor.putBoolean("gputuneck", true);
					editor.commit();
					try {
						// Order matters here: the three deletes must run before the appends, or an
						// earlier value would remain next to the new one.
						RunAsRoot(mountrw);
						RunAsRoot(engputune1);
						RunAsRoot(engputune2);
						RunAsRoot(engputune3);
						RunAsRoot(engputune4);
						RunAsRoot(engputune5);
						RunAsRoot(engputune6);
						RunAsRoot(engputune7);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					SharedPreferences.Editor editor = performance.edit();
					editor.putBoolean("gputuneck", false);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(disgputune1);
						RunAsRoot(disgputune2);
						RunAsRoot(disgputune3);
						RunAsRoot(disgputune4);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// End of GPU Tune

		// Improve scroll
		boolean impscrollck = performance.getBoolean("impscrollck", false);
		if (impscrollck == true){
			impscroll.setChecked(true);
		}else{
			impscroll.setChecked(false);
		}

			impscroll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (impscroll.isChecked()){
						SharedPreferences.Editor editor = performance.edit();
						editor.putBoolean("impscrollck", true);
						editor.commit();
						try {
							RunAsRoot(mountrw);
							// Both velocity keys are cleared before the marker and the two new
							// values are appended.
							RunAsRoot(enimpscroll1);
							RunAsRoot(enimpscroll2);
							RunAsRoot(enimpscroll3);
							RunAsRoot(enimpscroll4);
							RunAsRoot(enimpscroll5);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						SharedPreferences.Editor editor = performance.edit();
						editor.putBoolean("impscrollck", false);
						editor.commit();
						try {
							RunAsRoot(mountrw);
							RunAsRoot(disimpscroll1);
							RunAsRoot(disimpscroll2);
							RunAsRoot(disimpscroll3);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});

		// Touch tuning
		boolean touchtuningck = performance.getBoolean("touchtuningck", false);
		if (touchtuningck == true){
			touchtuning.setChecked(true);
		}else{
			touchtuning.setChecked(false);
		}

		touchtuning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touchtuning.isChecked()){
					SharedPreferences.Editor editor = performance.edit();
					editor.putBoolean("touchtuningck", true);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						// Clears any existing pressure-scale line before appending the marker and
						// the value 0.001.
						RunAsRoot(entouchtuning1);
						RunAsRoot(entouchtuning2);
						RunAsRoot(entouchtuning3);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					SharedPreferences.Editor editor = performance.edit();
					editor.putBoolean("touchtuningck", false);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(distouchtuning1);
						RunAsRoot(distouchtuning2);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// End of touch tuning

		// Max events per second increase
		boolean maxeventsck = performance.getBoolean("maxeventsck", false);
		if (maxeventsck == true){
			maxevents.setChecked(true);
		}else{
			maxevents.setChecked(false);
		}

		maxevents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (maxevents.isChecked()){
					SharedPreferences.Editor editor = performance.edit();
					editor.putBoolean("maxeventsck", true);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						// Clears any existing events-per-second line before appending the marker
						// and the value 170.
						RunAsRoot(enmaxevents1);
						RunAsRoot(enmaxevents2);
						RunAsRoot(enmaxevents3);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					SharedPreferences.Editor editor = performance.edit();
					editor.putBoolean("maxeventsck", false);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(dismaxevents1);
						RunAsRoot(dismaxevents2);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Minfree tweak
		boolean minfreeck = performance.getBoolean("minfreeck", false);
		if (minfreeck == true){
			minfree.setChecked(true);
		}else{
			minfree.setChecked(false);
		}

		minfree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (minfree.isChecked()) {
					// The asset copy must land in the cache before enminfree moves it. The
					// returned file is not checked, so if copying fails the preference is still
					// set and the move has nothing to take.
					writeAssetToCacheFile("BAMTweakerMinFree");
					SharedPreferences.Editor editor = performance.edit();
					editor.putBoolean("minfreeck", true);
					editor.commit();
					try {
						RunAsRoot(mountrw);
						RunAsRoot(enminfree);
						RunAsRoot(setpermi1);
						RunAsRoot(setpermi2);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					SharedPreferences.Editor editor = performance.edit();
					editor.putBoolean("minfreeck", false);
					editor.commit();
							try {
								RunAsRoot(mountrw);
								// Disabling only deletes the script; the permission commands are
								// not needed because nothing remains to run.
								RunAsRoot(disminfree);
							} catch (IOException e) {
								e.printStackTrace();
							}
				}
			}
		});

		// VM manipulation
		boolean vmmanck = performance.getBoolean("vmmanck", false);
		if (vmmanck == true){
			vmman.setChecked(true);
		}else{
			vmman.setChecked(false);
		}

		vmman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the Qualcomm box: it is forced back off and the upgrade dialog is shown,
				// so "vmmanck" is never written here.
				vmman.setChecked(false);
				pro();
			}

		});
		// End of VM manipulation

        reboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
					// Nothing runs until the user confirms in the dialog.
					confirmReboot();
            }

        });
        

        sreboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
					// Also goes through a confirmation dialog first.
					confirmSoftReboot();
            }

        });
			return v;
	    }
	    
	    /**
	     * Only the "Yes" button runs the reboot command as root. The "No" button has a null
	     * listener, so it just dismisses the dialog.
	     */
	    private void confirmReboot() {
			  new AlertDialog.Builder(getActivity())
	    	    .setTitle("Reboot")
	    	    .setIconAttribute(android.R.attr.alertDialogIcon)
	    	    .setMessage("Are you sure you want to Reboot your device?")
					  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						  public void onClick(DialogInterface dialog, int id) {
							  final String[] reboot = {"reboot"};
							  try {
								  RunAsRoot(reboot);
							  } catch (IOException e) {
								  e.printStackTrace();
							  }
						  }
					  }).setNegativeButton(android.R.string.no, null).create().show();
	    	}

	    /**
	     * On "Yes", both setprop lines run in one su process. Setting ctl.restart asks init to
	     * restart the named service: the display compositor first, then zygote, which restarts the
	     * app framework without a full device reboot.
	     */
	    private void confirmSoftReboot() {
			  new AlertDialog.Builder(getActivity())
	    	    .setTitle("Soft Reboot")
	    	    .setIconAttribute(android.R.attr.alertDialogIcon)
	    	    .setMessage("Are you sure you want to Reboot your device?")

	    	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

	    	        public void onClick(DialogInterface dialog, int id) {
						  final String[] soft1 = {"setprop ctl.restart surfaceflinger"};
						  final String[] soft2 = {"setprop ctl.restart zygote"};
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
	     * Uses the same name for the asset and the cache file.
	     */
	    private File writeAssetToCacheFile(String name) {
	        return writeAssetToCacheFile(name, name);
	    }

	    /**
	     * Copies the asset into the app's cache directory, overwriting any earlier file of that
	     * name, and returns the file. On an IOException it deletes the partial file and returns
	     * null.
	     */
	    private File writeAssetToCacheFile(String assetName, String cacheName) {
	        InputStream in = null;
	        FileOutputStream out = null;
	        File file = null;

	        try {
	            in = getActivity().getAssets().open(assetName);
	            file = new File(getActivity().getCacheDir(), cacheName);
	            out = new FileOutputStream(file);

	            byte[] buffer = new byte[1024];
	            int read;
	            // The loop stops when read returns -1 at end of stream. Example: a 2500-byte asset
	            // is written as 1024, 1024 and 452 bytes, then -1 ends the loop.
	            while ((read = in.read(buffer)) > 0) {
	                out.write(buffer, 0, read);
	            }

	            in.close();
	            in = null;
	            out.close();
	            out = null;
	        } catch (IOException e) {
	            e.printStackTrace();
	            // Removes a partly written file so a later move does not pick up a truncated
	            // script.
	            if (file != null) file.delete();
	            file = null;
	        }

	        return file;
	    }
		/**
		 * Each call starts its own su process, writes the commands to its stdin one per line and
		 * ends with "exit". It returns once the shell has finished; it does not check the exit
		 * code, so a failed command is never noticed.
		 * IOException comes only from starting su, writing to it or reading from it.
		 */
		public  void RunAsRoot(String[] cmds) throws IOException{
		    // Merging stderr into stdout lets the single read loop below drain both streams.
		    Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
		    DataOutputStream os = new DataOutputStream(p.getOutputStream());
		        for (String tmpCmd : cmds) {   
		            os.writeBytes(tmpCmd+"\n");   
		        }
		        // Ending with "exit" lets the shell terminate, which closes its output so the read
		        // loop reaches end of stream.
		        os.writeBytes("exit\n");  
		        os.flush();
		        // Closing stdin after the flush sends end of input to the shell, so it is not left
		        // waiting for more commands.
		        os.close();
		        // read to the end, so that the shell never blocks on a full pipe
		        while (p.getInputStream().read() != -1) {
		        }
		        try {
		        	// An interrupt is only logged; the process is then destroyed whether or not it
		        	// has finished.
		        	p.waitFor();
		        } catch (InterruptedException e) {
		        	e.printStackTrace();
		        }
		        p.destroy();
			}
	    /**
	     * Shows the upgrade dialog. "Upgrade to Pro" opens a market: URI for the pro package. If
	     * no installed app handles that scheme, the ActivityNotFoundException is swallowed and
	     * nothing happens. Cancel only dismisses the dialog.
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
	    	    .setNegativeButton(android.R.string.cancel, null).create().show();
	    	}
	}
