package unnamed;

/**
 * Asked by LoadCallback once the list has scrolled past its first screen: whether pages should
 * keep loading automatically as the end comes near.
 */
public interface ScrollChecker {

    /**
     * Returning false stops pages from loading automatically near the end.
     */
    boolean shouldAutoLoad();
}
