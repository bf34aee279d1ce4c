package iphone11.wallpapers.offline;

/** A pool of reusable objects: subclasses create, reset and hold them. */
public abstract class ObjectPool {
  protected abstract Object createInstance();

  /**
   * Should return the object to its fresh state, since the object is handed out again.
   */
  protected abstract void resetInstance(Object obj);

  protected abstract Object[] newArray(int size);
}
