/*
 * Shows the gallery's bundled asset photos as a grid of square thumbnails and lets the user open
 * one, set it as wallpaper or share it. The nested adapter reads asset file names from a string
 * array and builds asset paths for the ImageLoader. Taps go through ItemClickListener to
 * onItemClick, which opens the detail screen with the tapped index. Long-press menu items carry
 * the adapter position as item id and the action as group id, and onContextItemSelected dispatches
 * on both. The wallpaper action first gets the storage write permission, then copies the asset
 * into public storage and offers a "set as" chooser; pendingPhotoIndex carries the index across
 * the permission request, and wallpaperSetPending is shared with the broadcast receiver that
 * confirms a direct wallpaper set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This activity displays the photo gallery index
 */
public class Gallery215281 extends AndromoActivity implements ItemClickListener {

    /**
     * Static so the nested static ThumbnailViewHolder can read it; it decides whether the share
     * item is added to the context menu and whether the share case acts.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads, so a flag change takes effect only for a new process;
     * read by both the activity and the nested view holder.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * One checker shared by all instances, used only by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * Holds the photo index between the context menu choice and onRequestPermissionsResult,
     * because the permission callback receives only the request code and no index.
     */
    private int pendingPhotoIndex;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means no config has been loaded yet; onCreate fills it from ConfigLoader only while it
     * still holds -1.
     */
    int galleryConfigId = -1;

    private int selectedIndex = -1;
    /**
     * Set true just before WallpaperManager.setStream and reset on an IOException, so the receiver
     * shows its success toast only for a set started here and then clears it; the chooser path
     * never sets it.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Both values stay 0 until onCreate computes them from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Defaults to PORTRAIT, so onCreate builds a grid with spacing unless this value changes.
     */
    private int layoutMode = PhotoIndexAdapter.PORTRAIT;

    /**
     * Set to 2 before the rationale dialog so its OK button requests with the same code that
     * onRequestPermissionsResult handles in its case 2.
     */
    int permissionRequestCode;

    PhotoIndexAdapter adapter;

    private Uri prepareImageUri(int index, boolean isWallpaper) {
        Uri imageUri = null;

        String photoPath = getPhotoPath(index);

        // getPhotoPath returns an empty path for blank entries in the photo array.
        if (!photoPath.isEmpty()) {
            imageUri = Uri.parse(photoPath);

            if (imageUri != null) {
                String fileName = imageUri.getLastPathSegment();
                // The extension keeps its dot: "sky.png" gives ".png".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                // For a wallpaper the base name is replaced and the extension kept, so "sky.png"
                // becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    // For a plain save the asset's own file name is kept when it has one.
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File saveDir;
                // API 8 and later ask the platform for the public Pictures folder; older releases
                // build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "iPhone 11 Wallpapers Offline");
                } else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "iPhone 11 Wallpapers Offline");
                }

                // Creates the folder and any missing parents before a file is written into it.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                String savePath = saveDir.getAbsolutePath();
                if (savePath != null) {
                    savePath = buildUniqueFileUrl(savePath, fileName, fileExt);
                }

                File outFile = null;
                if (savePath != null) {
                    imageUri = Uri.parse(savePath);
                } else {
                    imageUri = null;
                }
                if (imageUri != null) {
                    outFile = new File(imageUri.getPath());
                }
                if (outFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws a FileNotFoundException, which is caught below as an
                        // IOException.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), outFile);
                        // The scan runs in the background, so the MediaStore lookup in
                        // applyPhotoAsWallpaper may not yet find the new file and falls back to
                        // inserting a row.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return imageUri;
    }

    private static String buildUniqueFileUrl(String basePath, String fileName, String ext) {
        String testFileName = fileName + ext;
        File testFile = new File(basePath, testFileName);
        int index = 0;

        while (testFile.exists()) {
            ++index;
            testFileName = fileName + index + ext;
            testFile = new File(basePath, testFileName);
        }

        return "file://" + basePath + File.separator + testFileName;
    }

    /**
     * Streams the asset into the target file in 8 KB chunks, overwriting it. An IOException from
     * reading, writing or closing is printed and rethrown to the caller. The finally block closes
     * the input first and then the output.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int length;
            // read returns -1 at the end of the asset, and otherwise the count of bytes now in the
            // buffer, which may be fewer than 8192.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path for a photo index; returns an empty string for a blank array entry.
     */
    private String getPhotoPath(int index) {
        // Reads the full-size file array, not the thumbnail array the adapter uses, so both arrays
        // must list the same photos in the same order for an index to mean the same photo. An
        // index outside the array throws ArrayIndexOutOfBoundsException.
        String[] photoPaths = getResources().getStringArray(R.array.Gallery215281_photo_files);

        String photoPath = "";
        if (!"".equals(photoPaths[index])) {
            // Path layout is gallery folder, then a gallery_ subfolder, then the file name; the
            // adapter builds thumbnail paths the same way.
            photoPath = "Gallery215281" + "/gallery_" + "1024538_758708_215281" + "/" + photoPaths[index];
        }

        return photoPath;
    }

