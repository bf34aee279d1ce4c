/*
 * Shows the photos bundled in the app's assets as a scrolling grid, opens a detail screen when one
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. To set a
 * wallpaper, the menu first checks the storage write permission and then calls setAsWallpaper.
 * That method copies the asset into the public Pictures folder, finds or creates its MediaStore
 * row and offers it to other apps through a "set as" chooser. If no app takes the chooser, it can
 * write the wallpaper directly through WallpaperManager. The wallpaperPending flag is set before a
 * direct write and cleared by the broadcast receiver registered in onCreate, which shows the
 * success toast.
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

public class Gallery215278 extends AndromoActivity
        implements ItemClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * Static so that the static nested PhotoViewHolder can read both flags when it builds the
     * context menu; they are fixed once when the class loads.
     */
    private static boolean shareEnabled;
    private static boolean wallpaperEnabled;

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on the value
     * 2 that the wallpaper menu action stores here.
     */
    int permissionRequestCode;
    /**
     * Holds the tapped position across the permission dialog so the wallpaper can be set once
     * access is granted.
     */
    private int selectedItemPosition;

    /**
     * -1 means the config id has not been loaded yet; onCreate fills it in.
     */
    int themeColor = -1;

    private int lastIndex = -1;
    /**
     * True only while a direct WallpaperManager write is in flight, so the change receiver shows
     * the success toast for this activity's own write and not for other wallpaper changes.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver changeReceiver = new WallpaperChangeReceiver();

    private int columnWidth = 0;
    private int columnCount = 0;

    private int layoutMode = GridLayoutManager.VERTICAL;

    static {
        shareEnabled = true;
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    }

    /**
     * Maps an adapter position to an asset path under the gallery folder; an empty array entry
     * yields "", which every caller treats as "no photo here".
     */
    private String getPhotoPath(int position) {
        String path = "";
        String[] filenames = getResources().getStringArray(R.array.Gallery215278_photo_files);
        if (!filenames[position].isEmpty()) {
            path = "Gallery215278/gallery_1024538_758708_215278/" + filenames[position];
        }
        return path;
    }

    private Uri prepareWallpaperUri(int position, boolean isWallpaper) {
        String path = getPhotoPath(position);
        Uri fileUri = null;
        File targetFile = null;

        if (!path.isEmpty()) {
            Uri copyUri = Uri.parse(path);

            if (copyUri != null) {
                String lastSegment = copyUri.getLastPathSegment();
                // The extension keeps its dot, for example "sunset.jpg" gives ".jpg".
                String filename_extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                String filename_prefix;

                // setAsWallpaper always passes true here, so its copies are named wallpaper.jpg,
                // wallpaper1.jpg and so on, never after the source file.
                if (isWallpaper) {
                    if ((lastSegment != null) && !"".equals(lastSegment)) {
                        filename_prefix = "wallpaper";
                        filename_extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                    } else {
                        filename_prefix = "wallpaper";
                        filename_extension = ".jpg";
                    }
                } else {
                    if ((lastSegment != null) && !"".equals(lastSegment)) {
                        filename_prefix = lastSegment;
                        filename_extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                    } else {
                        filename_prefix = "image";
                        filename_extension = ".jpg";
                    }
                }

                File outputDir;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "iPhone 11 Wallpapers Offline");
                }

                else {
                    outputDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "iPhone 11 Wallpapers Offline");
                }

                // mkdirs creates any missing parent folders as well; its result is not checked, so
                // a failure shows up later as an IOException from the copy.
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }

                String outputPath = outputDir.getAbsolutePath();
                String outputUriString = null;

                if (outputPath != null) {
                    outputUriString = uniqueFilePath(outputPath, filename_prefix, filename_extension);
                }

                if (outputUriString != null) {
                    fileUri = Uri.parse(outputUriString);

                    if (fileUri != null) {
                        targetFile = new File(fileUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        // AssetManager.openFd throws for assets stored compressed in the package;
                        // that lands in the catch, which removes the target and reports failure.
                        copyAssetToFile(getResources().getAssets().openFd(path), targetFile);

                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps and in MediaStore queries; scanning runs asynchronously, so
                        // setAsWallpaper cannot rely on the row existing yet.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(scanFileIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    private static String uniqueFilePath(String dirPath, String filenamePrefix, String filenameExtension) {
        String fileName = filenamePrefix + filenameExtension;
        File file = new File(dirPath, fileName);

        for (int index = 1; file.exists(); ++index) {
            fileName = filenamePrefix + index + filenameExtension;
            file = new File(dirPath, fileName);
        }

        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks, closing both streams in finally and
     * rethrowing any IOException so the caller can clean up the target.
     */
    private static void copyAssetToFile(AssetFileDescriptor copyFromAsset, File copyToFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(copyFromAsset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(copyToFile));

            byte buffer[] = new byte[8192];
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
     * Sets the photo at the position as wallpaper. On newer systems, or when the helper reports
     * chooser support, it hands a MediaStore content URI to a "set as" chooser and writes directly
     * only if no app handles it. Otherwise it writes the asset stream straight to
     * WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        boolean fallbackToWallpaper = false;
        String imagePath;
        Uri fileUri;

        if (!wallpaperEnabled) {
            return;
        }

        // Either condition selects the chooser path; the else branch further down is the direct
        // write used on older systems without chooser support.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (ActivityHelper.isSetAsChooserSupported())) {
            imagePath = getPhotoPath(position);

            if (!imagePath.isEmpty()) {
                fileUri = prepareWallpaperUri(position, wallpaperEnabled);

                Uri wallpaperUri = null;

                // fileUri is null when getPhotoPath is empty, but that case is already ruled
                // out by the path check just above.
                File destFile = new File(fileUri.getPath());
                // The absolute path is the key for finding this exact copy in MediaStore's DATA
                // column.
                String destPath = destFile.getAbsolutePath();

                ContentResolver contentResolver = getContentResolver();
                String whereClause = MediaStore.Images.Media.DATA + "=? ";

                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        whereClause,
                        new String[]{destPath}, null);

                // An existing row for the copy is reused by turning its _ID into a content URI,
                // for example id 57 gives EXTERNAL_CONTENT_URI/57.
                if ((cursor != null) && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    int id = cursor.getInt(columnIndex);
                    wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                } else if (destFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, destPath);
                    wallpaperUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (wallpaperUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(wallpaperUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app the user picks open the MediaStore URI,
                    // which it could not otherwise read.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app run in its own task rather than on top of this
                    // activity.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", imagePath);

                    try {
                        startActivity(chooserIntent);

                    } catch (ActivityNotFoundException e) {
                        // The helper decides whether a fallback screen exists; only when it does
                        // not does the code fall through to the direct WallpaperManager write
                        // below.
                        if (ActivityHelper.hasWallpaperFallback()) {
                            ActivityHelper.showWallpaperFallback(this);
                        } else {
                            fallbackToWallpaper = true;
                        }
                    }

                }
            }

            // No app handles the chooser: set the wallpaper directly instead
            if (fallbackToWallpaper) {
                try {
                    if (!imagePath.isEmpty()) {

                        try {
                            // Set before setStream, because the wallpaper-changed broadcast that
                            // clears it may arrive once the write completes.
                            wallpaperPending = true;

                            InputStream inputStream = getResources().getAssets().open(imagePath);
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            try {
                                wallpaperManager.setStream(inputStream);
                            } finally {
                                inputStream.close();
                            }

                            getActivityTitleForAnalytics();
                            Analytics.logEvent("Photo", "Set as wallpaper", imagePath);

                        } catch (IOException e) {
                            // Cleared on failure so that a later, unrelated wallpaper change does
                            // not show a false success toast.
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e) {
                    return;
                }
            }
        }

        else {
            // Direct-write path: no copy to external storage and no MediaStore lookup, only the
            // asset stream.
            imagePath = getPhotoPath(position);

            if (!imagePath.isEmpty()) {
                try {
                    // Same pending-flag handshake with WallpaperChangeReceiver as in the fallback
                    // branch above.
                    wallpaperPending = true;

                    InputStream inputStream = getResources().getAssets().open(imagePath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }

                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set as wallpaper", imagePath);

                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Context menu items carry the adapter position as their item id and the action as their group
     * id. Group 1 sets the wallpaper, group 3 shares, and group 2 is consumed without doing
     * anything. A NO_POSITION id, from a holder that was no longer bound when the menu was built,
     * goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();

        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Code 2 and the saved position are read back by onRequestPermissionsResult,
                    // which finishes the job after the user grants access.
                    permissionRequestCode = 2;
                    selectedItemPosition = position;

                    if (ContextCompat.checkSelfPermission(Gallery215278.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // When the system advises explaining the request, the request is made only
                        // from the dialog's OK button; Cancel closes the dialog and the wallpaper
                        // is not set.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery215278.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery215278.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(Gallery215278.this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener)
                                    .create().show();

                        } else {
                            ActivityCompat.requestPermissions(Gallery215278.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }

                        // The wallpaper is not set now; it is retried in
                        // onRequestPermissionsResult only if the permission is granted.
                        return true;
                    }

                    setAsWallpaper(position);
                }

                return true;

            case 2:
                return true;

            case 3: {
                Intent shareIntent = null;
                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is always image/jpeg, whatever the asset's real format.
                    shareIntent.setType("image/jpeg");
                    String photoPath = getPhotoPath(position);

                    if (!photoPath.isEmpty()) {
                        // The stream is a content URI for the app's FileAssetProvider authority
                        // followed by the asset path, for example
                        // ".../FileAssetProvider/Gallery215278/gallery_1024538_758708_215278/x.jpg",
                        // so receivers read straight from the assets without a copy.
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://iphone11.wallpapers.offline.provider.FileAssetProvider/"
                                        + photoPath));

                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }

                if (shareIntent != null) {
                    startActivity(shareIntent);
                }

                return true;
            }

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity and can report the result of a direct wallpaper write.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(changeReceiver, intentFilter);

        if (themeColor == -1) {
            themeColor = ConfigLoader.getConfigId(this);
        }

        setToolbarTitle(R.string.Gallery215278_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Sizes square cells from a third of the shorter screen side and then rounds the
            // column count up so the cells fill the width exactly. At 1080x1920: min(360,640)=360,
            // 1080/360=3 columns of 360. At 1000x1920: 333 gives 1000/333=3, 3<3.003 gives 4
            // columns, and 1000/4=250 px each.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;

            if (columnCount < ((double) display.getWidth() / (double) columnWidth)) {
                ++columnCount;
            }

            columnWidth = display.getWidth() / columnCount;

            // Item views have a fixed size set by the holder, so the list's size does not depend
            // on its contents.
            recyclerView.setHasFixedSize(true);

            // layoutMode starts as GridLayoutManager.VERTICAL, so the default is a grid; HORIZONTAL
            // and any other value give a single list.
            switch (layoutMode) {
                case GridLayoutManager.HORIZONTAL:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case GridLayoutManager.VERTICAL:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The same columnWidth passed here becomes each holder's square thumbnail size.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == GridLayoutManager.VERTICAL) {
                // The spacing decoration is added only in grid mode, matching the
                // GridLayoutManager branch above.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout adContainer = findViewById(R.id.contentAdLayout) ;
        // Loads an ad into the layout's container; onDelayedAdLoad repeats the same call when the
        // superclass asks for it later.
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles only the request code 2 set by the wallpaper menu action. It calls setAsWallpaper
     * again with the saved position when the first result is granted, and does nothing on denial
     * or an empty result, which a cancelled request can produce. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(selectedItemPosition);
                }
            }

            return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215278_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared static checker for this activity under the
        // "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Opens the detail activity, loaded by class name, at the tapped index. CLEAR_TOP brings an
     * existing instance to the front instead of stacking a new one. If that class cannot be found,
     * the tap does nothing.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent;

        try {
            Class<?> contentClass = Class.forName("iphone11.wallpapers.offline.Gallery215278_Content");
            intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Binds one thumbnail cell per entry of the index-files array. The context menu later passes
     * these same positions to getPhotoPath, which reads a different array, so both arrays must
     * list the same photos in the same order and length.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {

        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;

        int fileArrayId = R.array.Gallery215278_photo_index_files;
        String filePaths[];

        Resources resources;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            filePaths = resources.getStringArray(fileArrayId);

            this.thumbnailSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // The item count comes from the index array alone; empty entries still take a cell.
            return filePaths.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder itemHolder = (PhotoViewHolder) holder;

            if ((itemHolder != null) && (itemHolder.thumbnail != null)) {

                // The thumbnail path is built with the same folder prefix that getPhotoPath uses
                // for full photos.
                String path = "Gallery215278/gallery_1024538_758708_215278/" + filePaths[position];
                ImageLoadCallback imageCallback = new ImageLoadCallback(itemHolder.thumbnail, path);
                // The tag marks which path this view is waiting for, and is cleared below when a
                // drawable is returned at once.
                itemHolder.thumbnail.setTag(path);

                // A non-null result is shown immediately; otherwise the callback, given the view
                // and path, is left to finish the load.
                BitmapDrawable bitmap = imageLoader.loadDrawable(path, imageCallback);

                if (bitmap != null) {
                    itemHolder.thumbnail.setImageDrawable(bitmap);
                    itemHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder mViewHolder;

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            mViewHolder = new PhotoViewHolder(v, thumbnailSize, clickListener);

            return mViewHolder;
        }

        /**
         * Static nested holder, so it reads the outer static flags rather than instance state.
         * Clicks are forwarded to the listener as positions.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener itemClickListener;

            public PhotoViewHolder(View itemView, int itemSize, ItemClickListener clickListener) {
                super(itemView);
                itemClickListener = clickListener;
                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is
                // enabled, so an empty menu is never shown.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square cell of the computed column width, for example 250x250 px
                    // when there are four columns on a 1000 px screen.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition can be NO_POSITION if the item was removed or not yet
                    // laid out, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    itemClickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes into each item's id and the group ids 1 and 3 pick the action;
                // onContextItemSelected decodes both.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner, non-static class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver
            extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The toast shows once for each pending write; wallpaper changes made while no write
            // is pending are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
