package iphone11.wallpapers.offline;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** A page of a photo viewer: the photo and, while captions are visible, its title and caption. */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Argument keys. The arguments bundle is what keeps the page's state, including the caption
	 * choice.
	 */
	private static final String ARG_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private ImageLoader imageLoader;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsVisible, ImageLoader imageLoader) {
		final Bundle args = new Bundle();
		args.putString(ARG_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		// Not kept in the arguments, so a recreated fragment comes back without it.
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = getArguments();
		// attachToRoot is false because the fragment manager adds the view to its container.
		final View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
		((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) page.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captionPanel = page.findViewById(R.id.caption_panel);
		captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

		// A page the fragment manager restored has no loader handed in: it takes the shared one.
		if (imageLoader == null)
			imageLoader = ImageLoader.getInstance(getActivity());
		final String path = args.getString(ARG_PATH);
		final ImageView photo = page.findViewById(R.id.photo);
		// The tag is set before loading, so the callback's path check matches this view.
		photo.setTag(path);
		final BitmapDrawable drawable = imageLoader.loadDrawable(path, new ImageLoadCallback(photo, path));
		// A cached photo is set at once and no callback follows. Otherwise the photo arrives
		// through the callback.
		if (drawable != null)
			photo.setImageDrawable(drawable);

		// The viewer hands long presses on the photo to its context menu.
		registerForContextMenu(photo);
		return page;
	}

	/** Shows or hides the title and caption; the choice is kept with the page's state. */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		// Written to the arguments so a view made again shows the same choice. The arguments must
		// already exist, as newInstance sets them.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		// Before onCreateView the panel is null, and only the argument changes.
		if (captionPanel != null)
			captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
