/*
 * Shows a grid of photo thumbnails bundled as assets and lets the user open one, set it as
 * wallpaper, or share it. onCreate sizes square thumbnails from the screen width, builds a grid
 * and hands a PhotoAdapter the size; the adapter loads each thumbnail through ImageLoader by asset
 * path. A tap goes back through onItemClick to start the content activity with the tapped index. A
 * long press builds a menu whose item id holds the adapter position and whose group id holds the
 * action, and onContextItemSelected reads both back; setting a wallpaper first needs the storage
 * write permission. awaitingWallpaperResult links a direct wallpaper write to the receiver, which
 * shows a success toast on the next wallpaper-changed broadcast.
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
 * The activity is its own ItemClickListener, so the holders the adapter creates report thumbnail
 * taps straight to onItemClick.
 */
public class Gallery215280 extends AndromoActivity implements ItemClickListener {
    /** Enable or disable wallpaper setting. */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /** Enable or disable sharing. */
    private static boolean shareEnabled = true;
    /** Keep track of the parent to reach. */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /** The configuration ID. */
    int configId = -1;
    /** The saved index position. */
    private int savedIndex = -1;
    /** A flag telling us that we previously tried to set a wallpaper and successfully started the process. */
    private boolean awaitingWallpaperResult = false;
    /** The receiver for the wallpaper set broadcast. */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /** The thumbnail size we derive from the screen resolution. */
    private int thumbSize = 0;
    /** The number of item columns. */
    private int spanCount = 0;
    /** The current layout. */
    private int layoutMode = 1;
    /** The RecyclerView that we will update. */
    protected RecyclerView recyclerView;
    /** The layout manager. */
    protected RecyclerView.LayoutManager layoutManager;
    /** The adapter. */
    PhotoAdapter adapter;
    /** The request code to use when asking for file write permission. */
    int permissionRequestCode;
    /** A holder for the current selected list position. */
    private int selectedPosition;

