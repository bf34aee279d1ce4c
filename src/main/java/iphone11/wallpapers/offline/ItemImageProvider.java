/*
 * Returns the image view found inside an item's data binding.
 */
package iphone11.wallpapers.offline;

import android.databinding.ViewDataBinding;
import android.view.View;

public interface ItemImageProvider {
  View getItemImageViewFromBinding(ViewDataBinding binding);
}
