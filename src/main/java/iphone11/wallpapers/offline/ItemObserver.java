/*
 * An empty marker interface that declares no methods.
 */
package iphone11.wallpapers.offline;

public interface ItemObserver {
}
