/*
 * Builds a tools screen whose buttons and toggles run shell commands as root to install scripts
 * and binaries from the app's assets into system folders, remove them, reboot the device or run a
 * backup. Each install path copies an asset into the app cache with writeAssetToCacheFile, then
 * passes one-command arrays to RunAsRoot in a fixed order: remount /system read-write, move the
 * file, set mode and owner, and sometimes run it. Toggle states persist in the private "tools"
 * preferences, which are read when the view is built and written on each click. Several controls
 * only open the upgrade prompt in pro(), and the reboot, soft reboot and backup actions first ask
 * for confirmation.
 */
package net.syrolia.androidtweaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.syrolia.androidtweaker.free.R;

/**
 * Fragment with no fields: all state lives in local finals captured by the click listeners and in
 * the shared preferences, so each call to onCreateView wires a fresh set of listeners to the newly
 * inflated views.
 */
public class Tools extends Fragment {

   @Override
            public void onAttach(Activity activity) {
                super.onAttach(activity);
                }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout ll=null;
        
                // With no container there is nothing to attach to, so no view is inflated and none
                // of the listeners below are set.
                if(container == null){
                        return null;
                        }else{
                                // attachToRoot is false because the fragment host adds the
                                // returned view to the container itself.
                                ll=(LinearLayout) inflater.inflate(R.layout.tools, container, false);

//Buttons and toggles
final Button reboot = (Button) ll.findViewById(R.id.reboot);
final Button sreboot = (Button) ll.findViewById(R.id.sreboot);
final Button zipalignow = (Button) ll.findViewById(R.id.zipalignow);
final Button sqlnow = (Button) ll.findViewById(R.id.sqlnow);
final ToggleButton loopy = (ToggleButton) ll.findViewById(R.id.loopy);
final ToggleButton lowermem = (ToggleButton) ll.findViewById(R.id.lowermem);
final ToggleButton sqlinit = (ToggleButton) ll.findViewById(R.id.sqlinit);
final ToggleButton zipaligninit = (ToggleButton) ll.findViewById(R.id.zipaligninit);
final Button initinstall = (Button) ll.findViewById(R.id.initinstall);
final Button nandroid = (Button) ll.findViewById(R.id.nandroid);
// Each command array holds one command, so each RunAsRoot call below runs that command in its own
// su session.
final String[] mountrw={"mount -o remount,rw /system" };
//init.d permission commands
final String[] setpermi1={"chmod 755 /system/etc/init.d/*" };
final String[] setpermi2={"chown root:shell /system/etc/init.d/*" };

// The "tools" preferences are private to this app. The toggle states below are read from
// and saved to it.
final SharedPreferences tools = getActivity().getSharedPreferences("tools", Context.MODE_PRIVATE);
//End of buttons and toggles

//Zipalign Now
zipalignow.setOnClickListener(new View.OnClickListener(){
public void onClick(View v){          
        pro();
        }});
//SQLITE Now
sqlnow.setOnClickListener(new View.OnClickListener(){
public void onClick(View v){          
        pro();
        }});

// Kernel Sysctl Kernel Optimizer
boolean loopyck = tools.getBoolean("loopyck", false);
// The stored flag defaults to false when the key has never been written, so a first launch shows
// every toggle off.
if (loopyck == true) loopy.setChecked(true); else if (loopyck == false) loopy.setChecked(false);
loopy.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){          
                // By the time onClick runs, the click has already flipped the toggle, so
                // isChecked() being true means the user turned it on. It is forced back off before
                // the upgrade prompt, and this handler never writes "loopyck", so the toggle stays
                // off across launches.
                if(loopy.isChecked()) {
			loopy.setChecked(false);
			pro();
                } else {
			loopy.setChecked(false);
		}
                }
        });
