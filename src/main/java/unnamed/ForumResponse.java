package unnamed;

import com.aldevio.model.ForumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The forums a forum search found.
 */
public class ForumResponse {
    private final List<ForumInfo> forums = new ArrayList<ForumInfo>();

    public List<ForumInfo> getForums() {
        // The live list: ForumRequest adds to it directly.
        return forums;
    }
}
