package iphone11.wallpapers.offline;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded photo into its view, unless the view was tagged with another path since, as a
 * recycled grid cell is.
 */
public final class ImageLoadCallback {
	private final ImageView view;
	private final String path;

	public ImageLoadCallback(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	public void onImageLoaded(BitmapDrawable drawable) {
		// A view whose tag is now another path, or null, keeps the image it has.
		if (path.equals(view.getTag()))
			view.setImageDrawable(drawable);
	}
}
