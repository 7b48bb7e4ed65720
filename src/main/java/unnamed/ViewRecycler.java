/*
 * Stack of reusable objects: recycle pushes to the front and ignores null and duplicates, while
 * obtain pops the most recent one or returns null when empty.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

class ViewRecycler {
    private List items;

    public ViewRecycler() {
        items = new LinkedList();
    }

    public void recycle(Object obj) {
        if (obj != null && !items.contains(obj)) {
            items.add(0, obj);
        }
    }

    public Object obtain() {
        Object ret = null;
        if (items.size() > 0) {
            ret = items.remove(0);
        }
        return ret;
    }
}
