package unnamed;

import com.aldevio.R;

/**
 * Updates the refresh-date text when the pull state changes.
 */
class RefreshDateListener implements OnPullStateListener {

    final RecommendFragment outer;
    RefreshDateListener(RecommendFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onStateChanged(PullRefreshView listview, int scrollState) {
        // Only state 1 refreshes the date text, using the time saved by loadPageData.
        if (scrollState == 1) {
            long updateTime = AppPreferences.getInstance(outer.getActivity()).getRecommendUpdateTime();
            listview.setRefreshDate(outer.getActivity().getString(
                        R.string.update_refresh_date, FormatUtils.formatRelativeTime(updateTime)));
        }
    }
}
