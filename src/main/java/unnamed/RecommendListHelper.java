/*
 * Wraps the recommend list in a pull-to-refresh layout that allows pulling up only while the
 * featured adapter does not report isLoading.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

class RecommendListHelper extends PullToRefreshLayout {
    final RecommendFragment outer;

    RecommendListHelper(RecommendFragment outer, Context context, View refreshableView, ListView listview) {
        super(context, refreshableView, listview);
        this.outer = outer;
    }

    @Override
    public boolean canPullUp() {
        return !outer.recommendAdapter.isLoading();
    }
}
