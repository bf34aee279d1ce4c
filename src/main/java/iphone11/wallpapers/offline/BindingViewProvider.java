/*
 * Declares the accessors a list item layout needs: given a data binding, each method returns one
 * of its parts (title, subtitle, thumbnail, action or overlay view).
 */
package iphone11.wallpapers.offline;

import android.databinding.ViewDataBinding;
import android.view.View;

public interface BindingViewProvider {
  View getTitleView(ViewDataBinding binding);

  View getSubtitleView(ViewDataBinding binding);

  View getThumbnailView(ViewDataBinding binding);

  View getActionView(ViewDataBinding binding);

  View getOverlayView(ViewDataBinding binding);
}
