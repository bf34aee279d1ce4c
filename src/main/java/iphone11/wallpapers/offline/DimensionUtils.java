/*
 * Converts dp to pixels with the display's density; the int cast drops any fraction, so 1.5 px
 * becomes 1.
 */
package iphone11.wallpapers.offline;

import android.content.Context;
import android.util.TypedValue;

public final class DimensionUtils {
	public static int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
