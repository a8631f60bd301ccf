/*
 * Fragment for a welcome screen that ties three image buttons to confirmation dialogs. Reset runs
 * a non-root command against the app's data directory, queues a toast countdown, and ten seconds
 * later calls sreboot, which restarts system services through two RunAsRoot calls. Clear-all
 * remounts /system, restores build.prop from its backup and empties init.d, with each command in
 * its own RunAsRoot call. The third button opens a dialog that links to the Play Store listing. A
 * helper copies a named asset into the cache directory.
 */
package net.syrolia.androidtweaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.syrolia.androidtweaker.free.R;

public class Welcome extends Fragment{
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container the fragment has no UI to show, so it returns no view and no
		// listeners are attached.
		if (container == null) {
			return null;}
			LinearLayout ll= (LinearLayout)inflater.inflate(
					R.layout.welcome,
					container, 
					false);
			ImageButton reset=(ImageButton)ll.findViewById(R.id.reset);
			// A transparent background leaves only the button's image visible.
			reset.setBackgroundColor(Color.TRANSPARENT);
			ImageButton aio=(ImageButton)ll.findViewById(R.id.aio);
			aio.setBackgroundColor(Color.TRANSPARENT);
			ImageButton clearall=(ImageButton)ll.findViewById(R.id.clearall);
			clearall.setBackgroundColor(Color.TRANSPARENT);
			reset.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			confirmReset();}});
			aio.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			pro();}});
			clearall.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			clearall();}});
			return ll;}
	//RESET PREFERENCES	
		private void confirmReset() {
			new AlertDialog.Builder(getActivity())
			.setTitle("Warning")
			.setIconAttribute(android.R.attr.alertDialogIcon)
			.setMessage("Are you sure you want to reset the settings? \nPlease note that all the tweaks will not be removed from the system. \nThis action will erase only the preferences, for example, the various checkmarks on toggles. \nTap yes if you have just made an upgrade of your operating system")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			// The single-string exec is split on spaces and runs without a shell or root, as the
			// app's own user, on its own data directory. Failures are only printed.
			@Override
			public void onClick(DialogInterface dialog, int id) {
				//COMANDI NON ROOT
				String[] reset = new String[] {"busybox","rm -r /data/data/net.syrolia.androidtweaker.free/shared_prefs"};
				int count = reset.length;
				// Each array element is started as its own process, and exec returns without
				// waiting for it to finish.
				for (int i = 0; i < count; i++) {
					try {
						Runtime.getRuntime().exec(reset[i]);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Toast announce = Toast.makeText(getActivity(), "Great! i'm going to clear my preferences now. I'll soft reboot your device in..", Toast.LENGTH_LONG);
				announce.setGravity(Gravity.CENTER, 0, 0);
				Toast count3 = Toast.makeText(getActivity(), "3", Toast.LENGTH_SHORT);
				count3.setGravity(Gravity.CENTER, 0, 0);
				Toast count2 = Toast.makeText(getActivity(), "2", Toast.LENGTH_SHORT);
				count2.setGravity(Gravity.CENTER, 0, 0);
				Toast count1 = Toast.makeText(getActivity(), "1", Toast.LENGTH_SHORT);
				count1.setGravity(Gravity.CENTER, 0, 0);
				// Toasts are queued and shown one after another, so showing the long announcement
				// twice keeps it on screen longer before the 3, 2, 1 countdown.
				for (int i = 0; i < 2; i++) {
					announce.show();}
				count3.show();
				count2.show();
				count1.show();
				// The handler is created inside a dialog click, on the UI thread, so sreboot runs
				// there after the fixed 10000 ms delay, however long the toasts actually take.
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() { 
				    public void run() {
				    	sreboot();
						}
					}, 10000);
				}
			})
			.setNegativeButton(android.R.string.no, null).create().show();
		}
		private File writeAssetToCacheFile(String filename) {
		    return writeAssetToCacheFile(filename, filename);
		  }

		  /**
		   * Streams the asset to the cache directory in 1024-byte chunks and returns the file, or
		   * null after an IOException, deleting any partial output first.
		   */
		  private File writeAssetToCacheFile(String inputName, String outputName) {
		    final int BUFFER_SIZE = 1024;

		    File outFile = null;
		    try {
		      InputStream inputStream = getActivity().getAssets().open(inputName);
		      outFile = new File(getActivity().getCacheDir(), outputName);
		      FileOutputStream outputStream = new FileOutputStream(outFile);

		      byte[] buffer = new byte[BUFFER_SIZE];
		      int n;
		      // read returns -1 at end of stream, which ends the loop; a full 1024-byte buffer
		      // never yields a zero-length read.
		      while ((n = inputStream.read(buffer)) > 0) {
		        outputStream.write(buffer, 0, n);
		      }

		      inputStream.close();
		      outputStream.close();
		    } catch (IOException e) {
		      e.printStackTrace();
		      if (outFile != null) {
		        outFile.delete();
		      }
		      outFile = null;
		    }

		    return outFile;
		  }
		  /**
		   * Each call starts its own su shell, writes the commands one per line, then "exit", and
		   * returns once the shell has finished.
		   */
		  public void RunAsRoot(String[] cmds) throws IOException{
			    // Merging stderr into stdout lets the single read loop below drain both outputs.
			    Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
			    DataOutputStream os = new DataOutputStream(p.getOutputStream());
			    for (String tmpCmd : cmds) {
			      os.writeBytes(tmpCmd+"\n");
			    }
			    os.writeBytes("exit\n");  
			    os.flush();
			    os.close();
			    // read to the end, so that the shell never blocks on a full pipe
			    while (p.getInputStream().read() != -1) {
			    }
			    try {
			    	p.waitFor();
			    } catch (InterruptedException e) {
			    	e.printStackTrace();
			    }
			    // destroy runs after waitFor, including when the wait was interrupted.
			    p.destroy();
			  }
		  /**
		   * Restarts surfaceflinger and then zygote, which restarts the Android framework without
		   * a full reboot.
		   */
		  protected void sreboot() {
			// Eseguo sreboot
			String[] soft1 = new String[] {"setprop ctl.restart surfaceflinger"};
			String[] soft2 = new String[] {"setprop ctl.restart zygote"};
			try {
				// If the first call throws an IOException, the zygote restart is skipped.
				RunAsRoot(soft1);
				RunAsRoot(soft2);
				} catch (IOException e) {
				e.printStackTrace();
		    }
		}
		private void pro(){
			new AlertDialog.Builder(getActivity())
	    	.setTitle("Pro feature")
	    	.setIconAttribute(android.R.attr.alertDialogIcon)
			.setMessage("Upgrade your Android Tweaker to the PRO version for unlock this feature ").setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// The market scheme asks the Play Store app to open the pro package's listing.
					Uri uri = Uri.parse("market://details?id=net.syrolia.androidtweaker.pro");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
					    // When no installed app handles the market URI the exception is swallowed,
					    // so the tap does nothing.
					    startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
					}}})
			.setNegativeButton(android.R.string.cancel, null).create().show();}
		private void clearall() {
			new AlertDialog.Builder(getActivity())
	    	.setTitle(R.string.areyousure)
	    	.setIconAttribute(android.R.attr.alertDialogIcon)
			.setMessage(R.string.str_clearall)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			// Order matters: /system is remounted read-write first, then the current build.prop is
			// replaced by the .bkp copy, if there is one, then init.d scripts are removed. Each
			// step runs in a separate su shell.
			@Override
			public void onClick(DialogInterface dialog, int id) {
			//Rimuovo le Tweaks
			String[] clear1 = new String[] {"rm /system/build.prop"};
			String[] clear2 = new String[] {"mv /system/build.prop.bkp /system/build.prop"};
			String[] clear3 = new String[] {"rm /system/etc/init.d/*"};
			String[] mountrw = new String[] {"mount -o remount,rw /system"};
			// An IOException from any step skips all later steps.
			try {
				RunAsRoot(mountrw);
				// The backup check runs in the app's own process, not through su; without the
				// backup the current build.prop is left in place and only init.d is cleared.
				if (new File("/system/build.prop.bkp").exists()) {
					RunAsRoot(clear1);
					RunAsRoot(clear2);}
				RunAsRoot(clear3);}
			catch (IOException e) {
				e.printStackTrace();}
			}
			})
			.setNegativeButton(android.R.string.no, null).create().show();}
		}