// Lower Memory Killer
boolean lowermemck = tools.getBoolean("lowermemck", false);
if (lowermemck == true) lowermem.setChecked(true); else if (lowermemck == false) lowermem.setChecked(false);
lowermem.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){          
                // The flag is committed before any root command runs, and RunAsRoot neither checks
                // exit status nor is its IOException rethrown, so a failed install still leaves
                // "lowermemck" stored as true.
                if(lowermem.isChecked()){
                        //write the ELMK script to the cache dir
                        writeAssetToCacheFile("BAMTweakerELMK");
                        //move the asset to init.d
                        String[] move={"mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerELMK /etc/init.d/"};
			SharedPreferences.Editor editor = tools.edit();
			editor.putBoolean("lowermemck", true);
			editor.commit();
			try {
                        // The remount comes first so the move can write under /system, and the
                        // chmod and chown calls come after the move so they find the file already
                        // in place.
                        RunAsRoot(mountrw);
			RunAsRoot(move);
                        RunAsRoot(setpermi1);
                        RunAsRoot(setpermi2);
                        } catch (IOException e) {
			e.printStackTrace();
                                }
                }   else {			
                        SharedPreferences.Editor editor = tools.edit();
			editor.putBoolean("lowermemck", false);
			editor.commit();
			// Turning the toggle off clears the flag and deletes only this one script; the
			// permissions set earlier on other init.d files are left as they are.
			String[] disable={"rm /etc/init.d/BAMTweakerELMK"};
			try {
			RunAsRoot(mountrw);
			RunAsRoot(disable);
                                } catch (IOException e) {
			e.printStackTrace();
                                }
		}
                }
        });
//onandroid backup
nandroid.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){          
                onandroid();
                }});
// Sqlite Init.d
boolean sqlinick = tools.getBoolean("sqlinick", false);
if (sqlinick == true) sqlinit.setChecked(true); else if (sqlinick == false) sqlinit.setChecked(false);
sqlinit.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){          
                if(sqlinit.isChecked()){
                        //write the sqlite script to the cache dir
                        writeAssetToCacheFile("sqlite_optimize");
                        //move the asset to init.d
                        String[] move={"mv /data/data/net.syrolia.androidtweaker.free/cache/sqlite_optimize /etc/init.d/"};
			SharedPreferences.Editor editor = tools.edit();
			editor.putBoolean("sqlinick", true);
			editor.commit();
			try {
                        RunAsRoot(mountrw);
			RunAsRoot(move);
                        RunAsRoot(setpermi1);
                        RunAsRoot(setpermi2);
                        } catch (IOException e) {
			e.printStackTrace();
                                }
                }   else {			
                        SharedPreferences.Editor editor = tools.edit();
			editor.putBoolean("sqlinick", false);
			editor.commit();
			String[] disable={"rm /etc/init.d/sqlite_optimize"};
			try {
			RunAsRoot(mountrw);
			RunAsRoot(disable);
                                } catch (IOException e) {
			e.printStackTrace();
                                }
		}
                }
        });
