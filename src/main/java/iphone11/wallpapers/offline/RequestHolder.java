/*
 * Holds one Glide Request behind a getter and setter pair.
 */
package iphone11.wallpapers.offline;

import com.bumptech.glide.request.Request;

public interface RequestHolder {
  Request getRequest();

  void setRequest(Request request);
}
