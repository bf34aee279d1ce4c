/*
 * Shows a grid of photo thumbnails bundled as app assets and opens a detail screen for the tapped
 * position. A long-press context menu offers two actions: set the photo as wallpaper, or share it.
 * Setting a wallpaper needs the storage permission and then flows through setAsWallpaper. That
 * method has saveWallpaperFile copy the asset into the public Pictures folder and get a MediaStore
 * content URI for the copy, then launches a "set as" chooser. When no chooser is available it
 * writes the asset straight into WallpaperManager. The wallpaperPending flag links these direct
 * writes to WallpaperChangeReceiver, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package iphone11.wallpapers.offline;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;

public class Gallery215290 extends AndromoActivity implements ItemClickListener {
    /**
     * Static because the static nested ThumbnailViewHolder reads it when deciding whether to offer
     * a context menu; it is fixed once when the class loads.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    /**
     * -1 means not loaded yet; onCreate fills it from ConfigLoader only while it still holds -1.
     */
    int themeColor = -1;
    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared either on IOException or by
     * WallpaperChangeReceiver after it shows the success toast; the chooser route never sets it,
     * so that route shows no success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired on this
     * same instance.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new Gallery215290.WallpaperChangeReceiver();
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * Holds the grid position across an asynchronous permission request so
     * onRequestPermissionsResult knows which photo to use.
     */
    private int selectedPosition;
    /**
     * Read by the rationale dialog's click handler when it re-requests permission;
     * onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * 0 gives a vertical list, 1 a grid with spacing decoration, and any other value falls back to
     * a list.
     */
    private int layoutMode = 1;

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    Gallery215290.PhotoGridAdapter adapter;

    private android.net.Uri saveWallpaperFile(int position, boolean isWallpaper) {
        String photoPath = getPhotoPath(position);
        java.io.File targetFile = null;
        android.net.Uri targetFileUri = null;

        // photoPath comes from getPhotoPath, which returns "" when nothing is configured.
        if (!photoPath.isEmpty()) {
            Uri fileUri = Uri.parse(photoPath);
            if (fileUri != null) {
                String sourceFileName = fileUri.getLastPathSegment();
                // The extension is everything from the last dot, so "sunset.jpg" gives ".jpg".
                String sourceFileExtension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                String targetFileName;
                String targetFileExtension;
                if (isWallpaper) {
                    targetFileName = "wallpaper";
                    if (sourceFileName != null && !"".equals(sourceFileName)) {
                        targetFileExtension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                    } else {
                        targetFileExtension = ".jpg";
                    }
                } else {
                    if (sourceFileName != null && !"".equals(sourceFileName)) {
                        targetFileName = sourceFileName;
                        targetFileExtension = sourceFileExtension;
                    } else {
                        targetFileName = "image";
                        targetFileExtension = ".jpg";
                    }
                }

                java.io.File wallpaperDir;
                // getExternalStoragePublicDirectory exists only from API 8, so older builds
                // assemble the same Pictures/iPhone 11 Wallpapers Offline path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), java.io.File.separator + "iPhone 11 Wallpapers Offline");
                } else {
                    wallpaperDir = new java.io.File(android.os.Environment.getExternalStorageDirectory() + java.io.File.separator + "Pictures" + java.io.File.separator + "iPhone 11 Wallpapers Offline");
                }

                // Created on first use so the copy has a parent directory to land in.
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }

                String targetFileUriString = wallpaperDir.getAbsolutePath();
                if (targetFileUriString != null) {
                    targetFileUriString = uniqueFileUri(targetFileUriString, targetFileName, targetFileExtension);
                }
                if (targetFileUriString != null) {
                    targetFileUri = Uri.parse(targetFileUriString);
                    if (targetFileUri != null) {
                        targetFile = new java.io.File(targetFileUri.getPath());
                    }
                }
            }
        }

        if (targetFile != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the package;
                // for any other asset it throws and the catch below runs.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), targetFile);
                // Asks the media scanner to index the new file so gallery apps and MediaStore can
                // see it.
                sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri));
            } catch (IOException e) {
                e.printStackTrace();
                targetFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return targetFileUri;
    }

    private static String uniqueFileUri(String targetDir, String prefix, String suffix) {
        int targetFileNameIndex = 0;
        String targetFileName = prefix + suffix;
        java.io.File targetFile = new java.io.File(targetDir, targetFileName);
        while(targetFile.exists()) {
            targetFileNameIndex++;
            targetFileName = prefix + targetFileNameIndex + suffix;
            targetFile = new java.io.File(targetDir, targetFileName);
        }

        String targetFileUriString = "file://" + targetDir + java.io.File.separator + targetFileName;
        return targetFileUriString;
    }

    /**
     * Streams the asset into targetFile through an 8 KB buffer, prints and rethrows any
     * IOException, and closes the input before the output in finally.
     */
    private static void copyAssetToFile(android.content.res.AssetFileDescriptor assetFile, java.io.File targetFile) throws IOException {
        java.io.InputStream in = null;
        java.io.OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            in = new java.io.BufferedInputStream(assetFile.createInputStream());
            out = new java.io.BufferedOutputStream(new java.io.FileOutputStream(targetFile));
            // read returns -1 at end of stream; only len bytes are written because the last chunk
            // is usually shorter than the buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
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
     * Maps a grid position to an asset path through the photo_files array, while the grid itself
     * is built from photo_index_files, so both arrays must list photos in the same order. An empty
     * entry yields "", which every caller tests; a position outside the array throws.
     */
    private String getPhotoPath(int position) {
        String photoFiles[] = getResources().getStringArray(R.array.Gallery215290_photo_files);
        String sourceFileName = photoFiles[position];
        String photoPath = "";

        if (!sourceFileName.isEmpty()) {
            photoPath = "Gallery215290/gallery_1024538_758708_215290/" + sourceFileName;
        }

        return photoPath;
    }

    /**
     * Takes one of two routes. On pre-Gingerbread devices without chooser support it streams the
     * asset into WallpaperManager directly. Otherwise it saves a copy, resolves a MediaStore
     * content URI for it and lets the user pick an app through an ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityHelper.isSetAsChooserSupported()) {
                String photoPath = getPhotoPath(position);
                if (!photoPath.isEmpty()) {
                    try {
                        // Raised before the write so that the wallpaper-changed broadcast this
                        // write triggers finds it set and shows the success toast.
                        wallpaperPending = true;
                        java.io.InputStream ims = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(ims);
                        } finally {
                            ims.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (!photoPath.isEmpty()) {
                        // wallpaperEnabled is true inside this branch, so the copy is always named
                        // "wallpaper" plus the source extension.
                        android.net.Uri targetFileUri = saveWallpaperFile(position, wallpaperEnabled);

                        java.io.File destFile = new java.io.File(targetFileUri.getPath());
                        String absoluteFilePath = destFile.getAbsolutePath();
                        android.content.ContentResolver cr = getContentResolver();
                        android.net.Uri contentUri = null;

                        android.database.Cursor c;
                        String[] projection = {android.provider.MediaStore.Images.Media._ID};
                        // Looks up an existing MediaStore row whose _data column equals the copy's
                        // absolute path, so repeated saves reuse the row's _ID.
                        c = cr.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[]{absoluteFilePath}, null);
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(android.provider.MediaStore.Images.Media._ID));
                            contentUri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // file not in media store DB
                            if (destFile.exists()) {
                                // The scan broadcast sent by saveWallpaperFile completes
                                // asynchronously, so the row may not exist yet; inserting one with
                                // the DATA path yields a content URI immediately.
                                android.content.ContentValues values = new android.content.ContentValues();
                                values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
                                contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (c != null) {
                            c.close();
                        }

                        if (contentUri != null) {
                            // ACTION_ATTACH_DATA with an image type lists apps that can use the
                            // picture, such as wallpaper or contact-photo handlers; the grant
                            // flags let the chosen app read the content URI.
                            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = android.content.Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task rather than stacking
                            // inside this activity's task.
                            chooserIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            Analytics.logEvent("Photo", "Set picture as", photoPath);

                            try {
                                startActivity(chooserIntent);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                // With no app to take ACTION_ATTACH_DATA, control goes to a
                                // helper-provided fallback if one exists, otherwise to the same
                                // direct WallpaperManager write used on old devices.
                                if(ActivityHelper.hasWallpaperFallback()) {
                                    ActivityHelper.showWallpaperFallback(this);
                                } else {
                                    //Fallback to old behavior if we reach this part
                                    try {
                                        if (!photoPath.isEmpty()) {
                                            try {
                                                wallpaperPending = true;
                                                java.io.InputStream ims = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(ims);
                                                } finally {
                                                    ims.close();
                                                }
                                                getActivityTitleForAnalytics();
                                                Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ne) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(int pos) {
        try {
            Class itemClass = Class.forName("iphone11.wallpapers.offline.Gallery215290_Content");
            Intent detailIntent = new Intent(this, itemClass);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", pos);

            ActivityLauncher.start(this, detailIntent);
        } catch (ClassNotFoundException e) { }
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215290_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected boolean isDetailActivity() {
        return false;
    }


    @Override
    protected boolean isParentReachable() {
        // parentChecker is shared by all instances through the static field; "material" is passed
        // as it stands.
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
     * Each context item's id carries the grid position and its group id carries the action, both
     * set in ThumbnailViewHolder.onCreateContextMenu: group 1 is wallpaper, 3 is share, and 2 is
     * accepted but does nothing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // NO_POSITION comes from getAdapterPosition when the view had no position as the menu
        // was built.
        if (id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    if(wallpaperEnabled) {
                        // Set before either request path so the rationale dialog's handler
                        // re-requests with the same code that the direct request passes as the
                        // literal 2.
                        permissionRequestCode = 2;

                        selectedPosition = id;
                        boolean permissionGranted = false;

                        // Writing into the public Pictures folder in saveWallpaperFile needs this
                        // permission; when it is missing, the work resumes in
                        // onRequestPermissionsResult using selectedPosition.
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                DialogInterface.OnClickListener clickHandler = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        boolean takeAction = false;
                                        switch (buttonId) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                takeAction = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (takeAction) {
                                            // Explanation has been shown. Now try again.
                                            ActivityCompat.requestPermissions(Gallery215290.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };

                                AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.file_save_permission_request))
                                    .setPositiveButton(android.R.string.ok, clickHandler)
                                    .setNegativeButton(android.R.string.cancel, clickHandler)
                                    .create();
                                mAlertDialog.show();
                            } else {
                                // No explanation needed. We can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            permissionGranted = true;
                        }

                        // Runs only when permission was already held; otherwise setAsWallpaper
                        // waits for the permission callback.
                        if (permissionGranted) {
                            setAsWallpaper(id);
                        }
                    }
                    // Group 1 always consumes the menu click, even when wallpaper setting is
                    // disabled.
                    return true;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (shareEnabled) {
                        android.content.Intent intent = null;
                        if (shareEnabled) {
                            intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            String photoPath = getPhotoPath(id);
                            if (!photoPath.isEmpty()) {
                                // Shares through a content URI on the app's asset provider with
                                // the asset path appended, so no file copy or storage permission
                                // is needed; the MIME type stays image/jpeg whatever the
                                // extension.
                                android.net.Uri photoUri = android.net.Uri.parse("content://iphone11.wallpapers.offline.provider.FileAssetProvider/" + photoPath);
                                intent.putExtra(android.content.Intent.EXTRA_STREAM, photoUri);
                                intent = android.content.Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            // Group 2, and a share that could not build an intent, end here and still report the
            // click as handled.
            return true;
        }

        return super.onContextItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for ACTION_WALLPAPER_CHANGED so a direct WallpaperManager write can be confirmed
        // to the user.
        registerReceiver(wallpaperChangeReceiver, new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED));

        if (themeColor == -1) {
            themeColor = ConfigLoader.getConfigId(this);
        }

        setToolbarTitle(R.string.Gallery215290_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            android.view.Display display = ((android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Starts from a third of the smaller screen side. On 1080x1920 that is min(360, 640) =
            // 360, giving 1080 / 360 = 3 columns exactly. On 1920x1080 it is also 360, giving 1920
            // / 360 = 5.33, which rounds up below to 6.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / columnWidth;
            // Compares the truncated int count with the exact double quotient; a fractional
            // remainder adds one more column.
            if(columnCount < (double)display.getWidth() / columnWidth) {
                //The inequality arises because the columns wouldn't be otherwise equal.
                //Happens when the screen width is not a multiple of column width.
                columnCount++;
            }

            // Widens or narrows columns to fill the screen width; in the 1920-wide example 1920 /
            // 6 = 320 pixels per column, which also becomes the square thumbnail size.
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            // GridLayoutManager extends LinearLayoutManager, so one variable holds either choice.
            LinearLayoutManager layoutManager;
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.layoutManager = layoutManager;
            recyclerView.setLayoutManager(this.layoutManager);

            // columnWidth becomes the adapter's thumbnail size, and this activity receives clicks
            // through onItemClick.
            adapter = new Gallery215290.PhotoGridAdapter(this, columnWidth, Gallery215290.this);
            if(layoutMode == 1) {
                // Spacing decoration is added only in grid mode, with a gap of 4.0F passed to
                // GridSpacingDecoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    @SuppressWarnings("UnusedParameters")
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    @SuppressWarnings("UnusedParameters")
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the storage request from onContextItemSelected; on a grant it resumes
     * setAsWallpaper with the stored selectedPosition, and other codes pass to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, do the related task.
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Builds one square thumbnail cell per entry of the photo_index_files array and forwards taps
     * and long-presses through ThumbnailViewHolder.
     */
    public final static class PhotoGridAdapter extends RecyclerView.Adapter
    {
        private ImageLoader imageLoader = null;
        int fileArrayId = R.array.Gallery215290_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] fileNames;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoGridAdapter(Context context, int thumbnailSize, ItemClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            fileNames = resources.getStringArray(fileArrayId);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            ThumbnailViewHolder vh = new ThumbnailViewHolder(v, thumbnailSize, clickListener);

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder)holder;
            if (thumbnailViewHolder != null) {
                if (thumbnailViewHolder.thumbnail != null) {
                    // Thumbnails live in the same asset folder as the full photos but are named by
                    // the index array, not by photo_files.
                    String assetThumbPath = "Gallery215290/gallery_1024538_758708_215290/" + fileNames[position];

                    ImageLoadCallback callback = new ImageLoadCallback(thumbnailViewHolder.thumbnail, assetThumbPath);
                    // The path is stored as the view's tag before loading, so the view carries the
                    // path it was asked to show; a non-null result below is applied immediately.
                    thumbnailViewHolder.thumbnail.setTag(assetThumbPath);
                    android.graphics.drawable.BitmapDrawable drawable = imageLoader.loadDrawable(assetThumbPath, callback);
                    if(drawable != null) {
                        thumbnailViewHolder.thumbnail.setImageDrawable(drawable); //cached
                        //The image was already loaded for this item. Reset the tag to avoid problems with recycling views.
                        thumbnailViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return fileNames.length;
        }

        /**
         * Static nested class, so it sees only the static wallpaperEnabled and shareEnabled flags,
         * not the activity's fields.
         */
        public final static class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so a long-press never opens a menu with only a title.
                if(wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a thumbnailSize-by-thumbnailSize square so cells match the computed
                    // column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at click time, so a recycled holder reports the item it
                    // currently shows.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if(wallpaperEnabled) {
                    // Group ids 1 and 3 select the action, and the item id carries the adapter
                    // position that onContextItemSelected reads back.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }

    /**
     * A non-static inner class so it can read and clear the activity's wallpaperPending. It shows
     * a toast only when this activity started a direct wallpaper write. It then resets the flag,
     * so later wallpaper changes from elsewhere show nothing.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Gallery215290.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery215290.this.wallpaperPending = false;
            }
        }
    }

}
