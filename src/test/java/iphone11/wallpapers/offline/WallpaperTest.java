/*
 * Tests set-as-wallpaper from every grid and viewer, and holds helpers that ShareTest and
 * ViewerTest also use to start screens, name assets, pick menu items and read streams. With
 * storage permission asked and granted, the shown photo's asset must be copied into a Pictures
 * folder, inserted into the media store by path, and offered through an attach-data chooser. With
 * no app for that chooser the system wallpaper is set from the photo, and a denial after the
 * rationale must leave no folder and no wallpaper. Copies persist within a test, so each later
 * screen in a loop expects a numbered file name.
 */
package iphone11.wallpapers.offline;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * asset() reads the six characters after "Gallery" from these class names, so new screens must
	 * keep that naming.
	 */
	static final List<Class<? extends Activity>> GRIDS = Arrays.asList(
			Gallery215278.class, Gallery215280.class, Gallery215281.class, Gallery215290.class);
	static final List<Class<? extends Activity>> VIEWERS = Arrays.asList(
			Gallery215274_Content.class, Gallery215278_Content.class, Gallery215279_Content.class,
			Gallery215280_Content.class, Gallery215281_Content.class, Gallery215290_Content.class);

	@Before
	public void mediaStoreOfThisLegacyStorageApp() {
		// Robolectric's FakeMediaProvider models scoped storage and refuses the _data column that this
		// targetSdk 28 app (legacy storage) writes; without it the resolver records each insert and
		// answers with a new row Uri, as the media store does.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
	}

	@Test
	public void gridPhotoAfterTheGrantIsCopiedAndOfferedToTheSetAsChooser() throws Exception {
		for (int i = 0; i < GRIDS.size(); ++i) {
			// Denied again each round, since the last round's grant was app-wide and would skip
			// the prompt.
			shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
			final Activity grid = start(GRIDS.get(i), 1);
			chooseSetAsWallpaper(grid);
			grant(grid);
			// Earlier rounds' copies stay in the folder, so round i expects wallpaper.png when i
			// is 0 and wallpaperi.png after.
			assertCopiedAndOffered(grid, asset(grid, 2), i);
		}
	}

	@Test
	public void viewerSetsThePageShownWhenTheGrantArrives() throws Exception {
		for (int i = 0; i < VIEWERS.size(); ++i) {
			shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
			final Activity viewer = start(VIEWERS.get(i), 1);
			chooseSetAsWallpaper(viewer);
			// The user swipes on to the third photo while the permission prompt is up.
			((PhotoViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
			grant(viewer);
			// The viewer started on page index 1 but was on index 2 at the grant, so the copy must
			// be photo_3, the page shown then.
			assertCopiedAndOffered(viewer, asset(viewer, 3), i);
		}
	}

	@Test
	public void withNoAppForTheChooserTheWallpaperIsSetFromThePhoto() throws Exception {
		// Permission is granted up front so no prompt appears; checkActivities makes a start with
		// no matching app throw, which forces the direct wallpaper path.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (Class<? extends Activity> screen : all()) {
			final Activity activity = start(screen, 1);
			chooseSetAsWallpaper(activity);
			// The set wallpaper must equal, pixel for pixel, the decoded photo_2 of page index 1.
			final Bitmap set = shadowOf(WallpaperManager.getInstance(activity))
					.getBitmap(WallpaperManager.FLAG_SYSTEM);
			assertTrue(screen.getSimpleName(),
					set.sameAs(BitmapFactory.decodeStream(activity.getAssets().open(asset(activity, 2)))));

			// Clears earlier toasts so the latest one must come from the broadcast, which is
			// delivered once the looper is drained.
			ShadowToast.reset();
			activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			ShadowLooper.idleMainLooper();
			assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void deniedAfterTheRationaleNothingIsCopiedOrSet() throws Exception {
		// With the rationale flag set, the screen must show its dialog first; the null request
		// just below proves nothing was asked before the click.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		for (Class<? extends Activity> screen : all()) {
			final Activity activity = start(screen, 1);
			// Group 1 is set-as-wallpaper for viewers as well, whose long-pressed photo builds the
			// same menu.
			chooseFromContextMenu(activity, 1);
			assertNull(shadowOf(activity).getLastRequestedPermission());
			final Dialog rationale = ShadowDialog.getLatestDialog();
			((AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();

			final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[] {PackageManager.PERMISSION_DENIED});
			assertFalse(screen.getSimpleName(), pictures().exists());
			assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
			// The first recorded start is the permission request itself, so no chooser was
			// started.
			assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
					shadowOf(activity).getNextStartedActivity().getAction());
		}
	}

	/**
	 * Grids first, then viewers, in a fresh list each call.
	 */
	static List<Class<? extends Activity>> all() {
		final List<Class<? extends Activity>> all = new ArrayList<>(GRIDS);
		all.addAll(VIEWERS);
		return all;
	}

	/** Starts a grid, or a viewer showing the given page, and lays it out. */
	static Activity start(Class<? extends Activity> screen, int page) {
		// The index extra selects the viewer's starting page; grids receive it too.
		final Intent intent =
				new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("index_position", page);
		final Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
		// Drains posted work so grid items and pager pages exist before the caller looks them up.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The asset path of the n-th photo of the screen's gallery. */
	static String asset(Activity screen, int n) {
		// Chars 7 to 13 are the six after "Gallery", e.g. Gallery215278_Content gives 215278; n is
		// used as is, and the tests pair page index p with photo p+1.
		final String gallery = screen.getClass().getSimpleName().substring(7, 13);
		return "Gallery" + gallery + "/gallery_1024538_758708_" + gallery + "/photo_" + n + ".png";
	}

	/** A grid's long-pressed second thumbnail, or a viewer's long-pressed photo, builds this menu. */
	static ContextMenuBuilder contextMenu(Activity screen) {
		// Only grids have a recycler; a viewer's lookup returns null and its photo view is pressed
		// instead.
		final RecyclerView grid = screen.findViewById(R.id.recycler);
		final View pressed = (grid != null)
				? grid.findViewHolderForAdapterPosition(1).itemView : screen.findViewById(R.id.photo);
		final ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		// Fills the builder as a long-press would, through the view's own context-menu creation.
		pressed.createContextMenu(menu);
		return menu;
	}

	static void chooseFromContextMenu(Activity screen, int group) {
		final ContextMenuBuilder menu = contextMenu(screen);
		// Selects the first item of the wanted group directly on the activity; the test fails if
		// the group is absent.
		for (int i = 0; i < menu.size(); ++i)
			if (menu.getItem(i).getGroupId() == group) {
				screen.onContextItemSelected(menu.getItem(i));
				return;
			}
		fail("no group " + group + " in the context menu of " + screen);
	}

	static void chooseFromOptionsMenu(Activity viewer, int id) {
		final MenuItem item = shadowOf(viewer).getOptionsMenu().findItem(id);
		viewer.onOptionsItemSelected(item);
	}

	/** Grids offer Set as wallpaper in a photo's context menu, viewers in their options menu. */
	static void chooseSetAsWallpaper(Activity screen) {
		if (GRIDS.contains(screen.getClass()))
			chooseFromContextMenu(screen, 1);
		else
			chooseFromOptionsMenu(screen, R.id.set_as_wallpaper);
	}

	/** Answers the screen's storage permission request as the system does on a grant. */
	static void grant(Activity screen) {
		// The last request must ask for exactly the storage permission.
		final ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		// Granted app-wide before the result arrives, so a permission check made while handling it
		// agrees with the result.
		shadowOf(screen.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
	}

	/**
	 * The asset is copied under Pictures, as wallpaper.png or, when the folder holds earlier copies,
	 * wallpaperN.png, and the set-as chooser carries the copy's media row.
	 */
	static void assertCopiedAndOffered(Activity screen, String asset, int earlierCopies)
			throws IOException {
		final File copy =
				new File(pictures(), "wallpaper" + (earlierCopies == 0 ? "" : earlierCopies) + ".png");
		assertArrayEquals(screen.getClass().getSimpleName(),
				bytes(screen.getAssets().open(asset)), Files.readAllBytes(copy.toPath()));
		// The latest insert belongs to this copy and must record its absolute path.
		final List<ShadowContentResolver.InsertStatement> inserts =
				shadowOf(screen.getContentResolver()).getInsertStatements();
		assertEquals(copy.getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues()
				.getAsString(MediaStore.MediaColumns.DATA));

		final Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(screen.getString(R.string.set_as_chooser_title),
				chooser.getStringExtra(Intent.EXTRA_TITLE));
		final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// removeId strips the row id the resolver handed back, so the data must point into the
		// external images table whatever the id.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(attach.getData()));
	}

	/**
	 * The app's folder under the public Pictures directory, where copies are written.
	 */
	static File pictures() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"iPhone 11 Wallpapers Offline");
	}

	static byte[] bytes(InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until end of stream; the stream is left open for the caller.
		for (int b; (b = in.read()) != -1; )
			out.write(b);
		return out.toByteArray();
	}
}