// Zipalign
boolean zipaligninitck = tools.getBoolean("zipaligninitck", false);
if (zipaligninitck == true) zipaligninit.setChecked(true); else if (zipaligninitck == false) zipaligninit.setChecked(false);
zipaligninit.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){          
                // Unlike the other toggles, this installs two assets, the binary into /system/xbin
                // and the script into init.d, and sets the mode and owner of each file by name.
                if(zipaligninit.isChecked()){
                        //write the zipalign binary and script to the cache dir
                        writeAssetToCacheFile("zipalign");
                        writeAssetToCacheFile("BAMTweakerZipalign");
                        //move the assets to init.d and xbin
                        String[] mvscript={"mv /data/data/net.syrolia.androidtweaker.free/cache/BAMTweakerZipalign /system/etc/init.d/"};
                        String[] mvbin={"mv /data/data/net.syrolia.androidtweaker.free/cache/zipalign /system/xbin/"};
                        String[] setperm1={"chmod 755 /system/xbin/zipalign"};
                        String[] setperm2={"chown root:shell /system/xbin/zipalign"};
                        String[] setperm3={"chmod 755 /system/etc/init.d/BAMTweakerZipalign"};
                        String[] setperm4={"chown root:shell /system/etc/init.d/BAMTweakerZipalign"};
                        String[] zipalign={"sh /system/etc/init.d/BAMTweakerZipalign"};
			SharedPreferences.Editor editor = tools.edit();
			editor.putBoolean("zipaligninitck", true);
			editor.commit();
			try {
                        RunAsRoot(mountrw);
			RunAsRoot(mvscript);
			RunAsRoot(mvbin);
                        RunAsRoot(setperm1);
                        RunAsRoot(setperm2);
                        RunAsRoot(setperm3);
                        RunAsRoot(setperm4);
                        // The script is run once right away through sh, and because RunAsRoot
                        // waits for the shell to end, the click handler returns only after the
                        // script finishes.
                        RunAsRoot(zipalign);
                        } catch (IOException e) {
                        e.printStackTrace();
                                }
                }   else {			
                        SharedPreferences.Editor editor = tools.edit();
			editor.putBoolean("zipaligninitck", false);
			editor.commit();
			// Disabling deletes only the script; the zipalign binary moved into /system/xbin stays
			// in place.
			String[] disable={"rm /etc/init.d/BAMTweakerZipalign"};
			try { 
			RunAsRoot(mountrw);
			RunAsRoot(disable);
                                } catch (IOException e) {
			e.printStackTrace();
                                }
		}
                }
        });
//initinstall
initinstall.setOnClickListener(new View.OnClickListener(){
public void onClick(View v){          
        pro();
        }});
//reboot
reboot.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){
                confirmReboot();
                }});
//soft reboot
sreboot.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){
                confirmSoftReboot();
                }});

        }
return ll;
        }
//sql dialog wizard
private void StartSQLDialog(){
        // The two dialog buttons pick which sqlite3 build is installed: the positive button uses
        // the JELLYBEAN asset and the negative button the GB / ICS one, and both then run the same
        // optimize script.
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
        myAlertDialog.setTitle("");
        myAlertDialog.setMessage("Choose your Android Version");
        myAlertDialog.setPositiveButton("JELLYBEAN", new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which) {
        //sqlite3_jb
        writeAssetToCacheFile("sqlite3_jb");
        writeAssetToCacheFile("sqlite_optimize");
        String[] mvscript={"mv /data/data/net.syrolia.androidtweaker.free/cache/sqlite_optimize /system/xbin/" };
        // The move also renames the build-specific asset to plain sqlite3 in /system/xbin.
        String[] mvbin={"mv /data/data/net.syrolia.androidtweaker.free/cache/sqlite3_jb /system/xbin/sqlite3" };
        String[] setperm1={"chmod 755 /system/xbin/sqlite3" };
        String[] setperm2={"chown root:shell /system/xbin/sqlite3" };
        String[] setperm3={"chmod 755 /system/xbin/sqlite_optimize" };
        String[] setperm4={"chown root:shell /system/xbin/sqlite_optimize" };
        String[] runsqljb={"sh /system/xbin/sqlite_optimize" };
        String[] mountrw={"mount -o remount,rw /system" };
        
        try {
	RunAsRoot(mountrw);
	RunAsRoot(mvscript);
        RunAsRoot(mvbin);
        RunAsRoot(setperm1);
        RunAsRoot(setperm2);
        RunAsRoot(setperm3);
        RunAsRoot(setperm4);
        RunAsRoot(runsqljb);

        } catch (IOException e) {
        e.printStackTrace();
                }
//progress bar stuff
final ProgressDialog myPd_ring=ProgressDialog.show(getActivity(), "Please wait", "Defragging and optimizing your SQL Databases!", true);
myPd_ring.setCancelable(false);
new Thread(new Runnable() {
        @Override
        public void run() {
        try{
                // If the sleep is interrupted, the exception is swallowed and the dialog is
                // dismissed at once.
                Thread.sleep(7000);
          } catch (Exception e) {
                }
        myPd_ring.dismiss();
                }
        }).start();
        }});
        // Same steps as the JELLYBEAN branch, with only the sqlite3 asset name changed.
        myAlertDialog.setNegativeButton("GB / ICS", new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which) {
        writeAssetToCacheFile("sqlite3_gbics");
        writeAssetToCacheFile("sqlite_optimize");
        String[] mvscript={"mv /data/data/net.syrolia.androidtweaker.free/cache/sqlite_optimize /system/xbin/" };
        String[] mvbin={"mv /data/data/net.syrolia.androidtweaker.free/cache/sqlite3_gbics /system/xbin/sqlite3" };
        String[] setperm1={"chmod 755 /system/xbin/sqlite3" };
        String[] setperm2={"chown root:shell /system/xbin/sqlite3" };
        String[] setperm3={"chmod 755 /system/xbin/sqlite_optimize" };
        String[] setperm4={"chown root:shell /system/xbin/sqlite_optimize" };
        String[] runsqljb={"sh /system/xbin/sqlite_optimize" };
        String[] mountrw={"mount -o remount,rw /system" };
        
        try {
	RunAsRoot(mountrw);
	RunAsRoot(mvscript);
        RunAsRoot(mvbin);
        RunAsRoot(setperm1);
        RunAsRoot(setperm2);
        RunAsRoot(setperm3);
        RunAsRoot(setperm4);
        RunAsRoot(runsqljb);

        } catch (IOException e) {
        e.printStackTrace();
                }
//progress bar stuff
final ProgressDialog myPd_ring=ProgressDialog.show(getActivity(), "Please wait", "Defragging and optimizing your SQL Databases!", true);
myPd_ring.setCancelable(false);
new Thread(new Runnable() {
        @Override
        public void run() {
        try{
                Thread.sleep(7000);
          } catch (Exception e) {
                }
        myPd_ring.dismiss();
                }
        }).start();
        
        
        }});
        myAlertDialog.show();
        }
