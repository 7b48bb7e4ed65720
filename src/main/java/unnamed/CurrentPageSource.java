/*
 * Supplies the back page with views and a count from the adapter, both taken for the switcher's
 * currentIndex.
 */
package unnamed;

import android.view.View;

class CurrentPageSource implements PageSource {
    final PageSwitcher pager;

    CurrentPageSource(PageSwitcher pager) {
        this.pager = pager;
    }

    @Override
    public View getView(int sequence, View convertView) {
        return pager.adapter.getView(pager.currentIndex, sequence, convertView);
    }

    @Override
    public int getCount() {
        // The count is the adapter's getItemViewType for the current index.
        return pager.adapter.getItemViewType(pager.currentIndex);
    }
}