    private Uri copyAssetToGallery(int assetIndex, boolean stripFilename) {
        String assetPath = assetPathAt(assetIndex);
        String extension = "";
        String fileName = "";
        File targetFile = null;
        Uri targetUri = null;
        if (!assetPath.isEmpty()) {
            Uri parsedUri = Uri.parse(assetPath);
            if (parsedUri != null) {
                fileName = parsedUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. photo.png gives .png, so it can be
                // appended directly after the base name and any counter.
                extension = fileName.substring(fileName.lastIndexOf("."));
                // With stripFilename set, only the original extension survives and the base name
                // becomes wallpaper. Repeated copies of a .jpg asset then land as wallpaper.jpg,
                // wallpaper1.jpg and so on.
                if (stripFilename) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        // These fallback names apply only when the parsed Uri has no last segment.
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                    } else {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File targetDirectory;
                // From API 8 the platform's public pictures directory is used; older versions
                // build the same Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "iPhone 11 Wallpapers Offline");
                } else {
                    targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "iPhone 11 Wallpapers Offline");
                }
                // mkdirs also creates missing parents. If the directory still cannot be made,
                // opening the output file throws, and the catch below deletes the file and shows
                // the toast.
                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }
                String targetDirPath = targetDirectory.getAbsolutePath();
                if (targetDirPath != null) {
                    targetDirPath = uniqueFilePath(targetDirPath, fileName, extension);
                }
                if (targetDirPath != null) {
                    targetUri = Uri.parse(targetDirPath);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package. The
                        // scan broadcast asks the media scanner to index the new file, so gallery
                        // apps and the media-store lookup in setAsWallpaper can find it.
                        copyStream(getResources().getAssets().openFd(assetPath), targetFile);
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetUri));
                    } catch (IOException fileException) {
                        fileException.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return targetUri;
    }

    private static String uniqueFilePath(String directory, String filename, String extension) {
        String baseName = filename;
        String testFileName = baseName + extension;
        File targetFile = new File(directory, testFileName);
        int counter = 0;
        while (targetFile.exists()) {
            counter++;
            testFileName = baseName + counter + extension;
            targetFile = new File(directory, testFileName);
        }
        return "file://" + directory + File.separator + testFileName;
    }

    /**
     * Copies the asset's bytes to targetFile in 8192-byte chunks. Each write uses only the count
     * the read returned, so a short final chunk is written exactly. Errors are logged and
     * rethrown, and the finally block closes the input stream before the output stream.
     */
    private static void copyStream(AssetFileDescriptor inFd, File targetFile) throws IOException {
        int bufferSize = 8192;
        byte[] bytes = new byte[bufferSize];

        InputStream fileInputStream = null;
        OutputStream fileOutputStream = null;
        try {

            fileInputStream = new BufferedInputStream(inFd.createInputStream());
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int c;
            // read returns -1 only at end of stream and may fill less than the buffer on any call.
            while ((c = fileInputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /** Get the path given an index. */
    private String assetPathAt(int index) {
        // The index points into the full-size photo list, which must line up entry by entry with
        // the thumbnail list the adapter shows, so a grid position names the same picture. An
        // index past the array end throws. An empty entry yields an empty path, which each caller
        // in this class treats as nothing to do.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery215280_photo_files);
        if (!photoFiles[index].isEmpty()) {
            return "Gallery215280/gallery_1024538_758708_215280/" + photoFiles[index];
        } else {
            return "";
        }
    }

    /** Set the asset from the given index as wallpaper. */
    private void setAsWallpaper(int index) {
        // There are two routes. Before API 9, when no set-as chooser is supported, the asset
        // stream goes straight to WallpaperManager. Otherwise the asset is copied into the gallery
        // and offered to other apps through an attach-data chooser.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityHelper.isSetAsChooserSupported()) {
                // Set the wallpaper directly from the asset.
                String assetPath = assetPathAt(index);
                if (!assetPath.isEmpty()) {
                    try {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // this triggers is recognised by WallpaperChangeReceiver. It is lowered
                        // again if opening or writing the asset fails, so an unrelated later
                        // change does not show a success toast.
                        awaitingWallpaperResult = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                    } catch (IOException exception) {
                        awaitingWallpaperResult = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); // show a message
                    }
                }
                return;
            }
            if (wallpaperEnabled) {
                String assetPath = assetPathAt(index);
                if (!assetPath.isEmpty()) {
                    File f;
                    Uri contentUri = null;
                    Intent attachIntent; // wallpaper intent
                    // wallpaperEnabled is true on this path, so the copy always uses the wallpaper
                    // base name rather than the asset's own name.
                    Uri uri = copyAssetToGallery(index, wallpaperEnabled);
                    f = new File(uri.getPath());
                    String strPath = f.getAbsolutePath();
                    // Looks for the media-store row whose DATA column equals the copy's absolute
                    // path. The scan request sent during the copy is a broadcast and may not have
                    // been handled yet, so the row can be missing.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{strPath}, null);
                    if (cur != null && cur.moveToFirst()) {
                        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // With no row found, a row holding only the path is inserted, so the
                        // chooser still receives a content Uri instead of a file Uri.
                        if (f.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, strPath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cur != null) {
                        cur.close();
                    }
                    // If neither the lookup nor the insert produced a content Uri, no chooser
                    // appears and the method ends silently.
                    if (contentUri != null) {
                        // ATTACH_DATA with an image type is the set-as request that wallpaper and
                        // contact apps answer. The grant flags let the chosen app open the
                        // media-store row, and NEW_TASK is required on the chooser intent.
                        attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                        attachIntent.setDataAndType(contentUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set picture as", assetPath);
                        try {
                            // If no activity accepts the chooser, the helper's wallpaper fallback
                            // is preferred when it has one. Otherwise the asset is written
                            // straight to WallpaperManager, the same way as on the old-version
                            // route.
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (ActivityHelper.hasWallpaperFallback()) {
                                ActivityHelper.showWallpaperFallback(this);
                            } else {
                                try {
                                    if (!assetPath.isEmpty()) {
                                        try {
                                            awaitingWallpaperResult = true;
                                            InputStream is = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                            Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                                        } catch (IOException exception) {
                                            awaitingWallpaperResult = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); // show a message
                                        }
                                    }
                                } catch (NullPointerException npexcept) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the content activity by class name with CLEAR_TOP, passing the tapped position as
     * index_position. If that class cannot be loaded, the tap is ignored without any message.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> contActivity;
            Intent intent;
            String className = "iphone11.wallpapers.offline.Gallery215280_Content";
            contActivity = Class.forName(className);
            intent = new Intent(this, contActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215280_activity_title);
    }

    /**
     * A fixed type label that the base class sends along with analytics events for this screen.
     */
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
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The shared static parentChecker decides, with the material key, whether the up-navigation
     * parent can be reached.
     */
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
     * The item id carries the adapter position and the group id carries the action, as set in
     * ThumbnailHolder.onCreateContextMenu. Group 1 sets the wallpaper, group 3 shares, group 2 is
     * consumed with no action, and any other group goes to the superclass. An item id of
     * NO_POSITION, from a holder that was no longer bound, also goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int contextPosition = item.getItemId();
        if (contextPosition == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                // wallpaper
                if (Gallery215280.wallpaperEnabled) {
                    // Request code 2 and the chosen position are kept in fields because the
                    // permission answer arrives later in onRequestPermissionsResult, which matches
                    // on code 2 and reads selectedPosition.
                    permissionRequestCode = 2;
                    selectedPosition = contextPosition;
                    // Here, we are making a call to the WRITE_EXTERNAL_STORAGE permission request and setting it as the wallpaper if we get it.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // If the user has never been asked, or has chosen not to be asked again,
                        // the system request is made directly. After an earlier refusal an
                        // explanation dialog comes first, and only its OK button repeats the
                        // request.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        } else {
                            String message = getString(R.string.file_save_permission_request);
                            android.content.DialogInterface.OnClickListener alertClickListener = new android.content.DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Cancel just closes the dialog.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery215280.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                            alertBuilder.setMessage(message).setPositiveButton(android.R.string.ok, alertClickListener).setNegativeButton(android.R.string.cancel, alertClickListener);
                            alertBuilder.create().show();
                        }
                    } else {
                        // With the permission already held, the wallpaper is set at once for the
                        // stored position.
                        setAsWallpaper(selectedPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                // share
                if (Gallery215280.shareEnabled) {
                    Intent intent = null;
                    if (Gallery215280.shareEnabled) {
                        // The stream Uri points the receiving app at the asset path through the
                        // package's file provider, so nothing is copied to storage before sharing.
                        // The type is fixed at image/jpeg whatever the asset's extension.
                        intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String assetPath = assetPathAt(contextPosition);
                        if (!assetPath.isEmpty()) {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://iphone11.wallpapers.offline.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    // When the asset path is empty, intent is null and the method still reports
                    // the item as handled below.
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * The receiver is registered first so a wallpaper change can finish a request started in
     * setAsWallpaper; onDestroy unregisters the same instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);
        // Check the config ID
        if (configId == -1) {
            // configId starts at -1 and is fetched from ConfigLoader only while it still holds
            // that value.
            configId = ConfigLoader.getConfigId(this);
        }
        // Set the toolbar title
        setToolbarTitle(R.string.Gallery215280_activity_title);
        // Setup the recycler view
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Get the screen size.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();
            // Example with a 1920x1080 landscape screen: thumbSize = min(640, 360) = 360,
            // spanCount = 1920/360 = 5. Because 1920/360.0 = 5.33 exceeds 5, spanCount becomes 6
            // and thumbSize becomes 1920/6 = 320, so the columns fill the width exactly. For a
            // 1080x1920 screen the thumbs are 360, spanCount is 3 with no remainder, and nothing
            // changes.
            thumbSize = Math.min(displayWidth / 3, displayHeight / 3);
            spanCount = displayWidth / thumbSize;
            double count = spanCount; // determine if we need to add an extra item
            if (count < (double) displayWidth / (double) thumbSize) {
                spanCount++;
            }
            thumbSize = displayWidth / spanCount;
            recyclerView.setHasFixedSize(true);
            // layoutMode is initialised to 1 and is not changed here, so the grid branch is the
            // one taken; the linear branches handle any other mode.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as the click listener, so every ThumbnailHolder created by
            // the adapter reports taps to onItemClick.
            adapter = new PhotoAdapter(this, thumbSize, this);
            if (layoutMode == 1) {
                // Add spacing around the thumbnails in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad is requested into contentAdLayout here and again from onDelayedAdLoad.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    /**
     * Unregisters the receiver registered in onCreate; the two calls must stay paired or
     * unregisterReceiver throws for a receiver that was never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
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
     * Handles only request code 2 from the wallpaper menu action. A grant sets the wallpaper for
     * the position saved in selectedPosition. A denial, or an empty result array from an
     * interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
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
        // Called by the base class to inflate the index layout. If that layout has no recycler
        // view, onCreate skips the whole grid setup.
        setContentView(R.layout.photo_index_main);
    }

    /** A custom broadcast receiver to catch wallpaper set. */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is raised only on the direct WallpaperManager routes, so a wallpaper set
            // through the chooser shows no toast. Clearing the flag keeps later changes made
            // elsewhere silent.
            if (awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }
    }

    /**
     * A static nested adapter, so it holds only the inflater, resources, listener and loader it is
     * given, not the activity itself. The item count and every binding come from the thumbnail
     * file list read once in the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        private int thumbnailSize;
        Resources resources;
        String[] photoFiles;
        /** The resource ID of the photo list. */
        int fileListResId = R.array.Gallery215280_photo_index_files;
        /** The image loader for loading photos. */
        private ImageLoader imageLoader = null;

        /** Inner class for holding photo thumbnails. */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled; otherwise the menu would open with no items.
                if (Gallery215280.wallpaperEnabled || Gallery215280.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to the square size computed in onCreate, so the grid
                    // columns fill the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION while the item is being removed or not
                    // yet laid out. It is passed on unchanged to onItemClick.
                    final int adapterPosition = getAdapterPosition();
                    // Notify the listener of the clicked position.
                    clickListener.onItemClick(adapterPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int groupId;
                // Groups 1 and 3 must match the switch cases in onContextItemSelected, and the
                // position placed in the item id is what that method reads back.
                int contextPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    groupId = 1;
                    menu.add(groupId, contextPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery215280.shareEnabled) {
                    groupId = 3;
                    menu.add(groupId, contextPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Reads the thumbnail file list once at construction; getItemCount and onBindViewHolder
         * both index that same array.
         */
        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileListResId);
            this.thumbnailSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            // Load the image.
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                // The view is tagged with the requested path before the load starts. When
                // loadDrawable returns a drawable at once, it is shown and the tag is cleared.
                // Otherwise the callback, given the same view and path, is left to fill the view.
                String photoPath = "Gallery215280/gallery_1024538_758708_215280/" + photoFiles[position];
                ImageLoadCallback imageCallback = new ImageLoadCallback(thumbHolder.thumbnail, photoPath);
                thumbHolder.thumbnail.setTag(photoPath);
                BitmapDrawable bitmap = imageLoader.loadDrawable(photoPath, imageCallback);
                if (bitmap != null) {
                    thumbHolder.thumbnail.setImageDrawable(bitmap);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder holder;
            // Inflates against the parent for layout params but with attach false, because
            // RecyclerView attaches the view itself.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            holder = new PhotoAdapter.ThumbnailHolder(view, thumbnailSize, this.clickListener);
            return holder;
        }

    }
}
