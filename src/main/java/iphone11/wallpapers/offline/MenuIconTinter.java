package iphone11.wallpapers.offline;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

public final class MenuIconTinter {
  public static void tintMenuIcon(MenuItem item, int color) {
    if (item != null) {
      Drawable drawable = item.getIcon();
      if (drawable != null) {
        drawable = android.support.v4.a.a.a_2.e(drawable);
        android.support.v4.a.a.a_2.a(drawable.mutate(), color);
        item.setIcon(drawable);
      }
    }
  }
}
