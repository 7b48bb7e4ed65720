/*
 * Pull-to-refresh wrapper for the favorites list. Pulling up is allowed only while the activity's
 * FavoriteAdapter reports itself as not selectable.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.aldevio.ui.MyFavoritePost;

class FavoriteLoadHelper extends PullToRefreshLayout {

    FavoriteLoadHelper(FavoriteViewHelper owner, Context unsaved, View content, ListView list) {
        super(unsaved, content, list);
        this.owner=owner;
    }

    final FavoriteViewHelper owner;

    @Override
    public boolean canPullUp() {
        return !MyFavoritePost.getAdapter(owner.post).isSelectable();
    }
}
