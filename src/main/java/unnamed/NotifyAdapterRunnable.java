/*
 * Calls notifyDataSetChanged on the given adapter. BaseActivity.notifyAdapterChanged posts it when
 * called off the activity's UI thread.
 */
package unnamed;

import android.widget.BaseAdapter;

class NotifyAdapterRunnable implements Runnable {
    final BaseActivity activity;
    private final BaseAdapter adapter;

    NotifyAdapterRunnable(BaseActivity activity, BaseAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
