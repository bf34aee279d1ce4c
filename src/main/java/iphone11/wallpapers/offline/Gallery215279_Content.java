/*
 * Shows bundled asset images in a swipeable pager, with file names, titles and captions taken from
 * three parallel string arrays, and lets the user share the current image or set it as wallpaper.
 * Setting a wallpaper first checks storage permission. It then copies the asset into a public
 * Pictures subfolder, finds or inserts its MediaStore row and offers an ATTACH_DATA chooser. If no
 * activity takes that chooser, the asset is streamed into WallpaperManager or a helper fallback is
 * shown. On the streaming path the wallpaperChangePending flag lets a broadcast receiver toast
 * success. Caption visibility is one activity flag, saved across recreation and pushed into page
 * fragments as pages scroll, get selected or are toggled.
 */
package iphone11.wallpapers.offline;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery215279_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance shares one checker; only isParentReachable uses it.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    int bannerId = -1;

    /**
     * Set to 2 in ensureStoragePermission before the rationale dialog can read it;
     * onRequestPermissionsResult matches the literal 2, so both must stay equal.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Context menu group ids; onContextItemSelected dispatches on getGroupId, not on the item id,
     * which is always 0.
     */
    private final static int RESTYPE_WALLPAPER = 1;
    private final static int RESTYPE_SHARE = 3;

    /**
     * Evaluated once per instance at construction; it gates the wallpaper menu entries and
     * setAsWallpaper.
     */
    private boolean canSetWallpaper = ! FeatureFlags.isWallpaperDisabled();
    private boolean canShare = true;

    /**
     * False here, which makes captions start hidden on a fresh start and removes the captions
     * options item.
     */
    private boolean captionsAvailable = false;

    /**
     * Final, so the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver =
            new WallpaperChangeReceiver();

    /**
     * Toasts only while a direct wallpaper set is pending, then clears the flag, so later
     * wallpaper changes made elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery215279_Content.this.wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery215279_Content.this.wallpaperChangePending = false;
            }
        }
    }

    /**
     * Set true just before WallpaperManager.setStream and reset on IOException or by the receiver
     * once the change broadcast arrives.
     */
    private boolean wallpaperChangePending = false;

    /**
     * Both are assigned in onCreate; every menu, permission and page callback dereferences them,
     * so they must run after onCreate.
     */
    Gallery215279_Content.PhotoPagerAdapter adapter;
    PhotoViewPager pager;

    /**
     * Field initializers run in declaration order, so this copies the already-initialised
     * captionsAvailable (false).
     */
    private boolean captionsVisible =
            captionsAvailable;
    /**
     * Stays null until onCreate; it is handed to every fragment built in getItem.
     */
    private ImageLoader imageLoader = null;

    private final static String KEY_SHOW_CAPTIONS = "CaptionState";
    /**
     * Used when a restored bundle has no caption key, so captions show by default after
     * recreation.
     */
    private final static boolean DEFAULT_SHOW_CAPTIONS = true;

    private final static int RESTYPE_CAPTIONS = 2;

    private Uri copyImageToGallery(int index, boolean isWallpaper) {
        String assetPath = getPhotoUrl(index);
        String fullPath = null;

        if (!assetPath.isEmpty()) {
            Uri uri = Uri.parse(assetPath);

            if (uri != null) {
                String imageFileName = uri.getLastPathSegment();
                // The suffix keeps its dot, taken from the last dot: "abc.png" gives ".png".
                String suffix = imageFileName.substring(imageFileName.lastIndexOf("."));

                if (isWallpaper) {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        imageFileName = "wallpaper";
                        suffix = ".jpg";
                    } else {
                        suffix = imageFileName.substring(imageFileName.lastIndexOf("."));
                        imageFileName = "wallpaper";
                    }
                } else {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        imageFileName = "image";
                        suffix = ".jpg";
                    }
                }

                File pictureFolder;
                // Both branches end in the same subfolder under Pictures; before FROYO the path is
                // built by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "iPhone 11 Wallpapers Offline");
                } else {
                    File storageDirectory = Environment.getExternalStorageDirectory();
                    pictureFolder = new File(storageDirectory + File.separator + "Pictures" + File.separator + "iPhone 11 Wallpapers Offline");
                }
                if (!pictureFolder.exists()) {
                    // mkdirs also creates any missing parent folders.
                    pictureFolder.mkdirs();
                }

                String dir = pictureFolder.getAbsolutePath();
                if (dir != null) {
                    fullPath = buildUniqueFileUri(dir, imageFileName, suffix);
                }

                File copyImageFile = null;

                if (fullPath != null) {
                    uri = Uri.parse(fullPath);

                    if (uri != null) {
                        copyImageFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if (copyImageFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), copyImageFile);
                        // The scan broadcast lets the copy show up in the device gallery;
                        // setAsWallpaper still inserts a MediaStore row itself if its query finds
                        // none.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        return uri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        copyImageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static String buildUniqueFileUri(String dir, String prefix, String suffix) {
        String name = prefix + suffix;
        File f = new File(dir, name);
        int i = 0;

        for (; f.exists(); ) {
            i++;
            name = prefix + i + suffix;
            f = new File(dir, name);
        }

        return "file://" + dir + File.separator + name;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is granted, goes straight to setAsWallpaper for the current page.
     * Otherwise it requests the permission, after a rationale dialog when the system asks for one.
     * The answer comes back through onRequestPermissionsResult under code 2, which resumes
     * setAsWallpaper.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String displayText = getString(R.string.file_save_permission_request);

                final DialogInterface.OnClickListener positiveCallback = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Cancel shares this listener but requests nothing.
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery215279_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            }
                        }
                    }
                };

                AlertDialog.Builder alert = new AlertDialog.Builder(this)
                        .setMessage(displayText)
                        .setPositiveButton(android.R.string.ok, positiveCallback)
                        .setNegativeButton(android.R.string.cancel, positiveCallback);
                // Cancel only closes the dialog, so nothing happens until the user picks the
                // wallpaper action again.
                alert.create().show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Ignores positions outside 0..count-1. instantiateItem returns the page's existing fragment
     * or builds one through getItem, and it refreshes the adapter's weak map. toggleState is true
     * only for the page the user toggled from the menu.
     */
    private void updatePage(int i, boolean captionState, boolean toggleState) {
        if (i >= 0 && i < adapter.getCount()) {
            PhotoViewerFragment pvf = (PhotoViewerFragment) adapter.instantiateItem(pager, i);
            if (pvf != null)
                pvf.setCaptionsVisible(captionState, toggleState);
        }
    }

    /**
     * Copies through an 8 KB buffer; both streams are closed in finally, input first. Errors are
     * logged and rethrown so the caller can delete the partial file. An IOException thrown while
     * closing replaces any earlier one.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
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
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND chooser whose stream is a content Uri: the provider authority with the
     * asset path appended. The type is always image/jpeg, whatever the file extension. Returns
     * null when sharing is off or the index has no file.
     */
    private Intent createShareIntent(int index) {

        if (canShare) {
            Intent intent = null;
            if (canShare) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");

                String photoUrl = getPhotoUrl(index);

                if (!photoUrl.isEmpty()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://iphone11.wallpapers.offline.provider.FileAssetProvider/" + photoUrl));

                } else {
                    intent = null;
                }
            }
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }

        }
        return null;
    }

    /**
     * Builds one PhotoViewerFragment per page from the parallel arrays. It keeps a weak reference
     * per position so the caption toggle can reach live pages without holding destroyed ones.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; destroyItem clears entries but leaves them in the map, so get()
         * may yield null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter (FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the resource each call. The titles and captions arrays must be at least
            // this long, because getItem indexes all three with the same i.
            return getResources().getStringArray(R.array.Gallery215279_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] imageFiles = resources.getStringArray(R.array.Gallery215279_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery215279_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery215279_photo_captions);

                if (imageFiles != null && titles != null && captions != null) {
                    // Same asset prefix as getPhotoUrl; change both together. Unlike getPhotoUrl,
                    // an empty file name is not filtered here.
                    String fn = "Gallery215279/gallery_1024538_758708_215279/" + imageFiles[i];
                    String title = titles[i];
                    String desc = captions[i];

                    // captionsVisible is read when a page is built, so rebuilt pages pick up the
                    // current state.
                    fragment = PhotoViewerFragment.newInstance(fn,
                            title, desc, captionsVisible, imageLoader);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Any stale reference is cleared before the new fragment replaces it at this position.
            Object o = super.instantiateItem(container, position);
            if(o != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)o;
                WeakReference<Fragment> ref = fragments.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return o;
        }
    }

    /**
     * On GINGERBREAD and later, or when the helper reports chooser support, it copies the image,
     * resolves a MediaStore content Uri and launches a "set as" chooser. If no activity handles
     * that chooser, it shows the helper's fallback when there is one, else streams the asset into
     * WallpaperManager. Older platforms only stream. Each path logs its own analytics event.
     */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ActivityHelper.isSetAsChooserSupported())
                    && canSetWallpaper) {

                String photoUrl = getPhotoUrl(index);
                if (!photoUrl.isEmpty()) {
                    // canSetWallpaper is true here, so the copy is named "wallpaper".
                    Uri copyImageUri = copyImageToGallery(index, canSetWallpaper);
                    File f = new File(copyImageUri.getPath());

                    String imagePath = f.getAbsolutePath();
                    Uri uri = null;
                    ContentResolver cr = getContentResolver();
                    // Looks up an existing row by its DATA path so a repeated copy reuses that row
                    // instead of inserting another.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{ MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] {imagePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (f.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imagePath);

                        uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grants let the chosen app read and write the MediaStore entry.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        Analytics.logEvent(getActivityTypeForAnalytics(), "Set picture as", photoUrl);
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (ActivityHelper.hasWallpaperFallback()) {
                                ActivityHelper.showWallpaperFallback(this);
                            } else {
                                try {
                                    if (!photoUrl.isEmpty()) {
                                        try {
                                            // Set before setStream so the WALLPAPER_CHANGED
                                            // broadcast that follows is recognised by the
                                            // receiver.
                                            wallpaperChangePending = true;
                                            InputStream ims = getResources().getAssets().open(photoUrl);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);

                                            try {
                                                manager.setStream(ims);
                                            } finally {
                                                ims.close();
                                            }
                                            getActivityTitleForAnalytics();
                                            Analytics.logEvent(getActivityTypeForAnalytics(), "Set as wallpaper", photoUrl);
                                        } catch (IOException e1) {
                                            wallpaperChangePending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }
                        }
                    }

                }

            } else {
                // Platforms without a chooser write the wallpaper directly from the asset stream.
                String photoUrl = getPhotoUrl(index);
                if (!photoUrl.isEmpty()) {
                    try {
                        wallpaperChangePending = true;
                        InputStream ims = getResources().getAssets().open(photoUrl);
                        WallpaperManager manager = WallpaperManager.getInstance(this);

                        try {
                            manager.setStream(ims);
                        } finally {
                            ims.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent(getActivityTypeForAnalytics(), "Set as wallpaper", photoUrl);
                    } catch (IOException e) {
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Maps a page index to its asset-relative path, e.g. index 0 with "a.jpg" becomes the gallery
     * prefix plus "a.jpg". Out-of-range indexes and empty entries give "", which every caller
     * treats as nothing to do.
     */
    private String getPhotoUrl(int index) {
        String photoUrl = "";
        String[] imageFiles = getResources().getStringArray(R.array.Gallery215279_photo_files);

        if (index >= 0 && index < imageFiles.length) {
            String imageFile = imageFiles[index];
            if (!imageFile.isEmpty()) {
                photoUrl = "Gallery215279/gallery_1024538_758708_215279/" + imageFile;
            }
        }
        return photoUrl;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215279_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Passed as the category in every Analytics.logEvent call here.
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the "material" argument.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        // The photo_main layout must contain R.id.pager and R.id.contentAdLayout, which onCreate
        // looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Maps the two unpinned detail styles to their pinned counterparts, e.g. UnpinnedNoImage
        // gives PinnedNoImage; any other id passes through unchanged.
        return resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ? R.style.DetailOverrides_PinnedWithBackgroundImage
                : resId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage
                : resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Code 2 resumes setAsWallpaper only on a grant. A denial or an empty result array, as when
     * the request is interrupted, does nothing; other codes go to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();

        // An index of -1 is handed on to the superclass.
        if (index == -1) {
            return super.onContextItemSelected(item);

        } else {
            switch (item.getGroupId()) {
                case RESTYPE_WALLPAPER:
                    if (canSetWallpaper) {
                        ensureStoragePermission();
                    }
                    return true;

                // Consumed with no action; onCreateContextMenu adds no item in this group.
                case RESTYPE_CAPTIONS:

                    return true;

                case RESTYPE_SHARE:
                    if (canShare) {
                        Intent intent = createShareIntent(index);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected((item));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery215279_activity_title);
        // A fresh start uses captionsAvailable (false), so captions start hidden. Restored
        // state defaults to shown when the key is absent.
        captionsVisible = savedInstanceState == null ? captionsAvailable : savedInstanceState.getBoolean(KEY_SHOW_CAPTIONS, DEFAULT_SHOW_CAPTIONS);
        // Must be set before the pager builds fragments, since getItem passes it to each page.
        imageLoader = ImageLoader.getInstance(this);

        final IntentFilter wallpaperFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; both run exactly once per instance.
        registerReceiver(wallpaperChangedReceiver, wallpaperFilter);

        adapter = new Gallery215279_Content.PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at density 2.0.
        int dp16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        pager.setPageMargin(dp16);

        // The adapter must be set before setCurrentItem below, or the jump has no pages to land
        // on.
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            int index = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }
            if (index != -1) {
                // false jumps without animation; ViewPager clamps an index past the last page to
                // the last one.
                pager.setCurrentItem(index, false);
            }
        }
        // onDelayedAdLoad repeats this call for the same slot.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper) {
            // Only the group id matters for dispatch; both items use id 0 and order 0.
            menu.add(RESTYPE_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (canShare) {
            menu.add(RESTYPE_SHARE, 0, 0, R.string.photo_context_menu_share);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {

            // captionsAvailable is false here, so the captions item is always removed.
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            // Removes the options entry when wallpapers are disabled, mirroring the context menu.
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }

        }

        if (canShare) {
            // Added in code with R.id.share so onOptionsItemSelected handles it; it always shows
            // as a toolbar action with the share icon.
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

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    /**
     * Handles share, the caption toggle and the wallpaper action; anything else goes to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            case R.id.captions:
                int sel = pager.getCurrentItem();

                // Flips the shared flag first, so pages built after this take the new state.
                captionsVisible = !captionsVisible;
                // Only the current page gets toggleState true; the loop below updates the other
                // live pages with false.
                updatePage(sel, captionsVisible, true);

                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = adapter.fragments.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;

                    // Pages whose fragment has been collected are skipped; they take captionsVisible
                    // when they are rebuilt.
                    if (i != sel && pvf != null)
                        pvf.setCaptionsVisible(captionsVisible, false);
                }
                return true;

            case R.id.set_as_wallpaper:
                // Same entry point as the context menu, so the permission check always runs first.
                ensureStoragePermission();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the same key and default as onCreate, overwriting captionsVisible with the saved value
     * before the superclass restores state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(KEY_SHOW_CAPTIONS, DEFAULT_SHOW_CAPTIONS);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the key read back by onCreate and onRestoreInstanceState.
            outState.putBoolean(KEY_SHOW_CAPTIONS, captionsVisible);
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
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * During a drag the current page and the next both become visible, so both get the caption
     * state. updatePage ignores pageIdx+1 past the end: on the last of 10 pages, index 10 is
     * dropped.
     */
    @Override
    public void onPageScrolled(int pageIdx, float pageOffset, int positionOffsetPixels) {
        updatePage(pageIdx, captionsVisible, false);
        updatePage(pageIdx + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int i) {
        // Resets the pager's activeView before the newly selected page gets the current caption
        // state.
        pager.activeView = null;
        updatePage(i, captionsVisible, false);
    }
}
