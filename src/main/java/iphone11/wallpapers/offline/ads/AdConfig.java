package iphone11.wallpapers.offline.ads;

/** The kind of ad slot a screen fills. */
public enum AdConfig {
	/**
	 * The only slot kind; AdLoader ignores the kind it is given.
	 */
	CONTENT
}
