package iphone11.wallpapers.offline;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads photos from the assets, off the main thread, and keeps the decoded ones in a memory cache
 * shared by the whole app.
 */
public final class ImageLoader {
	private static ImageLoader instance;

	private final AssetManager assets;
	private final Resources resources;
	/**
	 * A single background thread: decodes run one at a time, in request order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, BitmapDrawable> cache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String path, BitmapDrawable drawable) {
					return drawable.getBitmap().getByteCount();
				}
			};

	private ImageLoader(Context context) {
		assets = context.getAssets();
		resources = context.getResources();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null)
			instance = new ImageLoader(context.getApplicationContext());
		return instance;
	}

	/**
	 * Returns the asset's drawable at once when it is cached. Otherwise returns null, decodes the
	 * asset in the background and hands it to the callback on the main thread; an asset that
	 * can't be read is logged and never reaches the callback.
	 */
	public BitmapDrawable loadDrawable(final String path, final ImageLoadCallback callback) {
		// Two calls for the same uncached path both decode it, and the later put replaces the
		// earlier drawable.
		final BitmapDrawable cached = cache.get(path);
		if (cached != null)
			return cached;

		executor.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable;
				try (InputStream stream = assets.open(path)) {
					drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
				} catch (IOException e) {
					// A failed asset is not cached, so a later call tries it again.
					Log.w("ImageLoader", "Cannot load " + path, e);
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cached before the callback runs, so a call made from the callback
						// already gets this drawable.
						cache.put(path, drawable);
						callback.onImageLoaded(drawable);
					}
				});
			}
		});
		return null;
	}
}
