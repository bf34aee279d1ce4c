package iphone11.wallpapers.offline;

import android.content.Context;
import android.util.TypedValue;

/** Reads the screen's configuration from its theme. */
public final class ConfigLoader {
	/** The theme's primary colour. */
	public static int getConfigId(Context context) {
		final TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
		// Without colorPrimary in the theme, this is the fresh value's 0.
		return value.data;
	}
}
