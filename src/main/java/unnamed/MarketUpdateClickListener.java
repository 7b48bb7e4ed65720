/*
 * On click, queues an UpdateCheckTask that may start the APK download, then finishes the
 * MarketUpdateDialog.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.MarketUpdateDialog;

public class MarketUpdateClickListener implements View.OnClickListener {

    final MarketUpdateDialog activity;

    public MarketUpdateClickListener(MarketUpdateDialog dialog) {
        activity = dialog;
    }

    @Override
    public void onClick(View v) {
        TaskQueue.execute(new UpdateCheckTask(this));
        activity.finish();
    }
}
