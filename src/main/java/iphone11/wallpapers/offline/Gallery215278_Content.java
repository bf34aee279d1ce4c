/*
 * Shows a fixed list of bundled image assets in a full-screen pager, one page per entry of a
 * string array, and lets the user toggle captions, share the current image or set it as wallpaper.
 * PhotoPagerAdapter builds a PhotoViewerFragment per page and keeps weak references to live pages,
 * so caption changes can reach pages other than the current one. Setting a wallpaper first checks
 * the storage-write permission. Once that is granted, it copies the asset into the public Pictures
 * folder, finds or inserts it in the MediaStore and offers an attach-data chooser, falling back to
 * WallpaperManager. wallpaperPending is shared with the wallpaper-changed receiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package iphone11.wallpapers.offline;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import iphone11.wallpapers.offline.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery215278_Content
		extends AndromoActivity
		implements ViewPager.OnPageChangeListener {

	/**
	 * Reads wallpaperPending to decide whether a wallpaper change should produce the success
	 * toast.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
	/**
	 * When false, both wallpaper menu entries are left out and setAsWallpaper returns at once.
	 */
	private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
	private boolean canShare = true;

	/**
	 * When true, onCreate jumps to the page given by the "index_position" extra.
	 */
	private boolean restorePositionEnabled = true;
	Gallery215278_Content.PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	private boolean captionsDefault = false;

	int selectedPosition = -1;

	/**
	 * Set true just before a direct WallpaperManager write, and cleared either on IOException or
	 * by the receiver once it has shown its toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsDefault, is overwritten from saved state on recreation, and is handed to
	 * every page fragment as it is built.
	 */
	private boolean captionsVisible = captionsDefault;
	private ImageLoader imageLoader = null;
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery215278_activity_title);
		// With saved state present but the key missing, captions default to visible rather than to
		// captionsDefault.
		captionsVisible = savedInstanceState != null
				? savedInstanceState.getBoolean("CaptionState", true)
				: captionsDefault;
		imageLoader = ImageLoader.getInstance(this);

		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, filter);

		pagerAdapter = new Gallery215278_Content.PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16dp to pixels for the current screen density, e.g. 32 px at a density of 2.0.
		pager.setPageMargin(
				(int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						16,
						getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// A missing extra or missing key gives -1, so the pager stays on page 0; the false
		// argument jumps without animation.
		if (restorePositionEnabled) {
			final Bundle extras = getIntent().getExtras();
			final int index_position = (extras != null) ? extras.getInt("index_position", -1) : -1;
			if (index_position != -1)
				pager.setCurrentItem(index_position, false);
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Uses the same key and default as onCreate, so both restore paths give the same caption
		// state.
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Stored under "CaptionState", the key read back by onCreate and onRestoreInstanceState.
		if (outState != null)
			outState.putBoolean("CaptionState", captionsVisible);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister receiver
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	protected int getDetailOverridesResId() {
		final int overridesResId = super.getDetailOverridesResId();
		// Swaps the two unpinned detail styles for their pinned counterparts; any other style is
		// returned unchanged.
		if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
			return R.style.DetailOverrides_PinnedNoImage;
		return overridesResId;
	}

	@Override
	public void onRequestPermissionsResult(
		int requestCode,
		String permissions[],
		int[] grantResults)
	{
		// An empty grantResults array, as when the request is interrupted, counts as denied.
		final boolean granted =
			(grantResults.length > 0) ? grantResults[0] == PackageManager.PERMISSION_GRANTED : false;

		// The page showing when the result arrives is the one set as wallpaper.
		final int currentItem = pager.getCurrentItem();

		switch (requestCode) {

		//
		//storage permission granted
		//
		case WRITE_REQUEST_CODE:
			// A denial returns without any message; any other request code goes to the base class.
			if (granted)
				setAsWallpaper(currentItem);
			return;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;

		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Applies the caption state to both the left page and the one being dragged in from the
		// right, so a newly revealed page already matches.
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		pager.activeView = null;
		setFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {}

	@Override
	public void onBackPressed() { super.onBackPressed(); }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// With captionsDefault false, the captions toggle is always removed from the inflated
			// menu.
			if (!captionsDefault)
				menu.removeItem(R.id.captions);
			if (!canSetWallpaper)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		// The share item is added in code rather than inflated, and always shown as an action
		// button.
		if (canShare) {
			final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean handled = true;
		final int currentItem;
		Intent shareIntent;

		switch (item.getItemId()) {

		//
		//captions
		//
		case R.id.captions:
			// The shared flag is flipped first so pages created later pick up the new value in
			// getItem.
			captionsVisible = !captionsVisible;
			currentItem = pager.getCurrentItem();
			// Only the current page gets drawFromTop true; the loop below updates the others
			// without it.
			setFragmentCaptions(currentItem, captionsVisible, true);
			// Reaches only pages whose fragments are still referenced in pageFragments; pages not
			// yet built read captionsVisible when created.
			for (int i=0; i<pagerAdapter.getCount(); ++i)
			{
				final WeakReference<Fragment> pageReference = pagerAdapter.pageFragments.get(i);
				final Fragment pageFragment = (pageReference != null) ? pageReference.get() : null;
				final PhotoViewerFragment viewerFragment = (PhotoViewerFragment) pageFragment;
				if ((i != currentItem) && (viewerFragment != null))
					viewerFragment.setCaptionsVisible(captionsVisible, false);
			}
			return handled;

		//
		//set as wallpaper
		//
		case R.id.set_as_wallpaper:
			checkPermissionAndSetWallpaper();
			return handled;

		//
		//share
		//
		case R.id.share:
			// Shares whichever page is visible when the item is tapped.
			shareIntent = createShareIntent(pager.getCurrentItem());
			startActivity(shareIntent);
			return handled;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery215278_activity_title); }

	@Override
	protected String getActivityTypeForAnalytics() { return "Photo"; }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(
				this,
				findViewById(R.id.contentAdLayout),
				AdConfig.CONTENT);
	}

	@Override
	public void onCreateContextMenu(
			final ContextMenu menu,
			final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Context items are told apart by group id, which is what onContextItemSelected switches
		// on.
		if (canSetWallpaper)
			menu.add(MENU_SET_WALLPAPER_ID, 0, 0, R.string.photo_context_menu_wallpaper);
		if (canShare)
			menu.add(MENU_SHARE_ID, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final int currentItem = pager.getCurrentItem();
		final Intent shareIntent;

		// A handled group returns true even when canSetWallpaper or canShare stopped the action.
		if (currentItem != -1) {

			switch (item.getGroupId()) {

			//
			//Gallery Item - set as wallpaper
			//
			case MENU_SET_WALLPAPER_ID:
				if (canSetWallpaper)
					checkPermissionAndSetWallpaper();
				break;

			//
			//group 2 is consumed without any action
			//
			case 2:
				break;

			//
			//Gallery Item - share photo
			//
			case MENU_SHARE_ID:
				if (canShare)
				{
					shareIntent = createShareIntent(currentItem);
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				break;

			default:
				return super.onContextItemSelected(item);
			}

			return true;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * If WRITE_EXTERNAL_STORAGE is already granted, the current page is set at once. Otherwise the
	 * request goes out with WRITE_REQUEST_CODE, and onRequestPermissionsResult finishes the work
	 * once the user answers.
	 */
	private void checkPermissionAndSetWallpaper() {
		final int currentItem = pager.getCurrentItem();
		final String permission =
			 Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// Kept in a field so the dialog listener, which runs later, passes the same code.
		requestCode = WRITE_REQUEST_CODE;

		if (ContextCompat.checkSelfPermission(this, permission)
				!= PackageManager.PERMISSION_GRANTED)
		{
			// When a rationale is due, the permission is requested only after the user taps OK;
			// Cancel just closes the dialog.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
			{
				final String prompt = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener promptOnClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						switch (id) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(
									Gallery215278_Content.this,
									new String[] {
										Manifest.permission.WRITE_EXTERNAL_STORAGE
									},
									requestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final AlertDialog dialog = builder.setMessage(prompt)
					.setPositiveButton(android.R.string.ok, promptOnClickListener)
					.setNegativeButton(android.R.string.cancel, promptOnClickListener)
					.create();
				dialog.show();
			} else {
				ActivityCompat.requestPermissions(this,
					new String[] {
						permission
					},
					WRITE_REQUEST_CODE);
			}
		} else {
			setAsWallpaper(currentItem);
		}
	}

	private void setFragmentCaptions(
		int position,
		boolean isVisible,
		boolean drawFromTop) {
		// Keeps instantiateItem from being called for positions outside 0..count-1, such as
		// position + 1 from onPageScrolled on the last page.
		if ((position >= 0) && (position < pagerAdapter.getCount())) {
			// instantiateItem returns the existing fragment for the position or creates one, so
			// this can build a page that was not yet shown.
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null)
				fragment.setCaptionsVisible(isVisible, drawFromTop);
		}
	}

	/**
	 * Copies the asset for the given page into the public Pictures subfolder and asks the media
	 * scanner to index it. When setAsWallpaper is true the base name becomes "wallpaper",
	 * otherwise the asset's own file name is kept. An IOException from the copy is printed, the
	 * partial file removed and the user told; the destination URI is still returned.
	 */
	private Uri copyPhotoToGallery(final int selectedPosition, boolean setAsWallpaper)
	{
		final String photoPath = getPhotoPath(selectedPosition);
		// An empty path means the index had no entry in the photo array.
		if (photoPath.isEmpty()) return null;
		final Uri photoUri = Uri.parse(photoPath);
		if (photoUri == null) return null;
		String fileName = photoUri.getLastPathSegment();
		// The extension keeps its dot, e.g. "sunset.jpg" gives ".jpg".
		String fileExtension = fileName.substring(fileName.lastIndexOf("."));

		// For example, "sunset.jpg" with setAsWallpaper true becomes base "wallpaper" and
		// extension ".jpg", and uniqueFileUri then numbers it if needed.
		if (setAsWallpaper)
		{
			if ((fileName != null) && (!("".equals(fileName)))) {
				fileExtension = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			} else {
				fileExtension = ".jpg";
				fileName = "wallpaper";
			}
		}
		else
		{
			if ((fileName != null) && (!("".equals(fileName))))
			{
				//no change to filename
			} else {
				fileExtension = ".jpg";
				fileName = "image";
			}
		}
			
		// From Froyo on, the platform's public Pictures directory is used; older versions build
		// the same Pictures path under the external storage root.
		final File destinationDir =
			(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				? new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "iPhone 11 Wallpapers Offline")
				: new File(
					Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures"
						+ File.separator + "iPhone 11 Wallpapers Offline");

		// mkdirs also creates any missing parent folders.
		if (!destinationDir.exists())
		    destinationDir.mkdirs();

		String destinationPath = destinationDir.getAbsolutePath();
		if (destinationPath != null)
			destinationPath = uniqueFileUri(destinationPath, fileName, fileExtension);

		Uri destinationUri = (destinationPath != null) ? Uri.parse(destinationPath) : null;
		File destination = (destinationUri != null) ? new File(destinationUri.getPath()) : null;
		if (destination != null) {
			try {
				copyAssetToFile(
					getResources().getAssets().openFd(photoPath),
					destination);
				// The scan request is sent only after a successful copy, so only a complete file
				// is indexed.
				sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
			} catch (IOException e) {
				e.printStackTrace();
				destination.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		return destinationUri;
	}

	/**
	 * Copies the asset in 8 KB chunks. Any read or write IOException is printed and rethrown, and
	 * both streams are closed in the finally block.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			byte[] buf = new byte[8192];
			int c;
			while((c = in.read(buf)) != -1) out.write(buf,0,c);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

    private static String uniqueFileUri(
    		String path,
    		String filename,
    		String extension)
    {
    	int ordinal = 0;
    	String tempFilename = filename + extension;
    	File file = new File(path, tempFilename);

    	while (file.exists()) {
    		tempFilename = filename + (++ordinal) + extension;
    	    file = new File(path, tempFilename);
    	}
     
    	return "file://" + path + File.separator + tempFilename;
    }

	/**
	 * Returns a chooser wrapping an ACTION_SEND intent, or null when sharing is off or the index
	 * has no file.
	 */
	private Intent createShareIntent(int index)
	{
		if (!canShare) return null;

		Intent shareIntent = null;

        if (canShare) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
			final String photoPath = getPhotoPath(index);
			if (photoPath.isEmpty())
				return null;
            // The stream extra is a content URI under the app's FileAssetProvider authority, with
            // the asset path as the URI path.
            shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse(
						"content://iphone11.wallpapers.offline.provider.FileAssetProvider/"
							+ photoPath));
        }

		return (shareIntent != null)
			? Intent.createChooser(
				shareIntent, getString(R.string.share_using))
			: null;
	}

	/**
	 * Maps a page index to its asset path. An out-of-range index or a blank array entry gives "",
	 * which each caller here checks.
	 */
	private String getPhotoPath(int index)
	{
		final String[] photoFiles =
			getResources().getStringArray(R.array.Gallery215278_photo_files);
		final String photoFile =
			((index < 0) || (index >= photoFiles.length))
				? ""
				: photoFiles[index];
		if (photoFile.isEmpty())
			return "";
		// Uses the same folder prefix as PhotoPagerAdapter.getItem, so the shared or set image is
		// the one on screen.
		return
			"Gallery215278/gallery_1024538_758708_215278/"
				+ photoFile;
	}

	/**
	 * Pre-Gingerbread devices without chooser support write the asset straight through
	 * WallpaperManager. Newer devices copy it to the gallery and offer an ACTION_ATTACH_DATA
	 * chooser.
	 */
	private void setAsWallpaper(int index)
	{
		if (!canSetWallpaper) return;

		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
				&& !(ActivityHelper.isSetAsChooserSupported()))
		{
			//this is an older device so use the old method.
			final String photoPath = getPhotoPath(index);
			if (photoPath.isEmpty())
				return;

			try	{
				// Set before the write so the receiver finds it true when the wallpaper-changed
				// broadcast arrives.
				wallpaperPending = true;
				final InputStream stream =
					getResources().getAssets().open(photoPath);
				final WallpaperManager wallpaperManager =
						WallpaperManager.getInstance(this);
				try {
					wallpaperManager.setStream(stream);
				} finally {
					// The stream is closed even when setStream throws; that IOException then
					// reaches the outer catch.
					stream.close();
				}
				getActivityTitleForAnalytics();
				Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
			} catch (IOException e) {
				wallpaperPending = false;
				final Toast toast = Toast.makeText(
					this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
				toast.show();
			}
			return;
		}

		if (!canSetWallpaper) return;
		final String photoPath = getPhotoPath(index);
		if (photoPath.isEmpty())
			return;
		// canSetWallpaper is true at this point, so the copy is named wallpaper, wallpaper1 and so
		// on.
		final Uri imageUri = copyPhotoToGallery(index, canSetWallpaper);
		final File imageFile = new File(imageUri.getPath());
		final String imagePath = imageFile.getAbsolutePath();
		//look the copied file up in the MediaStore
		final Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {
					MediaStore.Images.ImageColumns._ID
				},
				MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[]{ imagePath }, null);
		Uri imageContentUri = null;
		// A matching row id, e.g. 42, gives the content URI of images/media/42 under the external
		// images table.
		if (cursor != null && cursor.moveToFirst()) {
			int idColumnIndex = cursor.getColumnIndex(
				MediaStore.Images.ImageColumns._ID);
			int id = cursor.getInt(idColumnIndex);
			imageContentUri = Uri.withAppendedPath(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				String.valueOf(id));
		} else if (imageFile.exists()) {
			//file isn't in the MediaStore yet - add it
			ContentValues values = new ContentValues();
			// Only the DATA column is filled in; insert returns the new row's content URI, which
			// the chooser then uses.
			values.put(MediaStore.Images.Media.DATA, imagePath);

			imageContentUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null)
			cursor.close();

		if (imageContentUri != null) {
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(imageContentUri, "image/*");
			intent.putExtra("mimeType" ,"image/*");
			// The read and write grants let the chosen app open the MediaStore URI.
			intent.addFlags(
				Intent.FLAG_GRANT_READ_URI_PERMISSION |
				Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooserIntent = Intent.createChooser(
				intent, getString(R.string.set_as_chooser_title));
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivityTitleForAnalytics();
			Analytics.logEvent("Photo", "Set picture as", photoPath);
			try {
				// If no activity can handle the chooser, a platform fallback is tried first, then
				// the same direct WallpaperManager write as on old devices.
				startActivity(chooserIntent);
			} catch (ActivityNotFoundException e) {
				if (ActivityHelper.hasWallpaperFallback()) {
					ActivityHelper.showWallpaperFallback(this);
					return;
				}

				try	{
					wallpaperPending = true;
					final InputStream stream =
						getResources().getAssets().open(photoPath);
					final WallpaperManager wallpaperManager =
							WallpaperManager.getInstance(this);
					try {
						wallpaperManager.setStream(stream);
					} finally {
						stream.close();
					}
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
				} catch (IOException ex) {
					wallpaperPending = false;
					final Toast toast = Toast.makeText(
						this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
					toast.show();
				} catch (NullPointerException ex) {
				}
			}
		}
	}

	/**
	 * Pages are the entries of the photo file array, with title and caption taken from parallel
	 * arrays at the same index.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// Re-read from resources on every call, so the count always matches the array
			// getPhotoPath uses.
			return getResources().getStringArray(R.array.Gallery215278_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources resources = getResources();
			if (resources != null) {
				String[] files = resources.getStringArray(R.array.Gallery215278_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery215278_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery215278_photo_captions);
				// The title and caption arrays are indexed by the file position, so each must have
				// at least as many entries as the file array.
				if ((files != null) && (titles != null) && (captions != null))
					return
						PhotoViewerFragment.newInstance(
							"Gallery215278/gallery_1024538_758708_215278/" + files[position],
							titles[position],
							captions[position],
							captionsVisible,
							imageLoader);
			}
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Whether the base class reuses a fragment or creates one through getItem, the result
			// is recorded in pageFragments.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				WeakReference<Fragment> encapsulatedFragment = pageFragments.get(position);
				// Any older reference for this position is cleared before being replaced.
				if (encapsulatedFragment != null) encapsulatedFragment.clear();
				pageFragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Only the reference is cleared and the map entry stays, so the captions loop reads
			// this position as null until the page is built again.
			WeakReference<Fragment> encapsulatedFragment = pageFragments.get(position);
			if (encapsulatedFragment != null)
				encapsulatedFragment.clear();
		}

		/**
		 * Keyed by page position; the captions toggle uses it to reach pages other than the
		 * current one.
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments =
				new HashMap<Integer, WeakReference<Fragment>>();
	}

	/**
	 * Fires on every wallpaper change, including ones made by other apps, but shows the toast only
	 * while wallpaperPending is set.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending)
			{
				Toast
					.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
					.show();
				wallpaperPending = false;
			}
		}
	};

	/**
	 * Also the code stored in requestCode by checkPermissionAndSetWallpaper. Its value equals the
	 * consumed context group 2, but the two are compared in different switches.
	 */
	private static final int WRITE_REQUEST_CODE = 2;

	/**
	 * Group ids for the context menu items, matched against getGroupId in onContextItemSelected.
	 */
	private static final int MENU_SHARE_ID = 3;
	private static final int MENU_SET_WALLPAPER_ID = 1;
	/**
	 * Read by the rationale dialog's click listener when it sends the permission request.
	 */
	private int requestCode;

}
