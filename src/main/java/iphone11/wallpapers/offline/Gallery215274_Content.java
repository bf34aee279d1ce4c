/*
 * Shows the photos bundled as app assets in a swipeable pager, with one PhotoViewerFragment per
 * page, and lets the user toggle captions, share the current photo or set it as wallpaper. The
 * photo list comes from a string array resource. getPhotoAssetPath and the pager adapter both
 * prefix each entry with the same asset folder, so a page index and an array index always name the
 * same photo. Setting a wallpaper first passes the storage permission check. It then either
 * streams the asset straight into WallpaperManager, or copies it into the public Pictures folder,
 * registers it with MediaStore and offers an "attach data" chooser. Caption visibility is one
 * activity-wide flag that is saved in instance state and pushed to live fragments through weak
 * references kept by the adapter.
 */
package iphone11.wallpapers.offline;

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
import android.content.res.AssetManager;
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
import android.support.v4.view.ViewPager;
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

/**
 * Listens to its own pager's page changes so that the caption state of each page stays in step
 * with swipes and selection.
 */
public class Gallery215274_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by every instance; isParentReachable asks it about the "material" parent.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    Gallery215274_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once per instance at construction. It gates the wallpaper menu entries, the context
     * menu group and applyPhotoAsWallpaper.
     */
    private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * While false, the captions menu item is removed and a fresh start begins with captions
     * hidden.
     */
    private boolean captionsAvailable = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new Gallery215274_Content.WallpaperChangedReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call. It is reset on
     * IOException, or by the receiver once the wallpaper-changed broadcast arrives.
     */
    private boolean wallpaperChangePending = false;
    private boolean captionsVisible;
    private ImageLoader imageLoader;
    /**
     * Set to 2 by checkPermissionThenSetWallpaper; onRequestPermissionsResult compares against the
     * literal 2, so both must agree.
     */
    private int writePermissionRequestCode;

    public Gallery215274_Content() {
        // Starts as captionsAvailable (false); onCreate overwrites it from saved state when there
        // is any.
        this.captionsVisible = this.captionsAvailable;
        this.imageLoader = null;
    }

    private Uri exportPhotoToPictures(int photoIndex, boolean asWallpaper) {
        String assetPath = this.getPhotoAssetPath(photoIndex);
        if (!assetPath.isEmpty()) {
            Uri imageAssetUri = Uri.parse(assetPath);
            String filenameTarget = null;
            if (imageAssetUri != null) {
                filenameTarget = imageAssetUri.getLastPathSegment();
                // The extension keeps its dot, for example ".png" from "sunset.png", because
                // buildUniqueFileUri appends it as it is.
                String extension = filenameTarget.substring(filenameTarget.lastIndexOf("."));
                // For wallpaper exports the original base name is dropped and only the extension
                // is kept.
                if (asWallpaper) {
                    if (filenameTarget != null && !"".equals(filenameTarget)) {
                        extension = filenameTarget.substring(filenameTarget.lastIndexOf("."));
                        filenameTarget = "wallpaper";
                    } else {
                        filenameTarget = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (filenameTarget == null || "".equals(filenameTarget)) {
                    filenameTarget = "image";
                    extension = ".jpg";
                }

                File destinationFolder;
                // API 8 and later use the platform's public Pictures directory; older releases
                // build the same layout by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "iPhone 11 Wallpapers Offline");
                } else {
                    destinationFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "iPhone 11 Wallpapers Offline");
                }

                // The result of mkdirs is not checked; if the folder cannot be made, the copy
                // below throws and is handled by the catch.
                if (!destinationFolder.exists()) {
                    destinationFolder.mkdirs();
                }

                String newUriString = destinationFolder.getAbsolutePath();
                if (newUriString != null) {
                    newUriString = buildUniqueFileUri(newUriString, filenameTarget, extension);
                }

                Uri newUri = null;
                if (newUriString != null) {
                    newUri = Uri.parse(newUriString);
                    if (newUri != null) {
                        filenameTarget = newUri.getPath();
                        File newFile = new File(filenameTarget);
                        // A failed copy is logged, its partial file removed and the user told.
                        // The URI of the target path is still returned, so callers check that
                        // the file exists before relying on it.
                        try {
                            AssetFileDescriptor fd = this.getResources().getAssets().openFd(assetPath);
                            copyAssetToFile(fd, newFile);
                            // The media scanner broadcast makes the new file visible to gallery
                            // apps and MediaStore queries.
                            Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", newUri);
                            this.sendBroadcast(scanFileIntent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            newFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                return newUri;
            }
        }

        return null;
    }

    private static String buildUniqueFileUri(String parentFolder, String basename, String suffix) {
        String extendedBasename = basename + suffix;
        File newFile = new File(parentFolder, extendedBasename);

        for (int index = 0; newFile.exists(); newFile = new File(parentFolder, extendedBasename)) {
            ++index;
            extendedBasename = basename + index + suffix;
        }

        return "file://" + parentFolder + File.separator + extendedBasename;
    }

    /**
     * Sets the current page as wallpaper once write permission is held. If permission is already
     * granted it applies at once. Otherwise it requests permission, showing a rationale dialog
     * first when the platform asks for one. The answer arrives in onRequestPermissionsResult,
     * which then applies the wallpaper to whatever page is current at that time.
     */
    private void checkPermissionThenSetWallpaper() {
        this.writePermissionRequestCode = 2;
        // Write access is needed because the chooser path copies the photo into public storage.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String permissionMessage = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener. Only the positive button
                        // requests the permission; the other just closes the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery215274_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery215274_Content.this.writePermissionRequestCode);
                            default:
                        }
                    }
                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(permissionMessage).setPositiveButton(android.R.string.ok, permissionDialogListener).setNegativeButton(android.R.string.cancel, permissionDialogListener).create().show();
            } else {
                // Same request code as writePermissionRequestCode, which is what
                // onRequestPermissionsResult checks for.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } else {
            this.applyPhotoAsWallpaper(this.pager.getCurrentItem());
        }

    }

    /**
     * Ignores indexes outside the adapter's range, such as position + 1 on the last page during a
     * scroll. instantiateItem returns the existing fragment or creates one through getItem, and it
     * also refreshes the adapter's weak reference for that position.
     */
    private void updateFragmentCaption(int fragmentIndex, boolean captionsVisible, boolean animate) {
        if (fragmentIndex >= 0 && fragmentIndex < this.pagerAdapter.getCount()) {
            PhotoViewerFragment viewerPage = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, fragmentIndex);
            if (viewerPage != null) {
                viewerPage.setCaptionsVisible(captionsVisible, animate);
            }
        }

    }

    /**
     * Copies the asset in 8 KiB chunks until read returns -1, then closes the input and after it
     * the output in finally. Errors are logged and rethrown; removing a partial file is left to
     * the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            while (true) {
                int size = inputStream.read(buffer);
                if (size == -1) {
                    break;
                }

                outputStream.write(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }

        }

    }

    /**
     * Builds a SEND chooser whose stream is a content URI under the app's FileAssetProvider
     * authority, with the asset path appended. It returns null when sharing is off or the index
     * has no photo file. The MIME type is always image/jpeg, whatever the file's extension.
     */
    private Intent createShareIntent(int photoIndex) {
        if (this.canShare) {
            Intent shareIntent = null;
            if (this.canShare) {
                shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/jpeg");
                String photoAssetPath = this.getPhotoAssetPath(photoIndex);
                if (!photoAssetPath.isEmpty()) {
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://iphone11.wallpapers.offline.provider.FileAssetProvider/" + photoAssetPath));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Returns "" rather than null for an index out of range or an empty array entry, so callers
     * test isEmpty. Example: an entry "p1.jpg" yields
     * "Gallery215274/gallery_1024538_758708_215274/p1.jpg".
     */
    private String getPhotoAssetPath(int photoIndex) {
        String target = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery215274_photo_files);
        if (photoIndex >= 0 && photoIndex < photoFiles.length && !photoFiles[photoIndex].isEmpty()) {
            target = "Gallery215274/gallery_1024538_758708_215274/" + photoFiles[photoIndex];
        }

        return target;
    }

    /**
     * Uses one of two strategies. Before Gingerbread, and without chooser support, it streams the
     * asset straight into WallpaperManager. Otherwise it exports the photo, finds or creates its
     * MediaStore row and opens an ATTACH_DATA chooser. If no activity can handle that chooser, it
     * uses the helper's fallback screen or, failing that, the direct stream.
     */
    private void applyPhotoAsWallpaper(int photoIndex) {
        if (this.canSetWallpaper) {
            String assetPath;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityHelper.isSetAsChooserSupported()) {
                assetPath = this.getPhotoAssetPath(photoIndex);
                if (!assetPath.isEmpty()) {
                    try {
                        // The flag is raised before setStream so that the receiver recognises the
                        // broadcast this call causes.
                        this.wallpaperChangePending = true;
                        AssetManager assetManager = this.getResources().getAssets();
                        InputStream wallpaperStream = assetManager.open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws.
                            wallpaperStream.close();
                        }
                        // Its return value is discarded; logEvent receives the asset path
                        // directly.
                        this.getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                    } catch (IOException e) {
                        this.wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.canSetWallpaper) {
                assetPath = this.getPhotoAssetPath(photoIndex);
                if (!assetPath.isEmpty()) {
                    // canSetWallpaper is true in this branch, so the export is named "wallpaper"
                    // plus the photo's extension.
                    Uri wallpaperUri = this.exportPhotoToPictures(photoIndex, this.canSetWallpaper);
                    File pictureFile = new File(wallpaperUri.getPath());
                    Uri imageUri = null;
                    String filePath = pictureFile.getAbsolutePath();
                    // Looks up an existing media row by file path, so that a repeated export of
                    // the same path reuses its id instead of adding a second row.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, (String) null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (pictureFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", filePath);
                        imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageUri != null) {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the MediaStore content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser's target in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set picture as", assetPath);

                        try {
                            this.startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // When the chooser cannot be started at all, the helper's fallback is
                            // preferred over a direct setStream.
                            if (ActivityHelper.hasWallpaperFallback()) {
                                ActivityHelper.showWallpaperFallback(this);
                            } else {
                                try {
                                    if (!assetPath.isEmpty()) {
                                        try {
                                            this.wallpaperChangePending = true;
                                            AssetManager assetManager = this.getResources().getAssets();
                                            InputStream wallpaperStream = assetManager.open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                            } finally {
                                                wallpaperStream.close();
                                            }
                                            this.getActivityTitleForAnalytics();
                                            Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                                        } catch (IOException ioException) {
                                            this.wallpaperChangePending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the left page (position) and the one entering from the right
        // (position + 1) are shown, so both get the current caption state without animation.
        this.updateFragmentCaption(position, this.captionsVisible, false);
        this.updateFragmentCaption(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.activeView = null;
        this.updateFragmentCaption(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery215274_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned twin, so this screen always uses a pinned
     * variant; any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Class names of possible parent activities are read from a resource array.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selection = this.pager.getCurrentItem();
        if (selection != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.canSetWallpaper) {
                        this.checkPermissionThenSetWallpaper();
                    }

                    return true;
                case 2:
                    return true;
                case 3:
                    if (this.canShare) {
                        Intent shareIntent = this.createShareIntent(selection);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }

                    return true;
                default:
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery215274_activity_title);
        // Restores the caption flag under "CaptionState", defaulting to true if the key is
        // missing; a fresh start uses captionsAvailable.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsAvailable;
        this.imageLoader = ImageLoader.getInstance(this);
        IntentFilter wallpaperChangedFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperChangedReceiver, wallpaperChangedFilter);
        this.pagerAdapter = new Gallery215274_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // Converts 16dp into pixels for the gap between pages, for example 32 px at a display
        // density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
        this.pager.setPageMargin(pageMargin);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // A missing extra or -1 leaves the pager on page 0; passing false jumps there without a
        // smooth scroll.
        if (this.useIntentIndex) {
            int index = -1;
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }

            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        // Loads the content ad into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper) {
            // Only the group id tells the entries apart; onContextItemSelected switches on it.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes entries for features that are off and adds share as an always-visible action
        // with its icon.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.canShare) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page animates its caption change. Other pages that are still alive
                // are updated without animation through the adapter's weak references, and
                // references already cleared are skipped.
                this.captionsVisible = !this.captionsVisible;
                int currentPosition = this.pager.getCurrentItem();
                this.updateFragmentCaption(currentPosition, this.captionsVisible, true);

                // Walks every index, but the map only holds positions that have been instantiated,
                // so most lookups may return null.
                for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment viewerFragment = fragmentRef != null ? (PhotoViewerFragment) fragmentRef.get() : null;
                    if (i != currentPosition && viewerFragment != null) {
                        viewerFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                this.checkPermissionThenSetWallpaper();
                break;
            case R.id.share:
                this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the request code used in checkPermissionThenSetWallpaper.
        if (requestCode == 2) {
            // An empty result array, which happens when the request is interrupted, or a denial
            // leaves the wallpaper unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.applyPhotoAsWallpaper(this.pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Stored under the key read back by onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", this.captionsVisible);
        }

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
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Shows the success toast only while wallpaperChangePending is set, so wallpaper changes made
     * through the chooser or by other apps leave no message. The flag is cleared after one toast,
     * so a single direct change produces at most one message.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery215274_Content.this.wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery215274_Content.this.wallpaperChangePending = false;
            }

        }
    }

    /**
     * Supplies one PhotoViewerFragment per entry of the photo files array. Besides the paging
     * itself, it keeps a weak reference to each live fragment by position, so the activity can
     * update captions on pages without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. destroyItem clears an entry's referent but leaves the entry in
         * place, and instantiateItem replaces it.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }

        }

        @Override
        public final int getCount() {
            // The count is read fresh from resources on every call and equals the length of the
            // photo files array.
            return Gallery215274_Content.this.getResources().getStringArray(R.array.Gallery215274_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Titles and captions are indexed by the same position as filenames, so those arrays
            // must be at least as long as the files array.
            Resources resources = Gallery215274_Content.this.getResources();
            if (resources != null) {
                String[] filenames = resources.getStringArray(R.array.Gallery215274_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery215274_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery215274_photo_captions);
                if (filenames != null && titles != null && captions != null) {
                    String filename = "Gallery215274/gallery_1024538_758708_215274/" + filenames[position];
                    return PhotoViewerFragment.newInstance(filename, titles[position], captions[position], Gallery215274_Content.this.captionsVisible, Gallery215274_Content.this.imageLoader);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already has or a new one from getItem; the
            // old weak reference is cleared before the new one is stored.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<>(viewerFragment));
            }

            return fragment;
        }
    }
}
