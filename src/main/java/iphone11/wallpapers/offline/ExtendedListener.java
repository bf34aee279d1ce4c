/*
 * Adds no members of its own to BaseListener and only gives that contract a separate type.
 */
package iphone11.wallpapers.offline;

public interface ExtendedListener extends BaseListener {
}
