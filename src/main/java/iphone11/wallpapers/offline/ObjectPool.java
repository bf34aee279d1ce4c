package iphone11.wallpapers.offline;

public abstract class ObjectPool {
  private Object[] free;
  private int count;

  public Object acquire() {
    return count > 0 ? free[--count] : createInstance();
  }

  public void release(Object obj) {
    resetInstance(obj);
    if (free == null) {
      free = newArray(10);
    }
    if (count < free.length) {
      free[count++] = obj;
    }
  }

  protected abstract Object createInstance();

  protected abstract void resetInstance(Object obj);

  protected abstract Object[] newArray(int size);
}
