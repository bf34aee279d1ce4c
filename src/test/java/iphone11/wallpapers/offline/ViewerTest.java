/*
 * Tests the photo viewers: each must open on the requested page, load that page's photo with
 * captions hidden, page forward and back, and offer share and set-as-wallpaper but no captions
 * item. Pages are found by their title text, read from the gallery's string arrays. A second test
 * restores each viewer from a saved state whose CaptionState is true and expects the first page's
 * caption panel shown with the first caption.
 */
package iphone11.wallpapers.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	/** The named photo array (titles, captions) of the viewer's gallery. */
	static String[] array(Class<? extends Activity> viewer, String name) {
		// The array name drops the viewer suffix, e.g. Gallery215278_Content with "titles" gives
		// Gallery215278_photo_titles; an unknown name yields id 0 and getStringArray throws.
		final android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
		return resources.getStringArray(resources.getIdentifier(
				viewer.getSimpleName().replace("_Content", "") + "_photo_" + name, "array",
				RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** The pager's page whose title is the given one. */
	static View page(ViewPager pager, String title) {
		// Only pages the pager holds as children are searched, and child order need not follow
		// page order, hence matching by title; a page not currently held gives null.
		for (int i = 0; i < pager.getChildCount(); ++i)
			if (title.equals(((TextView) pager.getChildAt(i).findViewById(R.id.title)).getText().toString()))
				return pager.getChildAt(i);
		return null;
	}

	@Test
	public void eachViewerShowsTheChosenPhotoPagesAndOffersShareAndWallpaper() throws Exception {
		for (Class<? extends Activity> viewer : WallpaperTest.VIEWERS) {
			final Activity activity = WallpaperTest.start(viewer, 2);
			final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
			final String[] titles = array(viewer, "titles");
			// start passed page index 2, so the pager must have opened there.
			assertEquals(2, pager.getCurrentItem());
			final View third = page(pager, titles[2]);
			assertNotNull(GridTest.awaitImage((ImageView) third.findViewById(R.id.photo)));
			assertEquals(View.GONE, third.findViewById(R.id.caption_panel).getVisibility());

			// The looper is drained after each move so the pager builds the new neighbouring pages
			// before they are looked up.
			pager.setCurrentItem(3);
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(page(pager, titles[3]));
			pager.setCurrentItem(2);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, pager.getCurrentItem());

			final Menu menu = shadowOf(activity).getOptionsMenu();
			assertNotNull(menu.findItem(R.id.share));
			assertNotNull(menu.findItem(R.id.set_as_wallpaper));
			// Share and set-as-wallpaper are present, the captions entry is not.
			assertNull(menu.findItem(R.id.captions));
		}
	}

	@Test
	public void restoredViewerShowsCaptionsAsItsCaptionStateSays() throws Exception {
		final Bundle state = new Bundle();
		state.putBoolean("CaptionState", true);
		for (Class<? extends Activity> viewer : WallpaperTest.VIEWERS) {
			// The bundle goes in as saved instance state; with no index extra the first page is
			// expected.
			final Activity activity = Robolectric.buildActivity(viewer).setup(state).visible().get();
			final View first = page((ViewPager) activity.findViewById(R.id.pager), array(viewer, "titles")[0]);
			assertEquals(View.VISIBLE, first.findViewById(R.id.caption_panel).getVisibility());
			// Captions line up with titles by index, so entry 0 belongs to the first page.
			assertEquals(array(viewer, "captions")[0], ((TextView) first.findViewById(R.id.caption)).getText().toString());
		}
	}
}
