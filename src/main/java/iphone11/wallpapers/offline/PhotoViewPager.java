package iphone11.wallpapers.offline;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The photo viewers' pager. */
public class PhotoViewPager extends ViewPager {
	/** The page view last worked with; the viewers reset it when a page is selected. */
	View activeView;

	/**
	 * Both constructors only pass through; the second one lets the pager be inflated from XML.
	 */
	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
