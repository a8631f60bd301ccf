/*
 * Builds a settings screen whose three checkboxes each add or remove a group of property lines in
 * /system/build.prop through root shell commands. Each box's state is kept in a private
 * preferences file, so the boxes show the last choice when the view is rebuilt. Ticking a box
 * saves true, remounts /system read-write, deletes any existing line for each key, then appends a
 * marker comment and the new values. Unticking saves false and deletes exactly those value lines
 * and the marker. Every command goes through RunAsRoot, which pipes it to a fresh su process and
 * waits for it to finish. Two buttons reboot or soft-restart after a confirmation dialog, a fourth
 * toggle only opens an upgrade dialog, and a helper copies a packaged asset into the cache
 * directory.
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
import android.widget.ToggleButton;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.syrolia.androidtweaker.free.R;

/**
 * Holds no fields: the view references, command arrays and preferences handle are locals of
 * onCreateView, captured by the listeners, so they are rebuilt each time the view is created.
 */
public class Images extends Fragment {
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	public View onCreateView(LayoutInflater inflater,
								ViewGroup container,
								Bundle savedInstanceState)
	{
		// A null container means the fragment has no parent view to be placed in, so no layout is
		// inflated and nothing is shown.
		if (container == null) {
		   return null;
		 }
		
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		LinearLayout	lin		= (LinearLayout)inflater.inflate(
									R.layout.images, container, false);
		
		CheckBox jpeg = (CheckBox)lin.findViewById(R.id.jpeg);
		CheckBox rec = (CheckBox)lin.findViewById(R.id.rec);
		CheckBox stream = (CheckBox)lin.findViewById(R.id.stream);
        ToggleButton  bravia = (ToggleButton)lin.findViewById(R.id.bravia);
        Button reboot = (Button)lin.findViewById(R.id.reboot);
        Button sreboot = (Button)lin.findViewById(R.id.sreboot);
        
        // Each array holds one command, so each RunAsRoot call below runs it in its own su shell.
        // In a sed pattern such as 'quality=*', the '=*' matches zero or more equals signs, so the
        // enable steps delete every line containing the key, whatever its current value. This
        // keeps one line per key even after repeated ticks.
        String Mountrw[] = {"mount -o remount,rw /system" };
        String EnJpeg1[] = {"sed -i '/ro.media.enc.jpeg.quality=*/d' /system/build.prop"};
        String EnJpeg2[] = {"echo '## JPEG Quality Increased by Android BAM Tweaker ##' >> /system/build.prop"};
        String EnJpeg3[] = {"echo ro.media.enc.jpeg.quality=100 >> /system/build.prop"};
        // The disable patterns match the exact values appended above, so they remove only those
        // lines. A value that was in the file before the first tick was already deleted by the
        // enable step and is not put back.
        String DisJpeg1[]= {"sed -i '/ro.media.enc.jpeg.quality=100/d' /system/build.prop"};
        String DisJpeg2[]= {"sed -i '/## JPEG Quality Increased by Android BAM Tweaker ##/d' /system/build.prop"};
        String EnRec1[]  = {"sed -i '/ro.media.dec.jpeg.memcap=*/d' /system/build.prop"};
        String EnRec2[]  = {"sed -i '/ro.media.enc.hprof.vid.bps=*/d' /system/build.prop"};
        String EnRec3[]  = {"echo '## Photo and Video recording quality Increased by Android BAM Tweaker ##' >> /system/build.prop"};
        // Both recording values are 8000000. DisRec1 and DisRec2 must match these numbers exactly,
        // or the lines stay in the file after unticking.
        String EnRec4[]  = {"echo ro.media.dec.jpeg.memcap=8000000 >> /system/build.prop"};
        String EnRec5[]  = {"echo ro.media.enc.hprof.vid.bps=8000000 >> /system/build.prop"};
        String DisRec1[] = {"sed -i '/ro.media.dec.jpeg.memcap=8000000/d' /system/build.prop"};
        String DisRec2[] = {"sed -i '/ro.media.enc.hprof.vid.bps=8000000/d' /system/build.prop"};
        String DisRec3[] = {"sed -i '/## Photo and Video recording quality Increased by Android BAM Tweaker ##/d' /system/build.prop"};
        String EnStream1[]  = {"sed -i '/media.stagefright.enable-player=*/d' /system/build.prop"};
        String EnStream2[]  = {"sed -i '/media.stagefright.enable-meta=*/d' /system/build.prop"};
        String EnStream3[]  = {"sed -i '/media.stagefright.enable-scan=*/d' /system/build.prop"};
        String EnStream4[]  = {"sed -i '/media.stagefright.enable-http=*/d' /system/build.prop"};
        String EnStream5[]  = {"echo '## Media & Streaming Performance Increased by Android BAM Tweaker ##' >> /system/build.prop"};
        String EnStream6[]  = {"echo media.stagefright.enable-player=true >> /system/build.prop"};
        String EnStream7[]  = {"echo media.stagefright.enable-meta=true >> /system/build.prop"};
        // enable-scan is written as false, unlike the other three keys, and DisStream3 matches
        // that false value.
        String EnStream8[]  = {"echo media.stagefright.enable-scan=false >> /system/build.prop"};
        String EnStream9[]  = {"echo media.stagefright.enable-http=true >> /system/build.prop"};
        String DisStream1[] = {"sed -i '/media.stagefright.enable-player=true/d' /system/build.prop"};
        String DisStream2[] = {"sed -i '/media.stagefright.enable-meta=true/d' /system/build.prop"};
        String DisStream3[] = {"sed -i '/media.stagefright.enable-scan=false/d' /system/build.prop"};
        String DisStream4[] = {"sed -i '/media.stagefright.enable-http=true/d' /system/build.prop"};
        String DisStream5[] = {"sed -i '/## Media & Streaming Performance Increased by Android BAM Tweaker ##/d' /system/build.prop"};
     
        // All three checkbox states live in this one "images"
        // file.
        final SharedPreferences images = getActivity().getSharedPreferences("images", Context.MODE_PRIVATE);
       
        // Missing keys read as false, so on first run every box starts unticked. setChecked does
        // not fire an OnClickListener, so restoring the state here runs no root commands.
        boolean jpegck=images.getBoolean("jpegck", false);
        if (jpegck) {
			
        	jpeg.setChecked(true);
        
        } else {
        
        	jpeg.setChecked(false);
        
        }
        
        jpeg.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// isChecked already reflects the new state here, because the CheckBox toggles
				// itself before calling its click listener.
				if (jpeg.isChecked()) {
		        	
					// The flag is committed before the root commands run. If su is refused or a
					// command fails, the box still shows the new state next time while build.prop
					// is unchanged.
					SharedPreferences.Editor editor = images.edit();
		            editor.putBoolean("jpegck", true);
		            editor.commit();
		        	
		        	try {
		        		// The remount must come first because the edits that follow write into
		        		// /system. Each call blocks until its shell exits, on the thread
		        		// delivering the click.
		        		RunAsRoot(Mountrw);
						RunAsRoot(EnJpeg1);
						RunAsRoot(EnJpeg2);
						RunAsRoot(EnJpeg3);
						
		        	} catch (IOException e) {
						// Only a failure to start or talk to su lands here, and the remaining
						// calls in this block are then skipped.
						e.printStackTrace();
					}
		        } else {
		        		SharedPreferences.Editor editor = images.edit();
		        		editor.putBoolean("jpegck", false);
		        		editor.commit();
		        		
		        	try {
		        		RunAsRoot(Mountrw);
						RunAsRoot(DisJpeg1);
						RunAsRoot(DisJpeg2);
						
		        	} catch (IOException e) {
						e.printStackTrace();
					}
		        		
		        }
				
			}
		});
        
        boolean recck=images.getBoolean("recck", false);
        if (recck) {
			
        	rec.setChecked(true);
        
        } else {
        
        	rec.setChecked(false);
        
        }
        
        rec.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (rec.isChecked()) {
		        	
					SharedPreferences.Editor editor = images.edit();
		            editor.putBoolean("recck", true);
		            editor.commit();
		        	
		        	try {
		        		RunAsRoot(Mountrw);
						// The old memcap and bps lines go first, so the two appended below are the
						// only lines for those keys.
						RunAsRoot(EnRec1);
						RunAsRoot(EnRec2);
						RunAsRoot(EnRec3);
						RunAsRoot(EnRec4);
						RunAsRoot(EnRec5);
						
		        	} catch (IOException e) {
						e.printStackTrace();
					}
		        } else {
		        		SharedPreferences.Editor editor = images.edit();
		        		editor.putBoolean("recck", false);
		        		editor.commit();
		        		
		        	try {
		        		RunAsRoot(Mountrw);
						RunAsRoot(DisRec1);
						RunAsRoot(DisRec2);
						RunAsRoot(DisRec3);
						
		        	} catch (IOException e) {
						e.printStackTrace();
					}
		        		
		        }
				
			}
		});
        
        boolean streamck=images.getBoolean("streamck", false);
        if (streamck) {
			
        	stream.setChecked(true);
        
        } else {
        
        	stream.setChecked(false);
        
        }
        
        stream.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (stream.isChecked()) {
		        	
					SharedPreferences.Editor editor = images.edit();
		            editor.putBoolean("streamck", true);
		            editor.commit();
		        	
		        	try {
		        		// Nine commands, each in its own su shell: four deletions, then the marker
		        		// and four appended values.
		        		RunAsRoot(Mountrw);
						RunAsRoot(EnStream1);
						RunAsRoot(EnStream2);
						RunAsRoot(EnStream3);
						RunAsRoot(EnStream4);
						RunAsRoot(EnStream5);
						RunAsRoot(EnStream6);
						RunAsRoot(EnStream7);
						RunAsRoot(EnStream8);
						RunAsRoot(EnStream9);
						
		        	} catch (IOException e) {
						e.printStackTrace();
					}
		        } else {
		        		SharedPreferences.Editor editor = images.edit();
		        		editor.putBoolean("streamck", false);
		        		editor.commit();
		        		
		        	try {
		        		RunAsRoot(Mountrw);
						RunAsRoot(DisStream1);
						RunAsRoot(DisStream2);
						RunAsRoot(DisStream3);
						RunAsRoot(DisStream4);
						RunAsRoot(DisStream5);
						
		        	} catch (IOException e) {
						e.printStackTrace();
					}
		        		
		        }
				
			}
		});
        // braviack is read to restore the toggle, but the click handler below resets the toggle
        // rather than saving its state.
        boolean braviack=images.getBoolean("braviack", false);
        if (braviack) {
			
        	bravia.setChecked(true);
        
        } else {
        
        	bravia.setChecked(false);
        
        }
        
        bravia.setOnClickListener(new View.OnClickListener() {
			
				public void onClick(View v) {
		        	
					// The ToggleButton has already flipped on when onClick runs, so it is forced
					// back off before the upgrade dialog appears.
					bravia.setChecked(false);
		        	pro();
		        	
		        	
				}
		  								
		});		

              
      
        reboot.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		        
				// The reboot runs only from the dialog's positive button.
				confirmReboot();
		        
			}				

		});
        
        sreboot.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		        
				confirmSoftReboot();
		        
			}				

		});
        

        return lin;

    }
    
    private void confirmReboot () {
        	// The negative button has a null listener, which just dismisses the dialog. If
        	// starting su throws IOException, the error is printed and the device keeps running.
        	new AlertDialog.Builder( getActivity())
	        .setTitle("Reboot")
	        .setIconAttribute(android.R.attr.alertDialogIcon)
	        .setMessage("Are you sure you want to Reboot your device?")
	        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int id)
	            {
	                String Reboot[] = {"reboot" };
	                try {
						RunAsRoot(Reboot);
					} catch (IOException e) {
						e.printStackTrace();
					}
	            
	            }
	        })
	        .setNegativeButton(android.R.string.no, null)
	        .create()
	        .show();
  
        
  }
    private void confirmSoftReboot () {
    	new AlertDialog.Builder( getActivity())
        .setTitle("Soft Reboot")
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setMessage("Are you sure you want to Reboot your device?")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // ctl.restart asks init to restart the named service. surfaceflinger is restarted
                // before zygote, and restarting zygote also ends the app processes started from
                // it, this one included.
                String soft1[] = {"setprop ctl.restart surfaceflinger" };
                String soft2[] = {"setprop ctl.restart zygote" };
                try {
					RunAsRoot(soft1);
					RunAsRoot(soft2);
				} catch (IOException e) {
					e.printStackTrace();
				}
            
            }
        })
        .setNegativeButton(android.R.string.no, null)
        .create()
        .show();
  
    
    
      
    
    }
    private File writeAssetToCacheFile(String assetName) {
        // Uses the asset name as the cache file name too, so an asset named x is written to
        // cacheDir/x.
        return writeAssetToCacheFile(assetName, assetName);
      }

      /** Save an asset from the app apk to a file in the cache directory. */
      private File writeAssetToCacheFile(String assetName, String cacheFileName) {
        // Stays null until the File is made, so the catch block deletes only a file this call may
        // have created.
        File cacheFile = null;
        try {
          InputStream inputStream = getActivity().getAssets().open(assetName);
          // An existing cache file with that name is overwritten, because FileOutputStream
          // truncates it.
          cacheFile =
              new File(getActivity().getCacheDir(), cacheFileName);
          FileOutputStream outputStream = new FileOutputStream(cacheFile);
          byte[] buf = new byte[1024];
          int len;
          // Copies in 1024-byte chunks. For example, a 2500-byte asset is written as 1024, 1024
          // and 452 bytes, then read returns -1 and the loop ends.
          while ((len = inputStream.read(buf)) > 0) {
            outputStream.write(buf, 0, len);
          }
          inputStream.close();
          outputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
          if (cacheFile != null) {
            // should be a no-op if file does not exist
            cacheFile.delete();
          }
          // Callers get null on any failure rather than a partly written file.
          cacheFile = null;
        }
        return cacheFile;
      }

    /** Writes the given commands to a root shell, one per line. */
    public void RunAsRoot(String[] cmds) throws IOException {

		// Each call starts its own su shell, so a remount and the edits after it run in separate
		// shells, one after another: the method returns once the shell has finished. It does not
		// read its exit status, so a command failing inside the shell never raises IOException.
		Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
		// Commands go to the shell's standard input, each followed by a newline so the shell runs
		// it as its own line.
		DataOutputStream os = new DataOutputStream(p.getOutputStream());
		
		for (String tmpCmd : cmds) {
		
			os.writeBytes(tmpCmd+"\n");
		
		}

		// exit ends the shell after the last command. With its input also closed, the shell's
		// output reaches end of stream, which lets the drain loop below finish.
		os.writeBytes("exit\n");
		os.flush();
		os.close();
		// read to the end, so that the shell never blocks on a full pipe
		while (p.getInputStream().read() != -1) {
		}
		try {
			// waitFor is called after the output has been fully read, so the shell has finished or
			// is about to. An interrupt is only printed, and the process is still destroyed.
			p.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		p.destroy();
		
		}
    
    private void pro () {
    	new AlertDialog.Builder( getActivity())
        .setTitle("Pro feature")
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setMessage("Upgrade your Android Tweaker to the PRO version for unlock this feature ")
        .setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            	// The intent asks a store app to open the page for the given package id.
            	Uri uri = Uri.parse("market://details?id=net.syrolia.androidtweaker.pro");
				 Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				 try {
				 // When no installed app handles the market scheme, ActivityNotFoundException is
				 // swallowed and the dialog simply closes.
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
