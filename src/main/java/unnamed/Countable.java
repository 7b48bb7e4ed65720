package unnamed;

/**
 * A group holding a list of child items (e.g. a brand and its models); count() gives how many.
 */
public interface Countable<T> {

    /**
     * Number of child items the group holds.
     */
    int count();
}
