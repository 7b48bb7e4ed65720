package unnamed;

/**
 * How a WebViewHolder lets the user pull its page to load more; DISABLED turns pulling off.
 */
public enum LoadMode {
    /**
     * The only value, so nothing here turns pulling on.
     */
    DISABLED
}
