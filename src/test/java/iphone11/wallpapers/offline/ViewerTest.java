package iphone11.wallpapers.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
	static final String[] VIEWERS = { "215274", "215278", "215279", "215280", "215281", "215290" };

	static Class<? extends AndromoActivity> viewer(String gallery) throws ClassNotFoundException {
		return Class.forName("iphone11.wallpapers.offline.Gallery" + gallery + "_Content").asSubclass(AndromoActivity.class);
	}

	static String[] array(String gallery, String name) {
		final android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
		return resources.getStringArray(resources.getIdentifier("Gallery" + gallery + "_photo_" + name, "array",
				RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** The pager's page whose title is the given one. */
	static View page(ViewPager pager, String title) {
		for (int i = 0; i < pager.getChildCount(); ++i)
			if (title.equals(((TextView) pager.getChildAt(i).findViewById(R.id.title)).getText().toString()))
				return pager.getChildAt(i);
		return null;
	}

	@Test
	public void eachViewerShowsTheChosenPhotoPagesAndOffersShareAndWallpaper() throws Exception {
		for (String gallery : VIEWERS) {
			final Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer(gallery)).putExtra("index_position", 2);
			final AndromoActivity activity = Robolectric.buildActivity(viewer(gallery), intent).setup().visible().get();
			final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
			final String[] titles = array(gallery, "titles");
			assertEquals(2, pager.getCurrentItem());
			final View third = page(pager, titles[2]);
			assertNotNull(GridTest.awaitImage((ImageView) third.findViewById(R.id.photo)));
			assertEquals(View.GONE, third.findViewById(R.id.caption_panel).getVisibility());

			pager.setCurrentItem(3);
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(page(pager, titles[3]));
			pager.setCurrentItem(2);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, pager.getCurrentItem());

			final Menu menu = shadowOf(activity).getOptionsMenu();
			assertNotNull(menu.findItem(R.id.share));
			assertNotNull(menu.findItem(R.id.set_as_wallpaper));
			assertNull(menu.findItem(R.id.captions));
		}
	}

	@Test
	public void restoredViewerShowsCaptionsAsItsCaptionStateSays() throws Exception {
		final Bundle state = new Bundle();
		state.putBoolean("CaptionState", true);
		for (String gallery : VIEWERS) {
			final AndromoActivity activity = Robolectric.buildActivity(viewer(gallery)).setup(state).visible().get();
			final View first = page((ViewPager) activity.findViewById(R.id.pager), array(gallery, "titles")[0]);
			assertEquals(View.VISIBLE, first.findViewById(R.id.caption_panel).getVisibility());
			assertEquals(array(gallery, "captions")[0], ((TextView) first.findViewById(R.id.caption)).getText().toString());
		}
	}
}
