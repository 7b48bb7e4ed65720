package unnamed;

/**
 * How an ImageRequest keeps what it fetched on disk. ALL keeps the fetched image in the cache
 * directory and reads it from there on the next request for the same url.
 */
public enum CacheStrategy {
    /**
     * This is the only strategy, so every request that uses it caches on disk.
     */
    ALL
}
