/*
 * Extends BaseListener without adding members, giving that contract its own type.
 */
package iphone11.wallpapers.offline;

public interface ScreenEventListener extends BaseListener {
}
