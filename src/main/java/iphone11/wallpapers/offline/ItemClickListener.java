package iphone11.wallpapers.offline;

/** Told by a grid which photo was tapped. */
public interface ItemClickListener {
	/**
	 * The tapped photo's index; the viewer opens at that page.
	 */
	void onItemClick(int position);
}
