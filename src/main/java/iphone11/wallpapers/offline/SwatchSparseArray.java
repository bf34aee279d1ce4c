/*
 * Fixed-capacity store of Palettes by index, where size is one past the highest index that ever
 * held a non-null palette. The backing array is allocated only on the first accepted put, and puts
 * at indexes below 0 or at or past capacity are ignored.
 */
package iphone11.wallpapers.offline;

import android.support.v7.graphics.Palette;

import java.util.Arrays;

public final class SwatchSparseArray implements SwatchStore {
  // The maximum number of entries that can be stored.
  private int capacity;

  // The number of elements in the list.
  int size;
  // A list of elements. Lazy-loaded on the first mutation.
  Palette[] swatches;

  /** Creates a store holding up to 10 entries. */
  public SwatchSparseArray() {
    this(10);
  }

  public SwatchSparseArray(int capacity) {
    this.capacity = capacity;
  }

  @Override
  public final Palette getSwatch(int i) {
    // Reads outside 0..size-1, or before any put, return null, and so do slots below size that
    // were never filled.
    if (i >= 0 && i < size && swatches != null) {
      return swatches[i];
    }
    return null;
  }

  @Override
  public final void putSwatch(int index, Palette swatch) {
    if (index < 0) {
      return;
    }
    if (index >= capacity) {
      return;
    }
    // Any put with an in-range index allocates the array, even when the swatch is null.
    if (swatches == null) {
      swatches = new Palette[capacity];
    }

    swatches[index] = swatch;
    if (swatch != null) {
      // size only grows: with capacity 10, putting at 6 gives size 7, a later put at 2 leaves it
      // at 7, and putting null at 6 afterwards still leaves 7.
      if (index >= size) {
        size = index + 1;
      }
    }
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (!(getClass().equals(other.getClass()))) {
      return false;
    }
    SwatchSparseArray that = (SwatchSparseArray) other;
    // Two stores are equal when their sizes match and their arrays hold equal palettes slot by
    // slot; an unallocated array equals only another unallocated one.
    return IntUtils.areEqual(this.size, that.size)
        && Arrays.equals(this.swatches, that.swatches);
  }

  @Override
  public final int hashCode() {
    return HashUtils.combineAll(HashUtils.combine(23, size), swatches);
  }

  @Override
  public final String toString() {
    String str = getClass().getName() + "{";

    // swatches is non-null whenever size is above 0, because size is set only after the array
    // exists.
    for (int i = 0; i < size; i++) {
      if (i > 0) {
        str += ", ";
      }

      if (swatches[i] == null) {
        str += i + ":null";
      } else {
        str += i + ":" + swatches[i].toString();
      }
    }

    str += "}";
    return str;
  }
}