    /**
     * Sets the photo at the index as wallpaper, doing nothing when wallpapers are disabled or the
     * array entry is blank. On GINGERBREAD and later, or when the helper reports chooser support,
     * it copies the asset out, finds or creates a MediaStore content URI for the copy and opens a
     * "set as" chooser. If no activity can take the chooser, it shows the helper's fallback or
     * writes the asset stream straight to WallpaperManager. On older releases without chooser
     * support it always writes the stream directly.
     */
    private void applyPhotoAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ActivityHelper.isSetAsChooserSupported()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(index);

                    if (!photoPath.isEmpty()) {
                        Uri imageUri = prepareImageUri(index, wallpaperEnabled);
                        File imageFile = new File(imageUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();

                        // Finds the MediaStore row whose DATA column equals the copy's absolute
                        // path, asking only for its _ID.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{imagePath}, null);

                        Uri photoUri = null;

                        // An existing row gives a content URI by appending its id; for id 42 this
                        // is the external images URI followed by "/42".
                        if ((cursor != null) && (cursor.moveToFirst())) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            photoUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (photoUri != null) {
                            // ATTACH_DATA with an image type lets other apps offer to use the
                            // picture, such as a launcher or a contacts app; the grant flags let
                            // the chosen app open the content URI.
                            Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAs.setDataAndType(photoUri, "image/*");
                            setAs.putExtra("mimeType", "image/*");
                            setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            Analytics.logEvent("Photo", "Set picture as", photoPath);

                            try {
                                startActivity(chooser);
                            }
                            catch(ActivityNotFoundException anfe) {
                                // Reached only when no activity can take the chooser.
                                if(ActivityHelper.hasWallpaperFallback()) {
                                    ActivityHelper.showWallpaperFallback(this);
                                }
                                else {
                                    try {
                                        String imgPath = photoPath;
                                        if (!imgPath.isEmpty()) {
                                            try {
                                                // Set before setStream so the WALLPAPER_CHANGED
                                                // broadcast that follows finds the flag already
                                                // true.
                                                wallpaperSetPending = true;

                                                InputStream photoIn = getResources().getAssets().open(imgPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(photoIn);
                                                } finally {
                                                    photoIn.close();
                                                }

                                                getActivityTitleForAnalytics();
                                                Analytics.logEvent("Photo", "Set as wallpaper", imgPath);
                                            } catch (IOException e) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch(NullPointerException npe) {
                                        // ignore this
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older releases without chooser support set the wallpaper directly from the asset
                // stream, with no copy to storage and no MediaStore row.
                String imgPath = getPhotoPath(index);

                if (!imgPath.isEmpty()) {
                    try {
                        wallpaperSetPending = true;
                        InputStream photoIn = getResources().getAssets().open(imgPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(photoIn);
                        } finally {
                            photoIn.close();
                        }

                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", imgPath);
                    } catch (IOException e) {
                        wallpaperSetPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, loaded by class name, with the tapped position in the
     * "index_position" extra. CLEAR_TOP brings an instance already in the back stack to the top
     * instead of stacking another one. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int photoIndex) {
        Class contentClass = null;

        try {
            contentClass = Class.forName("iphone11.wallpapers.offline.Gallery215281_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", photoIndex);
            ActivityLauncher.start(this, intent);
        }
        catch(ClassNotFoundException e) {
            // ignore
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215281_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent screens are listed in a resource array rather than in code.
        Resources resources = getResources();
        return resources.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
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

    /**
     * Handles the thumbnail context menu. The item id is the adapter position and the group id the
     * action: 1 sets the wallpaper, 3 shares, and 2 is accepted with no action. A NO_POSITION id
     * or an unknown group is passed to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean menuItemSelected = false;

        int index = -1;

        int photoIndex = item.getItemId();

        if (photoIndex != RecyclerView.NO_POSITION) {
            index = photoIndex;
            menuItemSelected = true;

            // the item's group tells which function was selected
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Stored in the field because the dialog listener below runs later and
                        // reads it from there.
                        this.permissionRequestCode = 2;

                        pendingPhotoIndex = index;
                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When the user has already refused once, an explanation dialog is
                            // shown first; OK asks for the permission again and Cancel does
                            // nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery215281.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener)
                                        .create()
                                        .show();
                            } else {
                                // The literal 2 matches the code that onRequestPermissionsResult
                                // handles.
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        } else {
                            // With the permission already granted the wallpaper is applied at
                            // once, with no round trip through onRequestPermissionsResult.
                            applyPhotoAsWallpaper(pendingPhotoIndex);
                        }
                    }
                    break;
                // The holder's menu never adds group 2, so this case only marks such an item as
                // handled.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            // The MIME type is always image/jpeg, whatever the asset's actual
                            // extension.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String imgPath = getPhotoPath(index);
                            if (!imgPath.isEmpty()) {
                                // using custom content provider to allow sharing images assets
                                Uri photoUri = Uri.parse("content://iphone11.wallpapers.offline.provider.FileAssetProvider/" + imgPath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // A blank array entry leaves no intent, so nothing is started.
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Returning false here sends the item on to the superclass below.
                    menuItemSelected = false;
                    break;
            }
        }

        if (menuItemSelected) {
            // return true if menu item selected was handled successfully
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Registers the wallpaper receiver, loads the config id if it is not set, then sizes the
     * thumbnail grid from the display and attaches the adapter. The grid is built only when the
     * layout contains the recycler view; the ad is loaded either way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register for wallpaper changed broadcast
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, ifilter);

        if (galleryConfigId == -1) {
            galleryConfigId = ConfigLoader.getConfigId(this);
        }

        this.setToolbarTitle(R.string.Gallery215281_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Thumbnails start at a third of the shorter screen side, and the column count is
            // rounded up so the columns fill the width. For a 1000x1920 display: min(333, 640) =
            // 333, 1000 / 333 = 3, and 3 < 3.003 gives 4 columns, so the size becomes 1000 / 4 =
            // 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
                ++columnCount;
            }
            // The size is recomputed from the final column count so that columns times size never
            // exceed the width.
            thumbnailSize = display.getWidth() / columnCount;

            // Fixed size is declared because item count changes never resize the RecyclerView
            // itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case PhotoIndexAdapter.LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case PhotoIndexAdapter.PORTRAIT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoIndexAdapter(this, thumbnailSize, this);
            if (layoutMode == PhotoIndexAdapter.PORTRAIT) {
                // Spacing of 4 is added only to the grid layout, not to the list layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Initialize ads
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean optionsMenuCreated = super.onCreateOptionsMenu(menu);

        return optionsMenuCreated;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; a receiver left registered when the activity is
        // destroyed would leak it.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected = false;

        if (!itemSelected) {
            itemSelected = super.onOptionsItemSelected(item);
        }

        return itemSelected;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2, the wallpaper permission, is handled here; it applies the wallpaper for
     * pendingPhotoIndex when the first result is a grant. A refusal, or a cancelled request with
     * empty arrays, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyPhotoAsWallpaper(pendingPhotoIndex);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail per entry of the thumbnail array, loaded from assets through
     * the shared ImageLoader, and builds the view holders that forward taps and create the context
     * menu.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {

        Resources resources;
        String[] photoPaths;
        /**
         * A separate array from the full-size one that getPhotoPath reads; its order decides which
         * index a tap or menu item reports.
         */
        int photoArrayId = R.array.Gallery215281_photo_index_files;

        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ItemClickListener itemListener;

        private ImageLoader imageLoader = null;

        public PhotoIndexAdapter(Context context, int thumbnailSize, ItemClickListener itemListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoPaths = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.itemListener = itemListener;
        }

        @Override
        public final int getItemCount() {
            return photoPaths.length;
        }

        // display data at the specified position
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
            if (thumbnailViewHolder != null) {
                if (thumbnailViewHolder.thumbnail != null) {
                    String photoFileName = photoPaths[position];
                    // Built with the same folder layout as getPhotoPath, but a blank entry is not
                    // skipped here.
                    String photoPath = "Gallery215281" + "/gallery_" + "1024538_758708_215281" + "/" + photoFileName;
                    ImageLoadCallback callback = new ImageLoadCallback(thumbnailViewHolder.thumbnail, photoPath);
                    // The view is tagged with the path it is waiting for before the load starts;
                    // the callback is built with the same view and path.
                    thumbnailViewHolder.thumbnail.setTag(photoPath);
                    BitmapDrawable thumbnail = imageLoader.loadDrawable(photoPath, callback);
                    // A drawable returned at once is shown straight away and the tag cleared;
                    // otherwise the tag stays in place while the callback handles the later
                    // result.
                    if (thumbnail != null) {
                        thumbnailViewHolder.thumbnail.setImageDrawable(thumbnail);
                        thumbnailViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        // create new views (invoked by the layout manager)
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View gridEntry = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Each new holder gets the square size and the click listener given to the adapter.
            ThumbnailViewHolder viewHolder = new ThumbnailViewHolder(gridEntry, thumbnailSize, itemListener);
            return viewHolder;
        }

        /**
         * Sizes the thumbnail square, forwards taps to the listener, and builds the context menu
         * whose items the activity dispatches by group id.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailViewHolder(View view, int thumbnailSize, ItemClickListener itemListener) {
                super(view);

                clickListener = itemListener;

                view.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition is NO_POSITION (-1) when the holder no longer belongs to
                    // the adapter; that value is passed on unchanged.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Read when the menu opens; this is the value stored as each menu item's id.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // The menu item id carries the adapter position and the group id picks the
                // action; the groups added here (1 wallpaper, 3 share) must match the cases in the
                // activity's onContextItemSelected.
                // setting groupID to differentiate context menu selection function
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Values for layoutMode: LIST gives a single-column list, PORTRAIT a grid.
         */
        public static final int LIST = 0;
        public static final int PORTRAIT = 1;
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperSetPending. WALLPAPER_CHANGED
     * arrives for any wallpaper change, and the flag limits the toast to changes set directly by
     * this activity.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
