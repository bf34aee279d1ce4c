package iphone11.wallpapers.offline;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.f.b_2;

import java.util.Set;

public final class WallpaperViewHolder extends RecyclerView.ViewHolder
    implements RequestHolder {
  public final ViewDataBinding binding;

  public Set<ItemObserver> observers = new android.support.v4.f.b<>();

  private b_2 request;

  public WallpaperViewHolder(ViewDataBinding binding) {
    super(binding.d);
    this.binding = binding;
    binding.a(26, this);
  }

  @Override
  public final b_2 getRequest() {
    return request;
  }

  @Override
  public final void setRequest(b_2 request) {
    this.request = request;
  }
}
