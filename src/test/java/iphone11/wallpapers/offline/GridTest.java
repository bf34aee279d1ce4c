/*
 * Robolectric tests of the photo grids and the image loader. The first opens each grid in
 * WallpaperTest.GRIDS, waits for every thumbnail, taps the third cell and checks that the viewer
 * opens at that page. The second drives ImageLoader directly to check its cache, its tag check on
 * recycled views, and that an unreadable asset is neither delivered nor cached.
 */
package iphone11.wallpapers.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

	/** Runs the main looper until the view shows an image, as it does once the loader is done. */
	static Drawable awaitImage(ImageView view) throws InterruptedException {
		// Polls at most 200 times with a 10 ms sleep, about two seconds: the decode runs on the
		// loader's own thread, and only the task it posts to the main looper sets the drawable,
		// which idling runs.
		for (int i = 0; (i < 200) && (view.getDrawable() == null); ++i) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getDrawable();
	}

	@Test
	public void eachGridShowsEveryThumbnailAndOpensTheTappedPhoto() throws Exception {
		for (Class<? extends Activity> grid : WallpaperTest.GRIDS) {
			final Activity activity = Robolectric.buildActivity(grid).setup().visible().get();
			shadowOf(Looper.getMainLooper()).idle();
			final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
			assertEquals(4, recycler.getChildCount());
			for (int i = 0; i < recycler.getChildCount(); ++i)
				assertNotNull(awaitImage((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)));

			// Tapping the third cell (index 2) must open the grid's _Content viewer with page 2
			// current.
			recycler.getChildAt(2).performClick();
			final Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(grid.getName() + "_Content", opened.getComponent().getClassName());
			final AndromoActivity viewer = Robolectric.buildActivity(
					Class.forName(opened.getComponent().getClassName()).asSubclass(AndromoActivity.class), opened)
					.setup().get();
			assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
		}
	}

	@Test
	public void loaderCachesAndSkipsARecycledView() throws Exception {
		// The loader is a process-wide singleton; clearing its static field through reflection
		// gives this test an empty cache whatever earlier tests loaded.
		final Field instance = ImageLoader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		final ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
		final String path = "Gallery215274/gallery_1024538_758708_215274/photo_1.png";
		final ImageView shown = new ImageView(RuntimeEnvironment.getApplication());
		final ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
		shown.setTag(path);
		recycled.setTag("Gallery215274/gallery_1024538_758708_215274/photo_2.png");

		// Both requests miss the cache and return null; only a view still tagged with the path
		// takes the image, so recycled, tagged with photo_2, stays empty.
		assertNull(loader.loadDrawable(path, new ImageLoadCallback(recycled, path)));
		assertNull(loader.loadDrawable(path, new ImageLoadCallback(shown, path)));
		final Drawable loaded = awaitImage(shown);
		assertNotNull(loaded);
		assertNull(recycled.getDrawable());
		// Now the cache hits and returns the very drawable the callback set.
		assertSame(loaded, loader.loadDrawable(path, new ImageLoadCallback(shown, path)));

		// An asset that is not there never reaches its view and is not cached.
		final String missing = "Gallery215274/gallery_1024538_758708_215274/missing.png";
		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setTag(missing);
		assertNull(loader.loadDrawable(missing, new ImageLoadCallback(view, missing)));
		assertNull(awaitImage(view));
		// Still null after the failed load, so nothing was put in the cache.
		assertNull(loader.loadDrawable(missing, new ImageLoadCallback(view, missing)));
	}
}
