/*
 * Pull-to-refresh wrapper for the draft list that always allows pulling up and keeps a reference
 * to the DraftBoxViewHelper that built it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

class DraftBoxLoadHelper extends PullToRefreshLayout {
    DraftBoxLoadHelper(DraftBoxViewHelper owner, Context unsaved, View content, ListView list) {
        super(unsaved, content, list);
        this.owner=owner;
    }
    final DraftBoxViewHelper owner;

    @Override
    public boolean canPullUp() {
        return true;
    }
}
