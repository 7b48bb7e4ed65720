package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.DownloadActivity;
import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * A task's row: its app's name, the downloaded share and the task's state.
 */
public class DownloadItemHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView name;
    private final ProgressBar progress;
    private final TextView state;
    private AnzhiDownloadInfo info;

    public DownloadItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        name = (TextView) itemView.findViewById(R.id.dl_app_name);
        progress = (ProgressBar) itemView.findViewById(R.id.dl_progress);
        state = (TextView) itemView.findViewById(R.id.dl_state);
    }

    /**
     * bind must come before refreshProgress, which reads the task set here.
     */
    public void bind(AnzhiDownloadInfo info) {
        this.info = info;
        name.setText(info.getAppName());
        refreshProgress();
    }

    /**
     * Shows the task's bytes and state as they are now: a finished task as installed or
     * downloaded, one that waits for Wi-Fi as such, else the bytes downloaded of the total.
     */
    public void refreshProgress() {
        long total = info.getTotalBytes();
        // Multiplying before dividing keeps the share. For 512 of 2048 bytes, 51200 / 2048 = 25,
        // where 512 / 2048 * 100 would give 0. A total of 0 or less shows 0.
        progress.setProgress(total > 0 ? (int) (info.getCurrentBytes() * 100 / total) : 0);
        if (DownloadActivity.isCompletedState(info.getStatus())) {
            // The url holds the package name, so the cached package info tells whether the app is
            // installed.
            boolean installed = DownloadController.getInstance(context).getPackageInfo(info.getUrl()) != null;
            state.setText(installed ? R.string.dl_state_installed : R.string.dl_state_downloaded);
        } else if (info.isPaused()) {
            state.setText(R.string.dl_state_waiting);
        } else {
            state.setText(Formatter.formatFileSize(context, info.getCurrentBytes()) + " / "
                    + Formatter.formatFileSize(context, total));
        }
    }
}
