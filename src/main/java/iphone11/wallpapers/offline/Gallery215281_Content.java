/*
 * Shows a swipeable gallery of photos bundled as package assets, one fragment per page, and lets
 * the user share the current photo or set it as wallpaper. File names, titles and captions come
 * from parallel string-array resources, and getPhotoPath turns a page index into an asset path
 * that sharing and wallpaper setting both use. Setting a wallpaper first checks the storage-write
 * permission. It then either streams the asset into WallpaperManager, or copies it to the public
 * Pictures folder, finds or adds it in MediaStore and offers an ATTACH_DATA chooser. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast when
 * WALLPAPER_CHANGED arrives while wallpaperPending is set. Caption visibility is one activity-wide
 * flag, saved in the instance state and pushed to live pages through the adapter's weak
 * references.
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import iphone11.wallpapers.offline.ads.AdConfig;

/**
 * Acts as its own page-change listener, so each scroll or selection re-applies the caption flag to
 * the pages in view.
 */
public class Gallery215281_Content
        extends AndromoActivity
        implements ViewPager.OnPageChangeListener
{
    /**
     * Assigned false at construction and not changed afterwards in this class. It seeds the
     * caption state when no saved state exists, and decides whether the captions menu item is
     * kept.
     */
    private boolean defaultCaptionsOn;
    private BroadcastReceiver wallpaperReceiver;
    /**
     * Set true just before each direct WallpaperManager.setStream call. It is cleared on
     * IOException, or by the receiver once it has shown its success toast. The ATTACH_DATA chooser
     * route does not set it.
     */
    private boolean wallpaperPending;
    /**
     * Shared by all pages: getItem passes it to each new fragment, and it is saved under and
     * restored from the "CaptionState" bundle key.
     */
    private boolean captionsVisible;

    /**
     * Static, so one checker serves every instance of this activity; isParentReachable passes it
     * the "material" key.
     */
    private static ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * lastIndex starts at -1, and restoreIndex starts true so that onCreate honours an
     * "index_position" extra. wallpaperEnabled is the inverse of the feature-flag check.
     */
    public Gallery215281_Content()
    {
        lastIndex = -1;
        restoreIndex = true;
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        shareEnabled = true;
        defaultCaptionsOn = false;
        wallpaperReceiver = new WallpaperChangeReceiver();
        wallpaperPending = false;
        captionsVisible = defaultCaptionsOn;
        imageLoader = null;
    }

    private Uri exportPhoto(int index, boolean isWallpaperSet)
    {
        File file = null;
        Uri uri = null;
        String photoPath = getPhotoPath(index);
        if(photoPath.isEmpty())
            return null;
        uri = Uri.parse(photoPath);
        if(uri != null)
        {
            String fileName = uri.getLastPathSegment();
            // Takes everything from the last dot onward, so "sky.png" gives ".png".
            String fileExtension = fileName.substring(fileName.lastIndexOf("."));
            if(isWallpaperSet)
            {
                if(fileName != null && !"".equals(fileName))
                {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                } else
                {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                }
            } else
            if(fileName == null || "".equals(fileName))
            {
                fileName = "image";
                fileExtension = ".jpg";
            }
            File picturesDirectory;
            // From API 8 the system public Pictures directory is used; older versions build
            // external root plus "Pictures" by hand. Both routes end in the same app folder name.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "iPhone 11 Wallpapers Offline");
            else
                picturesDirectory = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append(File.separator).append("Pictures").append(File.separator).append("iPhone 11 Wallpapers Offline").toString());
            if(!picturesDirectory.exists())
                picturesDirectory.mkdirs();
            String picturesPath = picturesDirectory.getAbsolutePath();
            if(picturesPath != null)
                picturesPath = uniqueFileUri(picturesPath, fileName, fileExtension);
            if(picturesPath != null)
            {
                uri = Uri.parse(picturesPath);
                if(uri != null)
                    file = new File(uri.getPath());
            } else
            {
                uri = null;
            }
            if(file != null)
                try
                {
                    // openFd needs the asset stored uncompressed in the package. An IOException is
                    // logged, the partial file removed and the user told; the URI is still returned.
                    copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                    // The scan broadcast lets MediaStore index the new image; setAsWallpaper
                    // queries MediaStore for it right after this returns.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                    file.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
        }
        return uri;
    }

    private static String uniqueFileUri(String filePath, String filePrefix, String fileSuffix)
    {
        String fileName = filePrefix + fileSuffix;
        File desiredFile = new File(filePath, fileName);
        int uniqueSuffix = 0;
        for(; desiredFile.exists(); desiredFile = new File(filePath, fileName))
        {
            uniqueSuffix++;
            fileName = filePrefix + uniqueSuffix + fileSuffix;
        }

        return "file://" + filePath + File.separator + fileName;
    }

    /**
     * Both wallpaper entry points, the options menu and the context menu, pass through here. If
     * WRITE_EXTERNAL_STORAGE is already granted, setAsWallpaper runs at once for the current page.
     * Otherwise the permission is requested, after a rationale dialog when the platform says one
     * is due. The wallpaper is then set later in onRequestPermissionsResult under request code 2.
     */
    private void ensureStoragePermission()
    {
        // Must match case 2 in onRequestPermissionsResult. The dialog listener reads this field,
        // while the direct request uses the literal.
        permissionRequestCode = 2;
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener =
                        new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                        // Only the OK button requests the permission. Cancel, or dismissing the
                        // dialog, ends the flow with no request, so no wallpaper is set.
                        switch (which)
                        {
                            default:
                                return;

                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery215281_Content.this, new String[] {
                                       "android.permission.WRITE_EXTERNAL_STORAGE"
                                        }, permissionRequestCode);
                                break;
                        }
                    }
                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else
            {
                ActivityCompat.requestPermissions(this, new String[] {
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                }, 2);
            }
        } else
        {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Handles request code 2 and looks only at the first result. If it is granted, the wallpaper
     * is set for the page shown now. A denial, or an empty result from a cancelled request, does
     * nothing. Other codes go to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        switch(requestCode)
        {
            case 2:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    setAsWallpaper(pager.getCurrentItem());
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Ignores indexes outside the adapter range. instantiateItem returns the page's existing
     * fragment or creates one, and also records it in fragmentRefs, before the caption flag is
     * applied. forceCaptionRefresh is passed through to the fragment unchanged.
     */
    private void refreshFragmentAt(int index, boolean captionsVisible, boolean forceCaptionRefresh)
    {
        if(index >= 0 && index < pagerAdapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if(fragment != null)
                fragment.setCaptionsVisible(captionsVisible, forceCaptionRefresh);
        }
    }

    /**
     * Streams the asset into targetFile 8 KB at a time, until read returns -1 at the end of the
     * stream; FileOutputStream creates or truncates the file. Errors are printed and rethrown, so
     * exportPhoto can delete the partial file. The finally block closes input before output.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File targetFile)
            throws IOException
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try
        {
            try
            {
                byte buf[] = new byte[8192];
                in = new BufferedInputStream(assetFd.createInputStream());
                int len;
                for(out = new BufferedOutputStream(new FileOutputStream(targetFile)); (len = in.read(buf)) != -1;)
                    out.write(buf, 0, len);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        } finally {
            try
            {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * No work on drag-state changes; the method exists only to satisfy OnPageChangeListener.
     */
    @Override
    public final void onPageScrollStateChanged(int i) {

    }

    /**
     * While dragging, page i and the page i+1 sliding in are both on screen, so both get the
     * current flag. refreshFragmentAt skips i+1 past the last page.
     */
    @Override
    public final void onPageScrolled(int i, float v, int positionOffsetPixels) {
        refreshFragmentAt(i, captionsVisible, false);
        refreshFragmentAt(i + 1, captionsVisible, false);
    }

    /**
     * Runs when a page becomes current: it resets the pager's activeView, then re-applies the
     * caption flag without forcing.
     */
    @Override
    public final void onPageSelected(int i) {
        pager.activeView = null;
        refreshFragmentAt(i, captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery215281_activity_title);
    }

    /**
     * "Photo" is also the category passed to Analytics.logEvent in setAsWallpaper.
     */
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles from the superclass for their pinned versions; any
     * other style id is returned unchanged.
     */
    protected int getDetailOverridesResId()
    {
        int id = super.getDetailOverridesResId();
        if(id == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        if(id == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        else
            return id;
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity()
    {
        return true;
    }

    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids set in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
     * 2 is consumed with no action, and group 1 falls into it to return true. Any other group goes
     * to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = pager.getCurrentItem();
        if(position != -1)
        {
            switch(item.getGroupId())
            {
                default:
                    return super.onContextItemSelected(item);

                case 1:
                    if(wallpaperEnabled)
                        ensureStoragePermission();
                    // fall through

                case 2:
                    return true;

                case 3:
                    if(shareEnabled)
                    {
                        Intent intent = createShareIntent(position);
                        // createShareIntent returns null when sharing is off or the index has no
                        // photo, hence the check.
                        if(intent != null)
                            startActivity(intent);
                    }
                    return true;
            }
        } else
        {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * The caption flag is settled before the adapter is built, because getItem hands
     * captionsVisible to each new fragment. A saved bundle lacking "CaptionState" yields true, not
     * defaultCaptionsOn. The receiver registered here is paired with the unregister in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery215281_activity_title);
        if(savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = defaultCaptionsOn;
        imageLoader = ImageLoader.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; on a display with density 2.0 that
        // is 32 px.
        int marginWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics());
        pager.setPageMargin(marginWidth);
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(this);
        if(restoreIndex)
        {
            int index = -1;
            Bundle bundle = getIntent().getExtras();
            if(bundle != null)
                index = bundle.getInt("index_position", -1);
            // -1 means the extra is absent. Otherwise the pager jumps to that page without
            // animation.
            if(index != -1)
                pager.setCurrentItem(index, false);
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    /**
     * Group ids 1 and 3 are what onContextItemSelected switches on; an item is added only when its
     * feature is enabled.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * After inflation, the captions item is removed unless defaultCaptionsOn is set, and the
     * wallpaper item is removed when wallpaper is disabled. Share is added in code as an
     * always-visible action with the share icon.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null)
        {
            if(!defaultCaptionsOn)
                menu.removeItem(R.id.captions);
            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if(shareEnabled)
        {
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(share != null)
            {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(share != null)
                {
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Paired with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Set-as-wallpaper goes through the permission check. Share opens a chooser for the current
     * page.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch(menuItem.getItemId())
        {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;

            case R.id.share:
            {
                Intent intent = createShareIntent(pager.getCurrentItem());
                startActivity(intent);
                return true;
            }
            case R.id.captions:
            {
                // XOR with true inverts the flag.
                captionsVisible ^= true;
                int currentPosition = pager.getCurrentItem();
                refreshFragmentAt(currentPosition, captionsVisible, true);
                // Pages other than the current one get the new flag without forcing, but only
                // while their fragment is still weakly held. Other pages pick the flag up in
                // getItem or on the next scroll.
                for(int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    PhotoViewerFragment fragment = pagerAdapter.getFragment(i);
                    if(i != currentPosition && fragment != null)
                        fragment.setCaptionsVisible(captionsVisible, false);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Reads the flag before super, with true as the default when the key is absent; onCreate reads
     * the same key.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState)
    {
        // The flag is written after super into the same bundle, for onCreate and
        // onRestoreInstanceState to read back.
        super.onSaveInstanceState(outState);
        if(outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Both are created in onCreate and are package-visible for the inner adapter and the listener
     * methods.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 in ensureStoragePermission before any request is made.
     */
    private int permissionRequestCode;
    int lastIndex;
    private boolean restoreIndex;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    /**
     * Obtained in onCreate and handed to every fragment that getItem creates.
     */
    private ImageLoader imageLoader;

    /**
     * Builds an image/jpeg SEND intent whose stream is a content URI made of the provider
     * authority string followed by the asset path, wrapped in a chooser. It returns null when
     * sharing is disabled or the index has no photo. For entry "a.jpg" the URI ends in
     * "/Gallery215281/gallery_1024538_758708_215281/a.jpg".
     */
    private Intent createShareIntent(int index)
    {
        Intent shareIntent = null;
        if(shareEnabled)
            if(shareEnabled)
            {
                shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/jpeg");
                String path = getPhotoPath(index);
                if(!path.isEmpty())
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse((new StringBuilder()).append("content://iphone11.wallpapers.offline.provider.FileAssetProvider/").append(path).toString()));
                else
                    shareIntent = null;
            } else
            {
                shareIntent = null;
            }
        if(shareIntent != null)
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        else
            return null;
    }

    /**
     * Returns "" when the index is outside the files array or its entry is empty; every caller
     * checks for "" first. For example, index 0 with entry "p1.jpg" gives
     * "Gallery215281/gallery_1024538_758708_215281/p1.jpg".
     */
    private String getPhotoPath(int index)
    {
        String photos[] = getResources().getStringArray(R.array.Gallery215281_photo_files);
        String relativePath = "";
        if(index >= 0 && index < photos.length && !photos[index].isEmpty())
            relativePath = (new StringBuilder()).append("Gallery215281/gallery_1024538_758708_215281/").append(photos[index]).toString();
        else
            return "";
        return relativePath;
    }

    /**
     * Takes one of two routes. Below API 9, when ActivityHelper reports that the set-as chooser is
     * unsupported, the asset is streamed straight into WallpaperManager. Otherwise a copy is
     * exported and its content URI is found or created in MediaStore. An ATTACH_DATA chooser is
     * then started with read and write grants, so the user picks the app that sets the picture.
     */
    private void setAsWallpaper(int index)
    {
        if(!wallpaperEnabled)
            return;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityHelper.isSetAsChooserSupported()) {
            String photoPath = getPhotoPath(index);
            if (photoPath.isEmpty())
                return;
            try {
                // Set before setStream so that a WALLPAPER_CHANGED broadcast caused by this call
                // finds it set and shows the success toast.
                wallpaperPending = true;
                // AssetManager.open, unlike the openFd used by exportPhoto, also works for
                // compressed assets.
                InputStream inputstream = getResources().getAssets().open(photoPath);
                WallpaperManager wallpapermanager = WallpaperManager.getInstance(this);
                try {
                    wallpapermanager.setStream(inputstream);
                } finally {
                    inputstream.close();
                }
                getActivityTitleForAnalytics();
                Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                return;
            } catch (IOException ioexception1) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if(!wallpaperEnabled)
            return;
        String photoPath = getPhotoPath(index);
        if(photoPath.isEmpty())
            return;
        // wallpaperEnabled is true past the early return, so the copy is named wallpaper,
        // wallpaper1 and so on.
        Uri uri = exportPhoto(index, wallpaperEnabled);
        File outFile = new File(uri.getPath());
        String absoluteFilePath = outFile.getAbsolutePath();
        Uri photoUriToSet = null;
        // Looks up an existing MediaStore row by its _data path. On a match, the content URI is
        // built from _id, so id 42 gives EXTERNAL_CONTENT_URI + "/42".
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                "_id"
        }, "_data=? ", new String[] {
                absoluteFilePath
        }, null);
        if(cursor != null && cursor.moveToFirst())
        {
            int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
            photoUriToSet = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else
        if(outFile.exists())
        {
            ContentValues values = new ContentValues();
            values.put("_data", absoluteFilePath);
            photoUriToSet = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if(cursor != null)
            cursor.close();

        if(photoUriToSet != null) {
            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
            intent.setDataAndType(photoUriToSet, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // The chooser is started with FLAG_ACTIVITY_NEW_TASK added.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            Analytics.logEvent("Photo", "Set picture as", photoPath);
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ae) {
                // When no activity handles the chooser, ActivityHelper's fallback is shown if it
                // has one; otherwise the asset is set directly, as on the old-platform route.
                if (ActivityHelper.hasWallpaperFallback()) {
                    ActivityHelper.showWallpaperFallback(this);
                } else {
                    // no app handles ATTACH_DATA: set the wallpaper directly
                    try {
                        try {
                            wallpaperPending = true;
                            InputStream inputstream = getResources().getAssets().open(photoPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(inputstream);
                            } finally {
                                inputstream.close();
                            }
                            getActivityTitleForAnalytics();
                            Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                        } catch (IOException ioexception) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException npe) {}
                }
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Serves one PhotoViewerFragment per entry of the photo files array. fragmentRefs maps each
     * page index to a weak reference to the fragment last returned by instantiateItem. The
     * activity can then reach live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * Returns null when the page was never instantiated, has been destroyed, or its fragment
         * was collected.
         */
        private PhotoViewerFragment getFragment(int i)
        {
            Fragment fragment = null;

            WeakReference fragmentweakref = (WeakReference)fragmentRefs.get(Integer.valueOf(i));
            if(fragmentweakref != null)
                fragment = (Fragment)fragmentweakref.get();
            return (PhotoViewerFragment)fragment;
        }

        public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
        {
            super.destroyItem(viewgroup, i, obj);
            // Clears the reference but keeps the map key, so getFragment returns null for this
            // page until it is instantiated again.
            WeakReference fragmentweakref = (WeakReference)fragmentRefs.get(Integer.valueOf(i));
            if(fragmentweakref != null)
                fragmentweakref.clear();
        }

        public final int getCount()
        {
            android.content.res.Resources resources = getResources();
            // Reads the array on each call. getItem indexes the titles and captions arrays by the
            // same position, so they need at least as many entries as the files array.
            return resources.getStringArray(R.array.Gallery215281_photo_files).length;
        }

        /**
         * Builds the page from the asset path, the title and caption at the same index, the
         * current caption flag and the shared image loader.
         */
        public final Fragment getItem(int i)
        {
            Resources res = getResources();
            if(res != null)
            {
                String fileNames[] = res.getStringArray(R.array.Gallery215281_photo_files);
                String photoTitles[] = res.getStringArray(R.array.Gallery215281_photo_titles);
                String photoCaptions[] = res.getStringArray(R.array.Gallery215281_photo_captions);
                if(fileNames == null || photoTitles == null || photoCaptions == null)
                    return null;
                else
                    return PhotoViewerFragment.newInstance((new StringBuilder()).append("Gallery215281/gallery_1024538_758708_215281/").append(fileNames[i]).toString(), photoTitles[i], photoCaptions[i], captionsVisible, imageLoader);
            }
            return null;
        }

        /**
         * Any earlier reference for i is cleared and replaced by the returned fragment, whether it
         * was reused or newly created.
         */
        public final Object instantiateItem(ViewGroup viewgroup, int i)
        {
            Object obj = super.instantiateItem(viewgroup, i);
            if(obj != null)
            {
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)obj;
                WeakReference fragmentweakref = (WeakReference)fragmentRefs.get(Integer.valueOf(i));
                if(fragmentweakref != null)
                    fragmentweakref.clear();
                fragmentRefs.put(Integer.valueOf(i), new WeakReference(photoviewerfragment));
            }
            return obj;
        }

        /**
         * Raw map from Integer page index to WeakReference; it is filled by instantiateItem and
         * cleared by destroyItem.
         */
        Map fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fragmentmanager)
        {
            super(fragmentmanager);
            fragmentRefs = new HashMap();
        }
    }

    /**
     * A non-static inner class, so it reads and writes the activity's wallpaperPending.
     * WALLPAPER_CHANGED from any source reaches it, but it toasts only while the flag is set.
     * Clearing the flag keeps it to one toast per direct set.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {

        public final void onReceive(Context context, Intent intent)
        {
            if(wallpaperPending)
            {
                android.widget.Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }
}