//reboot wizard
private void confirmReboot() {
     // Only the Yes button runs a command; the No button has a null listener, so it just closes
     // the dialog.
     new AlertDialog.Builder(getActivity())
      .setTitle("Reboot")
      .setIconAttribute(android.R.attr.alertDialogIcon)
      .setMessage("Are you sure you want to Reboot your device?")
      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int id) {
//reboot device
        String[] reboot={"reboot" };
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
//softreboot wizard
private void confirmSoftReboot() {
     new AlertDialog.Builder(getActivity())
      .setTitle("Soft Reboot")
      .setIconAttribute(android.R.attr.alertDialogIcon)
      .setMessage("Are you sure you want to Reboot your device?")
      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int id) {
//soft reboot device
        String[] soft1={"setprop ctl.restart surfaceflinger" };
        String[] soft2={"setprop ctl.restart zygote" };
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
        private void onandroid() {
     // Before the backup runs, the busybox and onandroid assets are installed into /system/xbin
     // with mode 755 and owner root:shell, in the same pattern as the other installers.
     new AlertDialog.Builder(getActivity())
      .setTitle("Nandroid Backup")
      .setIconAttribute(android.R.attr.alertDialogIcon)
      .setMessage(R.string.str_nandroidq)
      .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int id) {
         writeAssetToCacheFile("busybox");
         writeAssetToCacheFile("onandroid");
         String[] mountrw={"mount -o remount,rw /system" };
         String[] mvbin={"mv /data/data/net.syrolia.androidtweaker.free/cache/onandroid /system/xbin/"};
         String[] mvbin2={"mv /data/data/net.syrolia.androidtweaker.free/cache/busybox /system/xbin/"};
         String[] setperm1={"chmod 755 /system/xbin/onandroid"};
         String[] setperm2={"chown root:shell /system/xbin/onandroid"};
         String[] setperm3={"chmod 755 /system/xbin/busybox"};
         String[] setperm4={"chown root:shell /system/xbin/busybox"};
         String[] run={"onandroid -u"};
         String[] exit={"exit"};
         try{
	 RunAsRoot(mountrw);
	 RunAsRoot(mvbin);
	 RunAsRoot(mvbin2);
         RunAsRoot(setperm1);
         RunAsRoot(setperm2);
         RunAsRoot(setperm3);
         RunAsRoot(setperm4);
         // The backup tool is called by its bare name, so it is found through the root shell's
         // PATH rather than by a full path.
         RunAsRoot(run);
         RunAsRoot(exit);
             
         }catch(IOException e){
         e.printStackTrace();
                 }
              }
         })
      .setNegativeButton(android.R.string.no, null)
      .create()
      .show();
        }
