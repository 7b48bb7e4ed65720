/*
 * Supplies the front page with views and a count from the adapter, taken for the switcher's
 * previousIndex.
 */
package unnamed;

import android.view.View;

class NextPageSource implements PageSource {
    final PageSwitcher pager;

    NextPageSource(PageSwitcher pager) {
        this.pager = pager;
    }

    @Override
    public View getView(int sequence, View convertView) {
        return pager.adapter.getView(pager.previousIndex, sequence, convertView);
    }

    @Override
    public int getCount() {
        return pager.adapter.getItemViewType(pager.previousIndex);
    }
}
