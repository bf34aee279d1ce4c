/*
 * Pool of SwatchSparseArray stores built on ObjectPool: it creates stores of ten entries, empties
 * a store in resetInstance and supplies typed arrays for the pool's storage.
 */
package iphone11.wallpapers.offline;

import android.support.v7.widget.RecyclerView;

public final class SwatchPool extends ObjectPool {
  // Each pooled store holds as many entries as a SwatchSparseArray does by default.
  private int poolSize = 10;

  public RecyclerView.AdapterDataObserver observer;

  @Override
  protected final Object createInstance() {
    return new SwatchSparseArray(poolSize);
  }

  @Override
  protected final void resetInstance(Object obj) {
    SwatchSparseArray swatchSparseArray = (SwatchSparseArray) obj;
    // Clears from the highest used slot down to 0, which leaves size at 0 and keeps the array for
    // reuse; a store that was never written to has no array and needs no clearing.
    if (swatchSparseArray.swatches != null)
      while (swatchSparseArray.size > 0) {
        swatchSparseArray.swatches[--swatchSparseArray.size] = null;
      }
  }

  @Override
  protected final Object[] newArray(int i) {
    return new SwatchSparseArray[i];
  }
}
