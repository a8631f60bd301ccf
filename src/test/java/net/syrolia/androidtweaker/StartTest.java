/*
 * Checks what a user sees on first start: the welcome dialog, the build.prop backup sent to su,
 * the twelve titled pager pages, and the ad banner, which hides when the activity is destroyed. It
 * also checks that the GPS, Additional and About pages show their text.
 */
package net.syrolia.androidtweaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import net.syrolia.androidtweaker.free.R;

public class StartTest extends TweakerTestBase {

	@Test
	public void startShowsWelcomeBacksUpBuildPropAsksRootOnceAndHostsTwelvePagesAboveTheBanner() throws Exception {
		assertTrue(dialog().isShowing());
		assertEquals(activity.getString(R.string.str_welcomedialogtitle), title());
		assertEquals(activity.getString(R.string.str_welcomedialogtext), shadowOf(dialog()).getMessage());
		assertEquals("OK", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// one more su, the root request, is still running (see startApp)
		assertEquals(List.of(MOUNT, "cp /system/build.prop /system/build.prop.bkp"), startLines);
		// the copy waits for the remount: RunAsRoot returns once its su has ended
		activity.RunAsRoot(activity.backup);
		// activity.backup holds only the copy command, so the remount line seen at start came from
		// a separate call.
		assertEquals(List.of("cp /system/build.prop /system/build.prop.bkp"), su());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertTrue(pager.findViewById(R.id.pagerTabStrip) instanceof PagerTabStrip);
		List<CharSequence> titles = new ArrayList<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.add(pager.getAdapter().getPageTitle(i));
		}
		// The titles follow the page index constants of TweakerTestBase, from Welcome at 0 to
		// About at 11.
		assertEquals(Arrays.asList("Welcome", "Performance", "Battery", "Network", "Images", "Audio", "GPS",
				"Kernel", "Misc", "Tools", "Additional", "About"), titles);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(activity.fragments.get(WELCOME).getView().isShown());

		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.banner);
		View ad = banner.getChildAt(0);
		assertTrue(ad instanceof AdView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		controller.pause().stop().destroy();
		assertEquals(View.GONE, ad.getVisibility());
		// The root-request su was marked as seen when startApp read the log, so allSuProcessesEnd
		// does not wait for it. This call waits up to ten seconds for it to exit and throws
		// TimeoutException if it does not.
		rootRequest.onExit().get(10, TimeUnit.SECONDS);
	}

	@Test
	public void gpsAdditionalAndAboutShowTheirText() {
		assertShows(GPS, R.string.str_gpsintro);
		assertShows(ADDITIONAL, R.string.str_additional);
		assertShows(ABOUT, R.string.app_name);
	}

	private void assertShows(int index, int text) {
		ArrayList<View> found = new ArrayList<>();
		page(index).findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		// isShown is true only if the view and all its ancestors are visible, and requiring
		// exactly one match keeps a duplicate of the text from passing.
		assertTrue(found.get(0).isShown());
	}
}
