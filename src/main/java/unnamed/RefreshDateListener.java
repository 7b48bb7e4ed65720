/*
 * Writes the relative time of the last saved recommend load into the refresh header's subtext when
 * the layout reports state 1; other states leave the text as it is.
 */
package unnamed;

import com.aldevio.R;

class RefreshDateListener implements OnStateChangedListener {

    final RecommendFragment outer;
    RefreshDateListener(RecommendFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onStateChanged(PullToRefreshLayout2 listview, int scrollState) {
        if (scrollState == 1) {
            long updateTime = AppPreferences.getInstance(outer.getActivity()).getRecommendUpdateTime();
            listview.setSubHeaderText(outer.getActivity().getString(
                        R.string.update_refresh_date, FormatUtils.formatRelativeTime(updateTime)));
        }
    }
}
