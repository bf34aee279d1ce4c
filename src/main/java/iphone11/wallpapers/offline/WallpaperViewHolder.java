/*
 * RecyclerView holder built around a data binding: it uses the binding's root as its item view,
 * sets itself on the binding as a variable, and keeps the Glide request currently tied to it along
 * with a set of item observers.
 */
package iphone11.wallpapers.offline;

import android.databinding.ViewDataBinding;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.request.Request;

import java.util.Set;

public final class WallpaperViewHolder extends RecyclerView.ViewHolder
    implements RequestHolder {
  public final ViewDataBinding binding;

  public Set<ItemObserver> observers = new ArraySet<>();

  /**
   * Stored and returned unchanged by setRequest and getRequest; it is null until first set.
   */
  private Request request;

  public WallpaperViewHolder(ViewDataBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
    binding.setVariable(26, this);
  }

  @Override
  public final Request getRequest() {
    return request;
  }

  @Override
  public final void setRequest(Request request) {
    this.request = request;
  }
}
