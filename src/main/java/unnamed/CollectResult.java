package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a collect change: the forums the server did not change.
 */
public class CollectResult {
    /**
     * Starts empty and is filled through the returned list; never null.
     */
    private final List<ForumFailure> failedItems = new ArrayList<ForumFailure>();

    public List<ForumFailure> getFailedItems() {
        return failedItems;
    }
}
