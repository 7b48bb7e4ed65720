package unnamed;

import com.aldevio.model.CommonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts a post search found.
 */
public class SearchResult {
    /**
     * Created empty, never replaced, only added to.
     */
    private final List<CommonInfo> items = new ArrayList<CommonInfo>();

    public List<CommonInfo> getItems() {
        return items;
    }
}
