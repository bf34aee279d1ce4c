package iphone11.wallpapers.offline;

/**
 * A limit is how many times an interstitial may show, so zero means never.
 */
public final class AdConstants {
	/** A no-op interstitial never shows. */
	public static final int NO_OP_LIMIT = 0;
}
