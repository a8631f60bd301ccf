/*
 * Audio settings tab. Each of four checkboxes adds or removes a set of lines in /system/build.prop
 * through su shells, and saves its ticked state in the private "audio" SharedPreferences so the
 * box is restored when the view is rebuilt. That saved flag records the user's last click, not
 * what build.prop actually holds. Two further checkboxes only show an upgrade dialog. The two
 * buttons ask for confirmation, then reboot the device or restart surfaceflinger and zygote. Every
 * edit runs only after /system has been remounted read-write.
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

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.syrolia.androidtweaker.free.R;

public class Audio extends Fragment {
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}
		
		@Override
		public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
			
			// A null container means there is no parent to show the view in, so the fragment
			// provides no UI.
			if (container == null) {
		        return null;
		    }
	
			// attachToRoot is false because the ViewPager adds the page view itself.
			LinearLayout v = (LinearLayout) inflater.inflate(R.layout.audio, container, false);
			
			// Intialize XML Objects
			final CheckBox xloud=(CheckBox) v.findViewById(R.id.xloud);
			final CheckBox dialout=(CheckBox) v.findViewById(R.id.dialout);
			final CheckBox incall=(CheckBox) v.findViewById(R.id.incall);
			final CheckBox noise=(CheckBox) v.findViewById(R.id.noise);
			final CheckBox audioq=(CheckBox) v.findViewById(R.id.audioq);
			final CheckBox audioh=(CheckBox) v.findViewById(R.id.audioh);
			final Button reboot=(Button) v.findViewById(R.id.reboot);
			final Button sreboot=(Button) v.findViewById(R.id.sreboot);
									
			// Command Declaration
	        final String[] mountrw = {"mount -o remount,rw /system"};
	        
	        // Xloud
	    	final String[] enxloud1 = {"sed -i '/ro.semc.xloud.supported=*/d' /system/build.prop"};
	    	// Each of these arrays holds one command and gets its own su shell. In sed, "=*" means
	    	// zero or more '=' and '.' matches any character, so enxloud1 deletes every line
	    	// containing "ro.semc.xloud.supported" whatever its value. The echo steps that follow
	    	// therefore do not add a second copy of a key.
	    	final String[] enxloud2 = {"sed -i '/persist.service.xloud.enable=*/d' /system/build.prop"};
	    	final String[] enxloud3 = {"sed -i '/ro.semc.sound_effects_enabled=*/d' /system/build.prop"};
	    	final String[] enxloud4 = {"sed -i '/media.xloud.enable=*/d' /system/build.prop"};
	    	final String[] enxloud5 = {"sed -i '/media.xloud.supported=*/d' /system/build.prop"};
	    	// ">>" appends to the end of build.prop. The marker line is written before the
	    	// properties, and disxloud6 deletes it again by its exact text.
	    	final String[] enxloud6 = {"echo '## XLoud Enabled by Android BAM Tweaker ##' >> /system/build.prop"};
	    	final String[] enxloud7 = {"echo ro.semc.xloud.supported=true >> /system/build.prop"};
	    	final String[] enxloud8 = {"echo media.xloud.supported=true >> /system/build.prop"};
	    	final String[] enxloud9 = {"echo media.xloud.enable=1 >> /system/build.prop"};
	    	final String[] enxloud10 = {"echo ro.semc.sound_effects_enabled=true >> /system/build.prop"};
	    	final String[] enxloud11 = {"echo persist.service.xloud.enable=1 >> /system/build.prop"};
	    	// Disable patterns include the value, so only the exact key=value lines that the
	    	// enable steps wrote are removed. For example, a "persist.service.xloud.enable=0" line
	    	// would stay.
	    	final String[] disxloud1 = {"sed -i '/persist.service.xloud.enable=1/d' /system/build.prop"};
	    	final String[] disxloud2 = {"sed -i '/ro.semc.xloud.supported=true/d' /system/build.prop"};
	    	final String[] disxloud3 = {"sed -i '/ro.semc.sound_effects_enabled=true/d' /system/build.prop"};
	    	final String[] disxloud4 = {"sed -i '/media.xloud.enable=1/d' /system/build.prop"};
	    	final String[] disxloud5 = {"sed -i '/media.xloud.supported=true/d' /system/build.prop"};
	    	final String[] disxloud6 = {"sed -i '/## XLoud Enabled by Android BAM Tweaker ##/d' /system/build.prop"};
	        
	        // Dialing Out
	    	final String[] endialout1 = {"sed -i '/ro.telephony.call_ring.delay=*/d' /system/build.prop"};
	    	// This uses the same pattern as xloud: delete the key, then append a marker and
	    	// "ro.telephony.call_ring.delay=0". The disable pair removes both lines.
	    	final String[] endialout2 = {"echo '## Dialing out delay reduced by Android BAM Tweaker ##' >> /system/build.prop"};
	    	final String[] endialout3 = {"echo ro.telephony.call_ring.delay=0 >> /system/build.prop"};
	    	final String[] disdialout1 = {"sed -i '/ro.telephony.call_ring.delay=0/d' /system/build.prop"};
	    	final String[] disdialout2 = {"sed -i '/## Dialing out delay reduced by Android BAM Tweaker ##/d' /system/build.prop"};
	        
	        
	        // Incall Volume
	    	final String[] enincall1 = {"sed -i '/ro.config.vc_call_vol_steps=*/d' /system/build.prop"};
	    	final String[] enincall2 = {"echo '## More precisely incall volume control by Android BAM Tweaker ##' >> /system/build.prop"};
	    	// This sets 20 in-call volume steps. disincall1 matches only the value 20.
	    	final String[] enincall3 = {"echo ro.config.vc_call_vol_steps=20 >> /system/build.prop"};
	    	final String[] disincall1 = {"sed -i '/ro.config.vc_call_vol_steps=20/d' /system/build.prop"};
	    	final String[] disincall2 = {"sed -i '/## More precisely incall volume control by Android BAM Tweaker ##/d' /system/build.prop"};
	    	
	        // Noise Algortime Off
	    	final String[] ennoise1 = {"sed -i '/htc.audio.alt.enable=*/d' /system/build.prop"};
	    	final String[] ennoise2 = {"sed -i '/htc.audio.hac.enable=*/d' /system/build.prop"};
	    	final String[] ennoise3 = {"echo '## Noise Cancellation Off by Android BAM Tweaker ##' >> /system/build.prop"};
	    	// Both keys are set to 0. The disable steps match "=0" exactly.
	    	final String[] ennoise4 = {"echo htc.audio.alt.enable=0 >> /system/build.prop"};
	    	final String[] ennoise5 = {"echo htc.audio.hac.enable=0 >> /system/build.prop"};
	    	final String[] disnoise1 = {"sed -i '/htc.audio.hac.enable=0/d' /system/build.prop"};
	    	final String[] disnoise2 = {"sed -i '/htc.audio.alt.enable=0/d' /system/build.prop"};
	    	final String[] disnoise3 = {"sed -i '/## Noise Cancellation Off by Android BAM Tweaker ##/d' /system/build.prop"};
	        
	        	        
	        // Xloud
	        final SharedPreferences audio = getActivity().getSharedPreferences("audio", Context.MODE_PRIVATE);
	        boolean xloudck = audio.getBoolean("xloudck", false);
        	// Same effect as xloud.setChecked(xloudck). It runs before the listener is set, and
        	// setChecked does not fire click listeners anyway.
        	if(xloudck) { 
				 xloud.setChecked(true); 
			} else {
				 xloud.setChecked(false); 
			}
	        
			// A click listener runs only on user taps. By the time it runs, CompoundButton has
			// already toggled, so isChecked() gives the new state.
			xloud.setOnClickListener(new View.OnClickListener() {
				@Override
			    public void onClick(View v) {
					if (xloud.isChecked()) {
						// The flag is committed synchronously before any command runs. If a
						// command fails below, the box is still recorded as on.
						SharedPreferences.Editor editor = audio.edit();
						editor.putBoolean("xloudck", true);
						editor.commit();
	        			// The remount must come first because build.prop lives under /system. Each
	        			// RunAsRoot call blocks until its shell exits, so the eleven edits apply
	        			// in this order on the main thread.
	        			try {
	        				RunAsRoot(mountrw);
							RunAsRoot(enxloud1);
			 	        	RunAsRoot(enxloud2);
			 	        	RunAsRoot(enxloud3);
			 	        	RunAsRoot(enxloud4);
			 	        	RunAsRoot(enxloud5);
			 	        	RunAsRoot(enxloud6);
			 	        	RunAsRoot(enxloud7);
			 	        	RunAsRoot(enxloud8);
			 	        	RunAsRoot(enxloud9);
			 	        	RunAsRoot(enxloud10);
			 	        	RunAsRoot(enxloud11);
		 	        	} catch(IOException e) {
		 	        		e.printStackTrace();
		 	        	}
					} else {
						SharedPreferences.Editor editor = audio.edit();
						editor.putBoolean("xloudck", false);
						editor.commit(); 
	        			try {
	        				RunAsRoot(mountrw);
	        				// Order here does not matter, because each sed deletes its own
	        				// matching lines independently.
	        				RunAsRoot(disxloud1);
	        				RunAsRoot(disxloud2);
	        				RunAsRoot(disxloud3);
	        				RunAsRoot(disxloud4);
	        				RunAsRoot(disxloud5);
	        				RunAsRoot(disxloud6);
	        			} catch(IOException e) {
	        				e.printStackTrace();
	        			}
					}
				}
			});
			
			// Dialing
	        boolean dialoutck = audio.getBoolean("dialoutck", false);
	        // The dialing flag is restored the same way as xloud.
	        if(dialoutck) {
				 dialout.setChecked(true); 
			} else {
				 dialout.setChecked(false); 
			}
	        
	        dialout.setOnClickListener(new View.OnClickListener() {
				@Override
			    public void onClick(View v) {
					if (dialout.isChecked()) {
						SharedPreferences.Editor editor = audio.edit();
						editor.putBoolean("dialoutck", true);
						editor.commit();
	        			try {
	        				// Remount, remove any existing delay key, append marker, append the
	        				// value.
	        				RunAsRoot(mountrw);
	        				RunAsRoot(endialout1);
	        				RunAsRoot(endialout2);
	        				RunAsRoot(endialout3);
		        		}  catch(IOException e) {
		        			e.printStackTrace();
		        	}
					} else {
						SharedPreferences.Editor editor = audio.edit();
						editor.putBoolean("dialoutck", false);
						editor.commit(); 
	        			// Only the remount and the two exact-line deletions run. No prior value is
	        			// restored.
	        			try {
	        				RunAsRoot(mountrw);
	        				RunAsRoot(disdialout1);
	        				RunAsRoot(disdialout2);
	        			} catch(IOException e) {
	        				e.printStackTrace();
	        			}
					}
				}
			}); 
	        // Incall
	        boolean incallck = audio.getBoolean("incallck", false);
	        // The in-call flag is restored from "incallck".
	        if(incallck) {
				 incall.setChecked(true); 
			} else {
				 incall.setChecked(false); 
			}
	        
	        incall.setOnClickListener(new View.OnClickListener() {
				@Override
			    public void onClick(View v) {
					if (incall.isChecked()) {
						SharedPreferences.Editor editor = audio.edit();
						editor.putBoolean("incallck", true);
						editor.commit();
	        			try {
	        				RunAsRoot(mountrw);
	        				// The old vc_call_vol_steps line is removed first so only the value 20
	        				// remains.
	        				RunAsRoot(enincall1);
	        				RunAsRoot(enincall2);
	        				RunAsRoot(enincall3);
		        		}  catch(IOException e) {
		        			e.printStackTrace();
		        	}
					} else {
						SharedPreferences.Editor editor = audio.edit();
						editor.putBoolean("incallck", false);
						editor.commit(); 
	        			try {
	        				RunAsRoot(mountrw);
	        				RunAsRoot(disincall1);
	        				RunAsRoot(disincall2);
	        			} catch(IOException e) {
	        				e.printStackTrace();
	        			}
					}
				}
			});
                        
	        // Noise Algotithm
	        boolean noiseck = audio.getBoolean("noiseck", false);
	        // The noise flag is restored from "noiseck".
	        if(noiseck) {
				 noise.setChecked(true); 
			} else {
				 noise.setChecked(false); 
			}
	        
	        noise.setOnClickListener(new View.OnClickListener() {
				@Override
			    public void onClick(View v) {
					if (noise.isChecked()) {
						SharedPreferences.Editor editor = audio.edit();
						editor.putBoolean("noiseck", true);
						editor.commit();
	        			try {
	        				// Two keys are cleared before the marker and the two "=0" lines are
	        				// appended.
	        				RunAsRoot(mountrw);
	        				RunAsRoot(ennoise1);
	        				RunAsRoot(ennoise2);
	        				RunAsRoot(ennoise3);
	        				RunAsRoot(ennoise4);
	        				RunAsRoot(ennoise5);
		        		}  catch(IOException e) {
		        			e.printStackTrace();
		        		}
					} else {
						SharedPreferences.Editor editor = audio.edit();
						editor.putBoolean("noiseck", false);
						editor.commit(); 
	        			try {
	        				RunAsRoot(mountrw);
	        				// The value lines are removed first, then the marker.
	        				RunAsRoot(disnoise1);
	        				RunAsRoot(disnoise2);
	        				RunAsRoot(disnoise3);
	        			} catch(IOException e) {
	        				e.printStackTrace();
	        			}
					}
				}
			});
        
	        boolean audioqck = audio.getBoolean("audioqck", false);
	        // The restore logic matches the others. The click handler below writes nothing to
	        // "audioqck".
	        if(audioqck) {
				 audioq.setChecked(true); 
			} else {
				 audioq.setChecked(false); 
			}
	        
	        audioq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// This undoes the toggle the click just made, so the box stays unticked. The
                	// upgrade dialog is shown and no root command runs.
                	audioq.setChecked(false);
				  pro();
                }
	        });
	        
	        boolean audiohck = audio.getBoolean("audiohck", false);
	        if(audiohck) {
				 audioh.setChecked(true); 
			} else {
				 audioh.setChecked(false); 
			}
	        
	        audioh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Same behaviour as audioq: untick, then show the upgrade dialog.
                	audioh.setChecked(false);
				  pro();
                }
	        });
        	
	        reboot.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// The reboot runs only if the dialog's positive button is pressed.
	            	confirmReboot();
				}
			});
	        
	        sreboot.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
				    // The soft reboot likewise waits for confirmation.
				    confirmSoftReboot();
	        }
	    });
		return v;
		}
		
		
	    /**
	     * Builds and shows the confirmation dialog. The negative button has a null listener, so it
	     * only dismisses the dialog.
	     */
	    private void confirmReboot() { 
	        new AlertDialog.Builder(getActivity()).setTitle("Reboot") 
			                              .setIconAttribute(android.R.attr.alertDialogIcon) 
			                              .setMessage("Are you sure you want to Reboot your device?")
			                              .setPositiveButton("Yes", new DialogInterface.OnClickListener()
			                              { 
			                                         @Override
			                                         public void onClick(DialogInterface dialog, int id) {
			            								 // A single "reboot" command is sent through its own
			            								 // su shell. If it works, the device goes down before
			            								 // any further code matters.
			            								 String[] reboot = {"reboot"}; 
			                                        	try {
			                                        		RunAsRoot(reboot); 
			                                            } catch(IOException e) {
			                                                e.printStackTrace();
			                                            }
		                                         }
			                              } ) 
			                              .setNegativeButton(android.R.string.no, null) 
			                              .create() 
			                              .show(); 
	        } 
		
	       
	        /**
	         * Uses the asset name as the cache file name too.
	         */
	        private File writeAssetToCacheFile(String name) { 
	            return writeAssetToCacheFile(name, name);} 
		  /**
		   * Copies an asset into the app cache directory and returns the new File, or null after
		   * an IOException. A 2500-byte asset is read as 1024, 1024, then 452 bytes. The next read
		   * returns -1, which fails the "> 0" test and ends the loop.
		   */
		  private File writeAssetToCacheFile(String assetName, String fileName) { 
			  File file = null; 
			  try { 
				  InputStream in = getActivity().getAssets().open(assetName); 
				  file = new File(getActivity().getCacheDir(), fileName); 
				  FileOutputStream out = new FileOutputStream(file); 
				  byte[] buffer = new byte[1024]; 
				  int len; 
				  while ((len = in.read(buffer)) > 0) { 
					  out.write(buffer, 0, len); 
					  } 
				  in.close(); 
				  out.close(); 
				  } catch (IOException e) { 
					  e.printStackTrace(); 
					  // file is still null if opening the asset failed before the File was
					  // created. Otherwise the partly written copy is deleted.
					  if (file != null) { 
						  file.delete(); 
						  } 
					  file = null; 
					  } 
			  return file; 
		  }
	
		/**
		 * Same contract as the activity's RunAsRoot: each call uses its own su shell, ends it with
		 * "exit", and waits for it to finish.
		 */
		public void RunAsRoot(String[] cmds) throws IOException{
			// With redirectErrorStream(true), stderr is merged into stdout, so the single drain
			// loop below empties both streams.
			Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
	    	 for (String tmpCmd : cmds) {
	       		os.writeBytes(tmpCmd+"\n");
	    	 }
	     	// "exit" makes the shell end after the last command, so the read loop reaches end of
	     	// stream and waitFor returns.
	     	os.writeBytes("exit\n");  
	     	os.flush();
	     	// Closing stdin also tells the shell no more input follows.
	     	os.close();
	     	// read to the end, so that the shell never blocks on a full pipe
	     	while (p.getInputStream().read() != -1) {
	     	}
	     	try {
	     		p.waitFor();
	     	} catch (InterruptedException e) {
	     		e.printStackTrace();
	     	}
	     	// destroy is called after the wait to release the process's streams.
	     	p.destroy();
	     	}
		
	    /**
	     * Shows a confirmation dialog titled "Soft Reboot". Its negative button only dismisses the
	     * dialog.
	     */
	    private void confirmSoftReboot() { 
	        new AlertDialog.Builder(getActivity()).setTitle("Soft Reboot") 
			                              .setIconAttribute(android.R.attr.alertDialogIcon) 
			                              .setMessage("Are you sure you want to Reboot your device?")
			                              .setPositiveButton("Yes", new DialogInterface.OnClickListener()
			                              { 
			                                         @Override
			                                         public void onClick(DialogInterface dialog, int id) {
			            								 // ctl.restart asks init to restart the named
			            								 // service. surfaceflinger is restarted first, in its
			            								 // own shell, then zygote in a second.
			            								 String[] soft1 = {"setprop ctl.restart surfaceflinger"}; 
			            								 String[] soft2 = {"setprop ctl.restart zygote"};
			                                        	try {
			                                        		RunAsRoot(soft1);
			                                        		RunAsRoot(soft2);
			                                            } catch(IOException e) {
			                                                e.printStackTrace();
			                                            }
		                                         }
			                              } ) 
			                              .setNegativeButton(android.R.string.no, null) 
			                              .create() 
			                              .show(); 
	        }
		
		/**
		 * Dialog shown by the two locked checkboxes. Only its positive button leaves the app.
		 */
		private void pro() { 
	        new AlertDialog.Builder(getActivity()).setTitle("Pro feature") 
			                              .setIconAttribute(android.R.attr.alertDialogIcon) 
			                              .setMessage("Upgrade your Android Tweaker to the PRO version for unlock this feature ")
			                              .setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener()
			                              { 
			                                         @Override
			                                         public void onClick(DialogInterface dialog, int id) {
			                                        	 // The market: scheme opens the store listing for the
			                                        	 // given package id.
			                                        	 Uri uri = Uri.parse("market://details?id=net.syrolia.androidtweaker.pro");
			                                        	 Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			                                        	 // If no activity handles the market URI, the
			                                        	 // exception is caught and nothing visible happens.
			                                        	 try {
			                                        	        startActivity(goToMarket);
			                                        	   }
			                                        	    catch (ActivityNotFoundException e) {
			                                        	    }
		                                         }
			                              } ) 
			                              .setNegativeButton(android.R.string.cancel, null) 
			                              .create() 
			                              .show(); 
	        } 
		
		}
