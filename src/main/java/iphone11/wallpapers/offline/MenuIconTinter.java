/*
 * Tints a menu item's icon with one color, and does nothing when the item or its icon is null.
 */
package iphone11.wallpapers.offline;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

public final class MenuIconTinter {
  public static void tintMenuIcon(MenuItem item, int color) {
    if (item != null) {
      Drawable drawable = item.getIcon();
      if (drawable != null) {
        // Wrapping makes the drawable tintable on older platforms, and mutate gives it its own
        // state so the tint does not reach other drawables loaded from the same resource.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable.mutate(), color);
        item.setIcon(drawable);
      }
    }
  }
}
