/*
 * Shows a swipeable gallery of photos bundled as assets and lets the user toggle captions, share a
 * photo or set it as wallpaper. Photos are described by parallel string arrays of file names,
 * titles and captions. A PhotoPagerAdapter builds one PhotoViewerFragment per entry and keeps weak
 * references to live fragments so a caption toggle can reach pages off screen. Setting a wallpaper
 * passes a storage-permission check, copies the asset into a public Pictures subfolder, finds or
 * inserts its MediaStore row and offers a Set-as chooser, or else streams the asset straight to
 * WallpaperManager. The caption state survives recreation through the saved-instance bundle.
 */
package iphone11.wallpapers.offline;

import android.Manifest;
import android.app.Dialog;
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
import android.provider.MediaStore.Images;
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

import iphone11.wallpapers.offline.ads.AdConfig;

public class Gallery215290_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    int pendingIndex = -1;
    private boolean restorePosition = true; // Whether to open at the position passed in the intent
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled(); // Whether to show the Set As Wallpaper button
    private boolean shareEnabled = true; // Whether to show the Share option
    private boolean captionsByDefault = false; // Whether captions are turned on by default
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver(); // Receiver which toasts when the wallpaper is set
    /**
     * Raised only by setWallpaperFromAsset, so the chooser route never produces the success toast.
     */
    private boolean wallpaperSetPending = false; // Whether wallpaper is set and waiting
    /**
     * Overwritten in onCreate, from the saved bundle or from captionsByDefault, and flipped by the
     * captions menu item.
     */
    private boolean captionsShown = captionsByDefault; // Whether captions are shown in the current Activity
    /**
     * Static, so every instance of this activity shares one checker; read only by
     * isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Obtained in onCreate and handed to each fragment that getItem creates.
     */
    private ImageLoader imageLoader = null;
    /**
     * The same code is passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code goes to the base class.
     */
    private static final int PERMISSION_REQUEST_CODE__SET_AS_WALLPAPER = 2;
    /**
     * Stored before the rationale dialog appears, because the dialog's click listener reads this
     * field rather than the constant.
     */
    private int permissionRequestCode;

    /**
     * Copies the asset for index into the public Pictures subfolder under a name no existing file
     * uses, then broadcasts a media scan so other apps can see it. imageUri is set before the
     * copy, so it is returned even when the copy throws; the partial file is then removed and the
     * user told, so the file it names is missing.
     */
    private Uri prepareImageUri(int index, boolean isWallpaper) {
		AssetFileDescriptor wallpaperSource = null;
		Uri imageUri = null;
		// getPhotoPath gives an empty string for an index outside the array or an empty entry;
		// nothing is then copied and null is returned.
		String fileName = getPhotoPath(index);
		if (!fileName.isEmpty()) {
			Uri fileUri = Uri.parse(fileName);
			if (fileUri != null) {
		        String extension;
                String name = fileUri.getLastPathSegment();
                // The extension keeps its dot, so for a segment such as beach.png it is .png.
                extension = name.substring(name.lastIndexOf("."));

				// setAsWallpaper passes wallpaperEnabled, which is true by the time it calls here,
				// so the saved copy is named wallpaper plus the asset's extension.
				if (isWallpaper) {
					if ( (null!=name) && ("".equals(name)==false) ) {
						extension = name.substring(name.lastIndexOf("."));
						name = "wallpaper";
					} else {
						extension = ".jpg";
						name = "wallpaper";
					}
				} else {
					if ( (null!=name) && ("".equals(name)==false) ) {
					} else {
						extension = ".jpg";
						name = "image";
					}
				}

                File wallpaperDirectory = null;
                // getExternalStoragePublicDirectory exists from API 8 on; older builds assemble
                // the same Pictures subfolder path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			    	wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"iPhone 11 Wallpapers Offline");
			    }
			    else {
			    	wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "iPhone 11 Wallpapers Offline");
			    }
                // If mkdirs fails, opening the output file later throws an IOException, which the
                // catch below handles.
                if(!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdirs();
                }

                String prepFileUri = wallpaperDirectory.getAbsolutePath();
                if (null!=prepFileUri) {
                    prepFileUri = uniqueFileUri(prepFileUri, name, extension);
                }
                if (null!=prepFileUri) {
                    imageUri = Uri.parse(prepFileUri);
                }

                File outputFile = null;
                if (imageUri!=null) {
                    outputFile = new File(imageUri.getPath());
                }

                if (outputFile!=null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset makes it throw, and the catch below runs.
                        wallpaperSource = getResources().getAssets().openFd(fileName);
                        copyAssetToFile(wallpaperSource, outputFile);
                        // The scan asks the media store to index the new file, which
                        // setAsWallpaper then looks up by its absolute path.
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
			}
		}
		return imageUri;
    }

    private static String uniqueFileUri(final String targetDir, final String fileName, final String fileExt) {
        String fullFileName = fileName + fileExt;
        File testFile = new File(targetDir, fullFileName);
        int i = 0;
        while(testFile.exists()) {
            i++;
            fullFileName = fileName + i + fileExt;
            testFile = new File(targetDir, fullFileName);
        }

        return "file://" + targetDir + File.separator + fullFileName;
    }

    /**
     * With permission already granted, sets the current page as wallpaper at once. Otherwise it
     * shows a rationale dialog whose OK button requests the permission, or requests it directly
     * when no rationale is needed. Cancel does nothing, and the grant result arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermissionAndSet() {
		permissionRequestCode = PERMISSION_REQUEST_CODE__SET_AS_WALLPAPER;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String askRationaleMessage = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener doClick = new DialogInterface.OnClickListener() {
					public final void onClick(final DialogInterface dlg, final int which) {
						if (which == Dialog.BUTTON_POSITIVE) {
							// Show the permission request popup
							ActivityCompat.requestPermissions(Gallery215290_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
						}
					}
				};
	            final AlertDialog dlg = new AlertDialog.Builder(this).setMessage(askRationaleMessage).setPositiveButton(android.R.string.ok, doClick).setNegativeButton(android.R.string.cancel, doClick).create();
	            dlg.show();
				return;
			}

			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_CODE__SET_AS_WALLPAPER);
		} else {
	        int index = this.viewPager.getCurrentItem();
			setAsWallpaper(index);
		}
    }

    /**
     * Pager adapter which supplies a fragment for each photo
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a position to the fragment last instantiated there. The references are weak so the
         * map does not keep destroyed fragments alive; the caption toggle reads it.
         */
        Map<Integer, WeakReference<Fragment>> cachedFragments =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the fragment from the entries at the same position in all three arrays, so
            // the title and caption arrays must be at least as long as the files array, whose
            // length sets getCount. The path prefix matches the one in getPhotoPath.
            Fragment fragment = null;
            final Resources resources = getResources();
            if (null != resources) {
                final String[] files =
                        resources.getStringArray(R.array.Gallery215290_photo_files);
                final String[] titles =
                        resources.getStringArray(R.array.Gallery215290_photo_titles);
                final String[] captions =
                        resources.getStringArray(R.array.Gallery215290_photo_captions);
                if (null != files
                    && null != titles
                    && null != captions) {
                    fragment =
                            PhotoViewerFragment.newInstance(
                                "Gallery215290/gallery_1024538_758708_215290/" + files[position], titles[position],
                                    captions[position], captionsShown, imageLoader
                            );
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Reads the array again on every call, so the page count always equals the number of
            // file entries.
            return getResources()
                    .getStringArray(R.array.Gallery215290_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the fragment the manager already holds for this
            // position, or creates one through getItem.
            final PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (null != fragment) {
                // Clears the previous reference before replacing it, so a stale fragment cannot be
                // reached through the map.
                WeakReference<Fragment> existing = cachedFragments.get(position);
                if (null != existing) {
                    existing.clear();
                }
                cachedFragments.put(
                        position, new WeakReference<Fragment>(fragment)
                );
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays but its reference is cleared; later lookups get null from get()
            // and skip that position.
            WeakReference<Fragment> existing = cachedFragments.get(position);
            if (null != existing) {
                existing.clear();
            }
        }

    }

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * This BroadcastReceiver listens to wallpaper set notifications
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
          // ACTION_WALLPAPER_CHANGED fires for any wallpaper change, so the flag limits the toast
          // to a change this activity started and resets it after one toast.
          if (wallpaperSetPending) {
            Toast.makeText(
                context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG
            ).show();
            wallpaperSetPending = false;
          }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // On a grant, sets the current page as wallpaper. A denial or a cancelled request,
            // which yields empty arrays, leaves quietly with no message.
            case PERMISSION_REQUEST_CODE__SET_AS_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            		int index = this.viewPager.getCurrentItem();
                    setAsWallpaper(index);
                    return;
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery215290_activity_title);

        // Restore previous state
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsByDefault;

        imageLoader = ImageLoader.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        // 16 dp of gap between pages, converted with the screen density; at density 2.0 that is 32
        // pixels.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        viewPager.setAdapter(pagerAdapter);
        // Routes scroll and select events to this activity so captions follow the visible page.
        viewPager.setOnPageChangeListener(this);

        // Open at the position passed in the intent
        if (restorePosition) {
            final Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                // index_position is the page to open at; -1, whether absent or passed, keeps the
                // first page, and false jumps without animation.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group ids 1 and 3 tell the actions apart in onContextItemSelected, since both items
        // use item id 0.
        if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Remove captions if disabled by default
        if (menu != null) {
            // With captionsByDefault false as declared, the captions toggle is removed from the
            // options menu.
            if (!captionsByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        // See if share is enabled
        if (shareEnabled) {
            // Added under R.id.share so onOptionsItemSelected routes it to the share path.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
	            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	            if (null!=shareItem) {
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
	            }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                checkPermissionAndSet();
                return true;
            case R.id.share:
                // Shares the page currently shown, not the one a context menu was opened on.
                final Intent shareIntent = createShareIntent(this.viewPager.getCurrentItem());
                startActivity(shareIntent);
                return true;
            case R.id.captions:
                // The current page is updated with animation first; other cached pages then switch
                // without animation so the change is only animated where it is seen.
                captionsShown = !captionsShown;

                int currentIndex = viewPager.getCurrentItem();

                // Update showing captions on the current item, with animation
                updateFragment(currentIndex, captionsShown, true);

                // Update showing captions on the other cached items, without animation
                for (int index = 0; index < pagerAdapter.getCount(); ++index) {
                    Fragment cached = null;
                    WeakReference<Fragment> reference = pagerAdapter.cachedFragments.get(index);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (index != currentIndex && fragment != null)
                        fragment.setCaptionsVisible(captionsShown, false);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update the captions of the current and next fragments while scrolling
        updateFragment(position, captionsShown, false);
        // The next page is updated too, so a page sliding in already shows the current state;
        // updateFragment ignores position + 1 past the last page.
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {

        this.viewPager.activeView = null;

        updateFragment(position, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Uses the same default of true as onCreate when the key is missing.
        if (state != null) captionsShown = state.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate and onRestoreInstanceState read back.
        if (outState != null) outState.putBoolean("CaptionState", captionsShown);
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
    protected void setContentView() { setContentView(R.layout.photo_main); }

    /**
     * Ignores an index outside 0 to count - 1. Calling instantiateItem returns the existing
     * fragment or creates one, which also refreshes its entry in cachedFragments.
     */
    private void updateFragment(int index, boolean captionsShown, boolean animate) {
      if (index >= 0 && index < pagerAdapter.getCount()) {
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter
            .instantiateItem(viewPager, index);
        if (fragment != null) fragment.setCaptionsVisible(captionsShown, animate);
      }
    }
    /**
     * Copies in 8 KB chunks, writing exactly the bytes read each time. A 20000-byte asset reads
     * 8192, 8192 and 3616 bytes, then -1 ends the loop. Errors are logged and rethrown so
     * prepareImageUri can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte [] fileAsBytes = new byte[8 * 1024];

            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            while (true) {
                final int bytesRead = inputStream.read(fileAsBytes);
                if (bytesRead == -1) break;
                outputStream.write(fileAsBytes, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Close both streams
            try {
                if (inputStream != null)
                    inputStream.close();
                // Closing the buffered output stream also flushes its last partly filled buffer to
                // the file.
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215290_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }

    @Override
    public String [] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        // The unpinned styles map to their pinned counterparts, so this screen always uses a
        // pinned variant; any other style passes through unchanged.
        int detailOverridesId = super.getDetailOverridesResId();
        if (detailOverridesId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesId = R.style.DetailOverrides_PinnedNoImage;
        }
        if (detailOverridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesId;
    }

    @Override
    protected boolean isParentReachable() {
      return parentChecker.isReachable(this, "material");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = this.viewPager.getCurrentItem();
        // Falls back to the base class when the pager reports no current page.
        if (index==-1) {
            return super.onContextItemSelected(item);
        }
        // Group ids match onCreateContextMenu: 1 sets the wallpaper and 3 shares, while group 2 is
        // consumed with no action.
        switch(item.getGroupId()){
        case 1:
            // Set as wallpaper
            if (wallpaperEnabled) {
                checkPermissionAndSet();
            }
            return true;
        case 2:
            return true;
        case 3:
            // Share
            if (shareEnabled) {
                final Intent shareIntent = createShareIntent(index);
                if (null!=shareIntent) startActivity(shareIntent);
            }
            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Returns null when shareEnabled is false or the index has no photo; otherwise the photo is
     * exposed as a content URI through the app's FileAssetProvider authority, the asset path
     * appended, and wrapped in a chooser. The type is always image/jpeg, whatever the file's
     * extension.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            if (intent != null) {
            	String fileName = getPhotoPath(index);
            	if (!fileName.isEmpty()) {
             		intent.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.parse("content://iphone11.wallpapers.offline.provider.FileAssetProvider/" + fileName));
            	} else {
            		intent = null;
            	}
            }
        }
        if (intent != null) {
            intent = Intent.createChooser(
                intent, getString(R.string.share_using)
            );
        }
      return intent;
    }


    /**
     * The prefix matches the one getItem uses. An out-of-range index or an empty array entry gives
     * an empty string, which every caller treats as nothing to do.
     */
    private String getPhotoPath(int index) {
        final Resources resources = getResources();
        final String[] files =
                resources.getStringArray(R.array.Gallery215290_photo_files);
        if ((index >= 0) && (index < files.length) && !files[index].isEmpty()) {
			return "Gallery215290/gallery_1024538_758708_215290/" + files[index];
        }
    	return "";
    }

    /**
     * Below API 9, when ActivityHelper reports no Set-as chooser support, the asset goes straight
     * to WallpaperManager. Otherwise the asset is saved as a file, turned into a MediaStore
     * content URI and offered to a Set-as chooser.
     */
    private void setAsWallpaper(int index) {
    	if (!wallpaperEnabled) {
    		return;
    	}

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !ActivityHelper.isSetAsChooserSupported()) {
          // Set the wallpaper directly on older platforms
          setWallpaperFromAsset(getPhotoPath(index));
          return;
        }

    	if (wallpaperEnabled) {
      		// Save as file
      		String fileName = getPhotoPath(index);
      		if (!fileName.isEmpty()) {
      			Uri imageUri = prepareImageUri(index, wallpaperEnabled);
      	        File imageFile = new File(imageUri.getPath());

          	    String absolutePath = imageFile.getAbsolutePath();
      			Uri item = null;
          	    // Looks up the media store row whose DATA column equals the saved path. If the
          	    // scan has not indexed it yet but the file exists, a row is inserted with that
          	    // path. Either way the chooser gets a content URI.
          	    Cursor fileCursor = getContentResolver().query(
          	    		Images.Media.EXTERNAL_CONTENT_URI, 
          	    		new String [] {
          	    			MediaStore.Images.Media._ID
          	    		},
          	    		MediaStore.Images.ImageColumns.DATA + "=? ",
          	    		new String[] { 
          	    			absolutePath
          	    		}, null
          	    	);
          	    if (fileCursor != null && fileCursor.moveToFirst()) {
          	    	int idColumnIndex = fileCursor.getColumnIndex(MediaStore.Images.Media._ID);
          	    	int id = fileCursor.getInt(idColumnIndex);
          	    	item = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI,
          	    	        String.valueOf(id));
          	    } else if (imageFile.exists()) {
          	        ContentValues values = new ContentValues();
          	        values.put(Images.Media.DATA, absolutePath);
          	        item = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,
          	                values);
          	    }
          	    if (fileCursor != null) {
          	        fileCursor.close();
          	    }
          		if (item!=null) {
                      // ACTION_ATTACH_DATA with an image type lists apps that can use the picture,
                      // such as wallpaper setters; the grant flags let the chosen app open the
                      // content URI.
                      final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                      intent.setDataAndType(item, "image/*");
                      intent.putExtra("mimeType", "image/*");
                      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                      final Intent chooserIntent = Intent.createChooser(
                          intent, getString(R.string.set_as_chooser_title)
                      );
                      // NEW_TASK lets the chosen app run in its own task.
                      chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      getActivityTitleForAnalytics();
                      Analytics.logEvent("Photo", "Set picture as", fileName);
                      try {
                        startActivity(chooserIntent);
                        return;
                      } catch (ActivityNotFoundException e) {
              			  // When no app handles the chooser, the helper's fallback screen is shown
              			  // if there is one; otherwise the wallpaper is set directly from the
              			  // asset.
              			  if (ActivityHelper.hasWallpaperFallback()) {
                      	    ActivityHelper.showWallpaperFallback(this);
                        	return;
              			  }
                        // Fall back to setting the wallpaper directly
                        try {
                            setWallpaperFromAsset(fileName);
                        } catch (NullPointerException e2) {
                            // Leave the wallpaper unchanged
                        }
                      }
          		}
      		}
    	}
      }

    private void setWallpaperFromAsset(String fileName) {
          if (!fileName.isEmpty()) {
              try {
            	  // The flag is raised before setStream so the receiver sees it when the change
            	  // broadcast arrives. It is cleared again if opening or writing the stream fails.
            	  wallpaperSetPending = true;
                  final InputStream stream = getResources().getAssets().open(fileName);
                  final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                  try {
                      wallpaperManager.setStream(stream);
                  } finally {
                      // Closing in finally releases the asset stream even when setStream throws.
                      stream.close();
                  }
                  getActivityTitleForAnalytics();
                  Analytics.logEvent("Photo", "Set as wallpaper", fileName);
              } catch (IOException e) {
        	      wallpaperSetPending = false;
                  Toast.makeText(
            		  this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG
                  ).show();
              }
          }
    }

}
