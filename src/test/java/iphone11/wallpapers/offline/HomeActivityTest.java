/*
 * Robolectric tests of navigation. The first starts whatever activity the package's launch intent
 * names, reads the labels of the ListView it shows, and checks that tapping the third row starts
 * Gallery215281. The second opens a gallery and a viewer and checks the toolbar title, the Up
 * affordance, the window background a detail screen gets, and that Up starts the home screen and
 * finishes the screen.
 */
package iphone11.wallpapers.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void launcherListsTheSixScreensAndOpensTheTappedOne() throws Exception {
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("iphone11.wallpapers.offline");
		@SuppressWarnings("unchecked")
		final Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		final Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

		// HomeActivity sets the ListView itself as its content, so it is the first child of
		// android.R.id.content.
		final ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		final List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); ++i)
			titles.add(list.getAdapter().getItem(i).toString());
		assertEquals(Arrays.asList("Colours", "Shapes", "Pastel", "Bright", "Featured", "Night"), titles);

		// Position 2, the Pastel row, must start Gallery215281.
		list.performItemClick(null, 2, 2);
		assertEquals(Gallery215281.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryAndViewerShowTheirTitleAndLeadUpToHome() {
		for (Class<? extends AndromoActivity> screen : Arrays.asList(Gallery215280.class, Gallery215279_Content.class)) {
			final AndromoActivity activity = Robolectric.buildActivity(screen).setup().get();
			final ActionBar bar = activity.getSupportActionBar();
			assertEquals(activity.getTitle().toString(), bar.getTitle().toString());
			assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
			// A detail screen lays its pinned DetailOverrides style, with a black window, over the theme.
			final TypedValue background = new TypedValue();
			activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
			assertEquals(activity.isDetailActivity(), background.resourceId == android.R.color.black);

			// Selecting home acts as the Up button; AndromoActivity handles it only when the
			// parent is reachable, then starts HomeActivity with CLEAR_TOP and finishes.
			activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
			assertEquals(HomeActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}
}
