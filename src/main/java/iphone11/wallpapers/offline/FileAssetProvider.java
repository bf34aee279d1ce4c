/*
 * Serves files bundled in the app's assets through a read-only content provider, where the URI
 * path without its leading slash is the asset path. onCreate caches the AssetManager, and the open
 * and query methods read through it afterwards, so onCreate must run first. Opening a URI returns
 * an asset descriptor. Query returns one row holding the name, an optional size, the type and the
 * data value. Insert, update and delete change nothing.
 */
package iphone11.wallpapers.offline;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An asset provider that provides a single asset as specified by the URI.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Builds the localized error message through the app-wide instance; every failed open uses it.
     */
    private static String unableToOpenMessage(Uri uri) {
        final AndromoApplication app = AndromoApplication.getInstance();
        return app.getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set in onCreate and null until then.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset's real format.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        // Drops the leading slash, so a URI path of /img/a.jpg opens the asset img/a.jpg.
        final String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assets.openFd(path);
            } catch (IOException e) {
                // Read errors are rethrown as FileNotFoundException, the checked type this method
                // declares.
                throw new FileNotFoundException(unableToOpenMessage(uri));
            }
        } else {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns null for plain file descriptors; assets are reached through openAssetFile and
        // openTypedAssetFile.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and the options are ignored.
        final String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(unableToOpenMessage(uri));
            }
        } else {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened, and also for an empty asset.
        long size = 0;
        final String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // The descriptor is opened only to read its length, then closed at once.
                AssetFileDescriptor descriptor = assets.openFd(path);
                if (descriptor != null) {
                    size = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        // Ignore error on close since we succeeded in getting a
                        // length from the descriptor.
                    }
                }
            } catch (IOException e) {
                // Without a readable asset the size column is left out.
            }
        }

        // A size of 0 drops the SIZE column, which leaves three columns instead of four.
        final String[] columns = (size == 0)? new String[] {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA,
        } : new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA,
        };
        final MatrixCursor result = new MatrixCursor(columns);

        // Row values follow the column order chosen above; for /img/a.jpg of 2048 bytes the row is
        // a.jpg, 2048, image/jpeg, a.jpg.
        result.addRow((size == 0)? new Object[] {
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment(),
        } : new Object[] {
                uri.getLastPathSegment(),
                size,
                "image/jpeg",
                uri.getLastPathSegment(),
        });
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Nothing is stored, so no rows are ever updated.
        return 0;
    }
}
