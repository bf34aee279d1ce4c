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
import android.view.MenuInflater;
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

/**
 * Full-screen photo viewer for the Gallery215280 gallery.
 */
public class Gallery215280_Content extends AndromoActivity
		implements ViewPager.OnPageChangeListener {

	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	int selectedPosition = -1;
	/**
	 * Use the provided intent value as the selected position.
	 */
	private boolean useIntentPosition = true;
	/**
	 * Enable or disable wallpaper setting.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsAvailable = false;
	PhotoViewPager viewPager;
	PhotoPagerAdapter adapter;
	private boolean wallpaperSetPending = false;
	/**
	 * The captions visibility state of this activity.
	 */
	private boolean captionsVisible = captionsAvailable;
	/**
	 * Passed to every photo fragment created by the adapter.
	 */
	private ImageLoader imageLoader = null;
	private int permissionRequestCode;

	//region BroadcastReceiver

	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {

			// Only wallpaper sets started here raise the toast. Other wallpaper changes arrive
			// while the flag is false and are ignored. Clearing it after the toast gives one toast
			// per set.
			if (wallpaperSetPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();

	//endregion

	//region Exporting Photo to Storage

	private Uri exportPhotoToStorage(final int photoIndex, boolean wallpaper) {

		// Copies the asset to a file on external storage and returns its file Uri.

		String assetPath = getPhotoPath(photoIndex);

		if (!assetPath.isEmpty()) {

			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {

				// Prepare to write the file
				String assetFilename = assetUri.getLastPathSegment();
				String fileExtension = assetFilename.substring(assetFilename.lastIndexOf("."));
				String fileBasename;

				// Wallpapers are saved as "wallpaper", "wallpaper1", "wallpaper2" etc.
				// Other images keep the original name, or "image" if there is none.

				if (wallpaper) {

					if (assetFilename == null || "".equals(assetFilename)) {
						fileExtension = ".jpg";
						fileBasename = "wallpaper";
					} else {
						fileExtension = assetFilename.substring(assetFilename.lastIndexOf("."));
						fileBasename = "wallpaper";
					}

				} else {

					if (assetFilename == null || "".equals(assetFilename)) {
						fileExtension = ".jpg";
						fileBasename = "image";
					} else {
						fileBasename = assetFilename;
					}
				}

				File destinationPath;
				String dirPath;
				// getExternalStoragePublicDirectory exists only from API 8. Both branches resolve
				// to the same Pictures subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					dirPath = publicDir + File.separator + "iPhone 11 Wallpapers Offline";
				} else {
					File publicDir = Environment.getExternalStorageDirectory();
					dirPath = publicDir + File.separator + "Pictures" + File.separator + "iPhone 11 Wallpapers Offline";
				}

				destinationPath = new File(dirPath);
				if (!destinationPath.exists()) {
					destinationPath.mkdirs();
				}

				String finalPath = destinationPath.getAbsolutePath();
				if (finalPath != null) {
					finalPath = buildUniqueFileUri(finalPath, fileBasename, fileExtension);
				}

				Uri shareUri = null;
				File shareFile = null;
				if (finalPath != null) {
					shareUri = Uri.parse(finalPath);
					if (shareUri != null) {
						shareFile = new File(shareUri.getPath());
					}
				}

				if (shareFile != null) {

					// Make the export of the existing asset file
					try {
						// openFd works only on assets stored uncompressed in the package. A
						// compressed asset throws here and the copy is skipped. On any failure the
						// partial file is removed and the user told; the Uri is still returned and
						// the caller's exists() check then yields no content Uri.
						AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);

						copyAssetToFile(assetFd, shareFile);

						// Ask the media scanner to index the new file.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shareUri);
						// The scan runs asynchronously, so the file may not be indexed yet when
						// setAsWallpaper queries the media store. That is why the lookup there
						// falls back to an insert.
						sendBroadcast(intent);
					} catch(IOException e) {
						e.printStackTrace();
						shareFile.delete();
						Toast.makeText(this, iphone11.wallpapers.offline.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				return shareUri;
			}
		}

		return null;
	}

	/**
	 * Build a unique file Uri in the given directory. A counter is placed after the
	 * file base name but before its extension until no existing file has that name.
	 * @param fullyQualifiedPath the directory path
	 * @param filename the file base name
	 * @param fileExtension the extension including its leading dot
	 * @return a file:// Uri string of a file that does not exist yet
	 */
	static private String buildUniqueFileUri(String fullyQualifiedPath, String filename, String fileExtension) {

		int counter = 0;
		String fileSpec = filename + fileExtension;
		File outFile = new File(fullyQualifiedPath, fileSpec);

		// While the file exists, place an incremented counter between name and extension
		while (outFile.exists()) {
			counter++;
			fileSpec = filename + counter + fileExtension;
			outFile = new File(fullyQualifiedPath, fileSpec);
		}

		return "file://" + fullyQualifiedPath + File.separator + fileSpec;
	}

	/**
	 * Request for storage permission
	 */
	private void ensureStoragePermission() {

		// This code must match case 2 in onRequestPermissionsResult, which runs setAsWallpaper
		// for the current page once the grant arrives. The direct request below passes the literal
		// 2, so both paths land in the same case.
		permissionRequestCode = 2;

		int granted = PackageManager.PERMISSION_GRANTED;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != granted) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				String prompt = getString(iphone11.wallpapers.offline.R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public final void onClick(DialogInterface dialogInterface, int which) {

						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								ActivityCompat.requestPermissions(Gallery215280_Content.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
								break;

							default:
								break;
						}
					}
				};

				// Explain why the permission is needed before asking for it
				AlertDialog.Builder builder =
						new AlertDialog.Builder(this);
				builder.setMessage(prompt).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
				builder.create().show();

				return;
			} else {

				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						2);
				return;
			}
		}

		// Reached only when the permission is already held. Otherwise the action waits for
		// onRequestPermissionsResult, and it never runs if the user declines.
		setAsWallpaper(viewPager.getCurrentItem());
	}

	//endregion

	/**
	 * Sets the captions visibility states of the given Fragment specified by position.
	 * @param position the page position
	 * @param setVisible whether captions are shown
	 * @param animate whether the change is animated
	 */
	private void setFragmentCaptions(int position, boolean setVisible, boolean animate) {

		// Bounds guard. It lets callers pass position + 1 on the last page, and -1, without a
		// check of their own.
		if (position >= 0 && position < adapter.getCount()) {

			// For a page that already has a fragment, the adapter returns that fragment instead of
			// building a new one.
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(setVisible, animate);
			}
		}
	}

	/**
	 * Copy the given asset file to the given {@link java.io.File} file.
	 * @param assetFd the asset file descriptor
	 * @param outFile the destination file
	 */
	static private void copyAssetToFile(AssetFileDescriptor assetFd, File outFile)
			throws IOException {

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {

			inputStream = new BufferedInputStream(assetFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile));

			byte[] buffer = new byte[8192];

			int inCount;
			while((inCount = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, inCount);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so exportPhotoToStorage skips the media-scan broadcast for a failed copy.
			throw e;
		} finally {

			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					// Closing the buffered output stream flushes its last partial buffer. Without
					// it the file may be truncated.
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Create a chooser Intent that shares the photo through the app's asset content provider.
	 * @param photoIndex the photo position
	 * @return the chooser Intent or null if sharing is disabled or the asset path is invalid
	 */
	private Intent createShareIntent(int photoIndex) {

		if (shareEnabled) {

			Intent intent;

			if (shareEnabled) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");

				String assetPath = getPhotoPath(photoIndex);

				if (!assetPath.isEmpty()) {

					// The content provider serves the asset directly
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://iphone11.wallpapers.offline.provider.FileAssetProvider/" + assetPath));
				} else {
					intent = null;
				}
			} else {
				intent = null;
			}

			if (intent != null) {
				return Intent.createChooser(intent, getString(iphone11.wallpapers.offline.R.string.share_using));
			}
		}

		return null;
	}

	/**
	 * Set the photo as wallpaper, directly or through a "set as" chooser
	 */
	private void setAsWallpaper(int selectedPage) {

		boolean useSetAsChooser = true;

		// useSetAsChooser is false only below Gingerbread when ActivityHelper.isSetAsChooserSupported() also
		// returns false. That case sets the wallpaper directly. Every other case exports the file
		// and offers a set-as chooser.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityHelper.isSetAsChooserSupported()) {
			useSetAsChooser = false;
		}

		if (wallpaperEnabled && !useSetAsChooser) {

			// Set the wallpaper directly through the WallpaperManager
			String assetPath = getPhotoPath(selectedPage);
			if (!assetPath.isEmpty()) {
				try {
					// Expect a WALLPAPER_CHANGED broadcast
					wallpaperSetPending = true;

					InputStream inputStream = getResources().getAssets().open(assetPath);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					try {
						wallpaperManager.setStream(inputStream);
					} finally {
						inputStream.close();
					}

					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set as wallpaper", assetPath);

				} catch (IOException ex) {
					wallpaperSetPending = false;
					Toast.makeText(this, iphone11.wallpapers.offline.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}

		} else {

			if (wallpaperEnabled) {

				String assetPath = getPhotoPath(selectedPage);
				if (!assetPath.isEmpty()) {

					// Get the exported image in external storage
					Uri photoUri = exportPhotoToStorage(selectedPage, wallpaperEnabled);
					File photoFile = new File(photoUri.getPath());
					String photoFileQueryUrl = photoFile.getAbsolutePath();
					Uri contentUri;

					Intent intent;
					// Look the exported file up in the media store
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] {
									MediaStore.Images.Media._ID
							}, "_data=? ", new String[] { photoFileQueryUrl }, null);

					if (cursor != null && cursor.moveToFirst()) {

						int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));

					} else {

						// Add a new image to the media store
						if (photoFile.exists()) {

							ContentValues cv = new ContentValues();
							cv.put(MediaStore.Images.Media.DATA, photoFileQueryUrl);
							// Insert runs only when the scanner has not indexed the file yet and
							// the file exists. Only the DATA column is set.
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
						} else {
							contentUri = null;
						}
					}
					if (cursor != null) {
						cursor.close();
					}

					if (contentUri != null) {

						intent = new Intent(Intent.ACTION_ATTACH_DATA);

						intent.setDataAndType(contentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// The receiving app needs these grants to open the content Uri.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						// Customize chooser title
						Intent chooserIntent = Intent.createChooser(intent, getString(iphone11.wallpapers.offline.R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set picture as", assetPath);

						try {

							startActivity(chooserIntent);
						}
						catch (ActivityNotFoundException ex)
						{
							// Reached when no activity can handle the chooser. It shows the
							// helper's fallback if one is available, and otherwise sets the
							// wallpaper directly as in the first branch.
							if (ActivityHelper.hasWallpaperFallback()) {

								ActivityHelper.showWallpaperFallback(this);

							} else {
								// No chooser available, set the wallpaper directly
								try {
									if (!assetPath.isEmpty()) {
										try {
											wallpaperSetPending = true;

											InputStream inputStream = getResources().getAssets().open(assetPath);
											try {
												WallpaperManager.getInstance(this).setStream(inputStream);
											} finally {
												inputStream.close();
											}

											getActivityTitleForAnalytics();
											Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
										} catch (IOException e) {
											wallpaperSetPending = false;
											Toast.makeText(this, iphone11.wallpapers.offline.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e) {
									// ignored
								}
							}
						}
					}
				}
			}
		}
	}

	//region App logic etc

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int [] grantResults) {

		switch (requestCode) {

			case 2: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					setAsWallpaper(viewPager.getCurrentItem());
				}
			}
			break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore the captions state

		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// Register activity-specific state to the bundle
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public String[] getParentClassNamesArray() {

		return getResources().getStringArray(iphone11.wallpapers.offline.R.array.activity_000_classes);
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
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery215280_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {

		int supVal = super.getDetailOverridesResId();

		// Unpinned detail styles become their pinned counterparts. Any other style passes through
		// unchanged.
		if (supVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			supVal = R.style.DetailOverrides_PinnedWithBackgroundImage;

		} else if (supVal == R.style.DetailOverrides_UnpinnedNoImage) {
			supVal = R.style.DetailOverrides_PinnedNoImage;

		}

		return supVal;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(iphone11.wallpapers.offline.R.layout.photo_main);
	}

	/**
	 * Build the asset path of the photo at the given position.
	 * @param position the photo position
	 * @return the asset path, or an empty string if there is no photo at that position
	 */
	private String getPhotoPath(int position) {

		// An empty string means no photo at this position. Callers check for it before opening the
		// asset.
		String passedAssetPath = "";
		String[] photoNames = getResources().getStringArray(R.array.Gallery215280_photo_files);

		if (position >= 0 && position < photoNames.length && !photoNames[position].isEmpty()) {

			StringBuilder sb = new StringBuilder();
			sb.append("Gallery215280"); sb.append(File.separator);
			sb.append("gallery_1024538_758708_215280"); sb.append(File.separator);
			sb.append(photoNames[position]);
			passedAssetPath = sb.toString();
		}

		return passedAssetPath;
	}

	//endregion

	//region OnPage Callbacks


	@Override
	public final void onPageScrollStateChanged(int state) {}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		setFragmentCaptions(position, captionsVisible, false);
		// Updates the page at position and the one after it without animation. Past the last page,
		// position + 1 is dropped by the bounds check.
		setFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {

		viewPager.activeView = null;

		/*
		 * Update the caption visibilities
		 */
		setFragmentCaptions(position, captionsVisible, false);
	}

	//endregion

	//region Adapter


	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Weak references, so this map never keeps a fragment alive after the fragment manager
		 * drops it. Entries are keyed by page position and are cleared but never removed, so get()
		 * may return null for any key.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {

			super.destroyItem(container, position, object);
			WeakReference<Fragment> existingRef = fragmentRefs.get(position);
			Fragment existingFragment = (existingRef != null) ? existingRef.get() : null;
			if (existingFragment != null)
			{
				existingRef.clear();
			}
		}

		@Override
		public final int getCount() {

			return getResources().getStringArray(iphone11.wallpapers.offline.R.array.Gallery215280_photo_files).length;

		}

		@Override
		public final Fragment getItem(int position) {

			Fragment fragment = null;

			Resources resources = getResources();

			if (resources != null) {

				String[] photoNames = resources.getStringArray(R.array.Gallery215280_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery215280_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery215280_photo_captions);

				if (photoNames != null && photoTitles != null && photoCaptions != null) {
					// Must build the same path as getPhotoPath. The names, titles and captions
					// arrays are indexed by the same position and must have the same length,
					// because getCount uses only the names array.
					String assetPath = "Gallery215280/gallery_1024538_758708_215280/" + photoNames[position];

					fragment = PhotoViewerFragment.newInstance(assetPath,
							photoTitles[position],
							photoCaptions[position], captionsVisible,
							imageLoader);
				}
			}

			return fragment;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {

			// Keep a weak reference to the fragment so its captions can be updated later
			Object fragment = super.instantiateItem(container, position);

			if (fragment != null) {
				PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
				WeakReference<Fragment> existingRef = fragmentRefs.get(position);
				Fragment existingFragment = (existingRef != null) ? existingRef.get() : null;
				if (existingFragment != null)
				{
					existingRef.clear();
				}
				// Replaces any earlier reference for this position. The map then holds at most one
				// fragment per page.
				fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
			}

			return fragment;
		}
	}

	//endregion

	/**
	 * Prepare the menu layout
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar (if present)
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		MenuItem shareItem;
		if (shareEnabled) {
			// Added in code rather than from the menu resource. Its id must stay R.id.share for
			// onOptionsItemSelected.
			shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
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

		switch (item.getItemId()) {

			case R.id.captions:
				captionsVisible = !captionsVisible;
				int selected = viewPager.getCurrentItem();
				// Only the current page animates. The loop below updates every other live fragment
				// instantly, and pages without a live fragment get the state from getItem when
				// they are created.
				setFragmentCaptions(selected, captionsVisible, true);

				for (int i = 0; i < adapter.getCount(); i++) {

					WeakReference<Fragment> weakRef = adapter.fragmentRefs.get(i);
					PhotoViewerFragment fragment = null;

					if (weakRef != null) {
						fragment = (PhotoViewerFragment)weakRef.get();
					}

					if (i != selected) {
						if (fragment != null) {
							fragment.setCaptionsVisible(captionsVisible, false);
						}
					}
				}
				return true;

			case R.id.set_as_wallpaper:
				ensureStoragePermission();
				return true;

			case R.id.share:
				Intent intent = createShareIntent(this.viewPager.getCurrentItem());
				startActivity(intent);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int selectedItem = viewPager.getCurrentItem();
		if (selectedItem != -1) {

			switch (item.getGroupId()) {

				case 1:
					if (wallpaperEnabled) {
						ensureStoragePermission();
					}
					return true;

				case 2:
					return true;

				case 3:
					if (shareEnabled) {
						Intent intent = createShareIntent(selectedItem);
						if (intent != null) {
							startActivity(intent);
						}
					}

					return true;

				default:
					return super.onContextItemSelected(item);
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(iphone11.wallpapers.offline.R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// Group ids 1 and 3 must match the cases in onContextItemSelected. The item id is
			// always 0, so the group alone tells the actions apart.
			menu.add(1, 0, 0, iphone11.wallpapers.offline.R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, iphone11.wallpapers.offline.R.string.photo_context_menu_share);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery215280_activity_title);

		// Read the captions-visibility state before the instance is restored
		captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;

		imageLoader = ImageLoader.getInstance(this);

		// Listen for the wallpaper change to confirm a direct wallpaper set
		IntentFilter wallpaperSetFilter;
		wallpaperSetFilter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy. The receiver must outlive a pending direct
		// wallpaper set.
		registerReceiver(wallpaperSetReceiver, wallpaperSetFilter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// Set the adapter to the view pager
		viewPager = findViewById(R.id.pager);

		// The 16dp page margin is converted to pixels, e.g. 32px at density 2.0.
		viewPager.setPageMargin((int)
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);

		// Start the gallery from a given position
		if (useIntentPosition) {

			int index = -1;

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// -1 means no starting index was passed, so the pager keeps its default page.
				index = extras.getInt("index_position", -1);
			}

			// Only if given will position the element in the ViewPager
			if (index != -1) {
				viewPager.setCurrentItem(index, false);
			}
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy()  {
		super.onDestroy();

		unregisterReceiver(wallpaperSetReceiver);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

}
