/*
 * Checks that sharing the photo at page index 1 from every grid and viewer starts a chooser
 * wrapping a send intent whose stream Uri names that photo's asset in the app's provider. The Uri
 * is then resolved through the content resolver, and its bytes, display name and size must match
 * the asset read straight from the assets. A second test checks that the provider refuses an asset
 * path with a FileNotFoundException carrying the app's own message.
 */
package iphone11.wallpapers.offline;

import static iphone11.wallpapers.offline.WallpaperTest.asset;
import static iphone11.wallpapers.offline.WallpaperTest.bytes;
import static iphone11.wallpapers.offline.WallpaperTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Content Uri prefix of the app's provider; an asset path is appended as it stands to name a
	 * file.
	 */
	private static final String PROVIDER = "content://iphone11.wallpapers.offline.provider.FileAssetProvider/";

	@Test
	public void sharedSecondPhotoResolvesToTheAssetsBytesAndSize() throws Exception {
		for (Class<? extends Activity> screen : WallpaperTest.all()) {
			final Activity activity = start(screen, 1);
			// Grids offer share as group 3 in the long-pressed second thumbnail's context menu;
			// viewers offer it in their options menu.
			if (WallpaperTest.GRIDS.contains(screen))
				WallpaperTest.chooseFromContextMenu(activity, 3);
			else
				WallpaperTest.chooseFromOptionsMenu(activity, R.id.share);

			// Pops the first recorded start, which must be the share chooser.
			final Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(activity.getString(R.string.share_using),
					chooser.getStringExtra(Intent.EXTRA_TITLE));
			final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// Page index 1 maps to photo_2, so the Uri is the prefix followed by that gallery's
			// photo_2.png path.
			assertEquals(Uri.parse(PROVIDER + asset(activity, 2)), stream);

			final ContentResolver resolver = activity.getContentResolver();
			final byte[] photo = bytes(activity.getAssets().open(asset(activity, 2)));
			// The screen's name is the assertion message, so a failure shows which gallery broke.
			assertArrayEquals(screen.getSimpleName(), photo, bytes(resolver.openInputStream(stream)));
			try (Cursor row = resolver.query(stream, null, null, null, null)) {
				row.moveToFirst();
				// The display name is the last path segment only, the same for every gallery.
				assertEquals("photo_2.png", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
				assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
			}
		}
	}

	@Test
	public void missingAssetCannotBeOpened() {
		// A path the provider must refuse; the full Uri is expected inside the error text.
		final Uri missing = Uri.parse(PROVIDER + "Gallery215278/gallery_1024538_758708_215278/photo_9.png");
		try {
			RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing);
			// Reached only if opening did not throw.
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing),
					e.getMessage());
		}
	}
}