private File writeAssetToCacheFile(String assetName) {
       // Uses the asset name as the cache file name, so the file ends up at
       // <cacheDir>/<assetName>, the path the mv commands above expect.
       return writeAssetToCacheFile(assetName, assetName);
}

/**
 * Copies an asset into the app cache directory and returns the new file, or null after an
 * IOException; callers in this class ignore the return value and move the file by its fixed path.
 */
private File writeAssetToCacheFile(String assetName, String fileName) {
        File file = null;

        try {
                InputStream in = getActivity().getAssets().open(assetName);
                file = new File(getActivity().getCacheDir(), fileName);
                FileOutputStream out = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at the end of the asset, which ends the loop; for example a
                // 2500-byte asset is written as chunks of 1024, 1024 and 452 bytes.
                while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                }

                in.close();
                out.close();
        } catch (IOException e) {
                e.printStackTrace();

                // file is still null if opening the asset failed, so there is nothing to delete;
                // otherwise the partly written file is removed so no truncated copy stays in the
                // cache.
                if (file != null) {
                file.delete();
                file = null;
                }
        }
        return file;
}
//gotopro
private void pro() {
        // Shown by every control that is limited to the upgrade; Cancel only closes the dialog.
        new AlertDialog.Builder(getActivity())
                        .setTitle("Pro feature")
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setMessage("Upgrade your Android Tweaker to the PRO version for unlock this feature ")
                        .setPositiveButton("Upgrade to Pro",
                                        new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                        Uri uri = Uri.parse("market://details?id=net.syrolia.androidtweaker.pro");
                                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                        try {
                                                        // If no installed app handles the market: URI, the
                                                        // exception is caught and the click does nothing.
                                                        startActivity(goToMarket);
                                                                } catch (ActivityNotFoundException e) {
                                                                }
                                                }
                                        })
                        .setNegativeButton(android.R.string.cancel, null).create()
                        .show();
                }
//Runs the given commands in a root shell

public void RunAsRoot(String[] cmds) throws IOException {
// Each call starts its own su process and returns once it has finished, without checking its exit
// status. Steps split across several calls therefore run in separate shells, one after another.
Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
// Standard error is merged into standard output, so the single read loop below drains both and no
// separate error pipe can fill up.
DataOutputStream os = new DataOutputStream(p.getOutputStream());
for (String tmpCmd : cmds) {

// Each command is written as its own line, so the shell runs them in array order.
os.writeBytes(tmpCmd+"\n"); }
// exit ends the shell after the last command, which lets its output reach end-of-stream and the
// read loop finish.
os.writeBytes("exit\n");
os.flush();
os.close();
// read to the end, so that the shell never blocks on a full pipe
while (p.getInputStream().read() != -1) {
}
try {
    // Waiting only after the output is drained keeps the shell from stalling on a full pipe; an
    // interrupt is printed and the method goes on to destroy the process.
    p.waitFor();
} catch (InterruptedException e) {
    e.printStackTrace();
}
// By now the process has normally exited, so destroy only frees what is left of it before the
// method returns.
p.destroy();
            }
}
