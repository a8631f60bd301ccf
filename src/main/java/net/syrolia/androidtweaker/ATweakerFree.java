package net.syrolia.androidtweaker;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import net.syrolia.androidtweaker.free.R;

/**
 * Main activity of the free build: makes a one-time copy of build.prop, asks for root, and hosts
 * the settings pages in a swipeable pager above an ad banner.
 */
public class ATweakerFree extends FragmentActivity {
		
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    List<Fragment> fragments = new Vector < Fragment > ();
    List<String> fragmentTitles = new Vector < String > ();
    private AdView adView;
    private Process rootRequest;
    /**
     * Single-command arrays, because RunAsRoot takes a list of shell lines.
     */
    final String[] mountrw = {"mount -o remount,rw /system"};
    final String[] backup = {"cp /system/build.prop /system/build.prop.bkp"};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        //Welcome Dialog
        AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(
        this);
        alertDialogBuilder.setTitle(R.string.str_welcomedialogtitle);
        alertDialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
        alertDialogBuilder.setMessage(R.string.str_welcomedialogtext);
        alertDialogBuilder.setPositiveButton(R.string.str_welcomedialogok,null);
        alertDialogBuilder.create();
        alertDialogBuilder.show();
		
        // Only the first backup is ever made; once build.prop.bkp exists it is never overwritten,
        // so it keeps the file as it was before any tweak.
        File f = new File("/system/build.prop.bkp");
        if(!f.exists()) {
        	try {
        		RunAsRoot(mountrw);
        		RunAsRoot(backup);
        	} catch(IOException e) {
        		e.printStackTrace();
        	}
        }
        
        // Super User Req.
        Runtime runtime = Runtime.getRuntime();
		try {
			// Starts su once at launch so the root grant is asked for up front; the process itself
			// is not used afterwards, and ends with the activity.
			rootRequest = runtime.exec("su");
		} catch ( IOException e ) {
			e.printStackTrace();
		} 
		
        // one page per fragment, titled by its class name
        fragments.add(Fragment.instantiate(this, Welcome.class.getName()));
        // Titles are matched to fragments by list index, so each add to one list needs a matching
        // add to the other. Renaming a page class changes its tab text.
        fragmentTitles.add (Welcome.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, Performance.class.getName()));
        fragmentTitles.add(Performance.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, Battery.class.getName()));
        fragmentTitles.add(Battery.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, Network.class.getName()));
        fragmentTitles.add(Network.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, Images.class.getName()));
        fragmentTitles.add(Images.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, Audio.class.getName()));
        fragmentTitles.add(Audio.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, GPS.class.getName()));
        fragmentTitles.add(GPS.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, Kernel.class.getName()));
        fragmentTitles.add(Kernel.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, Misc.class.getName()));
        fragmentTitles.add(Misc.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, Tools.class.getName()));
        fragmentTitles.add(Tools.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, Additional.class.getName()));
        fragmentTitles.add(Additional.class.getSimpleName());
        
        fragments.add(Fragment.instantiate(this, About.class.getName()));
        fragmentTitles.add(About.class.getSimpleName());

        // The layout may supply either a tab strip or a plain title strip, so both are styled, and
        // any other view type is left untouched.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        View pagerStrip = findViewById(R.id.pagerTabStrip);
        if (pagerStrip instanceof PagerTabStrip) {
            PagerTabStrip pagerTabStrip = (PagerTabStrip) pagerStrip;
            // underline only the current tab, not the full strip
            pagerTabStrip.setDrawFullUnderline(false);
            pagerTabStrip.setTabIndicatorColorResource(
            android.R.color.holo_blue_dark);
        } else if (pagerStrip instanceof PagerTitleStrip) {
            PagerTitleStrip pagerTitleStrip = (PagerTitleStrip) pagerStrip;
            pagerTitleStrip.setTextColor(getResources().getColor(
            android.R.color.white));
        }

        // PagerAdapter is just basic wrapper to feed ViewPager
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(),
        fragments, fragmentTitles);
        mViewPager.setAdapter(mPagerAdapter);
        // Always opens on the first page, the Welcome fragment.
        mViewPager.setCurrentItem(0);
        
        // Admob
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout)findViewById(R.id.banner);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
    }
    
    /**
     * Writes each command as one line to a new su shell, then "exit" so the shell ends after the
     * list. It reads the shell's output to its end and waits for the shell to exit, so commands
     * sent by separate calls run one after another.
     */
    public void RunAsRoot(String[] cmds) throws IOException{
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
  	  p.destroy();
  	}
    
    @Override
    public void onDestroy() {
		// The banner is destroyed before the activity finishes tearing down.
		if (adView != null) {
			adView.destroy();
		}
		if (rootRequest != null) {
			rootRequest.destroy();
		}
		super.onDestroy();
	}
	}
