package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.aldevio.model.ViewTypeInfo;

import org.apache.http.HttpStatus;

import java.util.List;

/**
 * A list of posts whose votes can be voted on: the vote is sent in the background, and once the
 * server took it its message is shown and the rows are bound again with the new counts.
 */
public abstract class VoteListAdapter extends ExperienceAdapter implements VoteAdapter {

    public VoteListAdapter(BaseActivity2 activity, List<? extends ViewTypeInfo> list,
            GridLayoutManager layout) {
        super(activity, list, layout);
    }

    @Override
    public void vote(final long tid, final int choiceId, final View voteView) {
        // The vote view stays disabled while the vote is under way.
        if (voteView != null) {
            voteView.setEnabled(false);
        }
        // The request runs off the main thread.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final VoteRequest request = new VoteRequest(context);
                final int code = request.setInput(tid, choiceId).execute();
                // Enabling, toasts and refresh must happen on the main thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is enabled again whatever the outcome.
                        if (voteView != null) {
                            voteView.setEnabled(true);
                        }
                        // A server message is shown even for a failed vote. Blank ones are
                        // skipped.
                        if (!StringUtils.isEmpty(request.getMessage(), true)) {
                            context.showToast(request.getMessage(), Toast.LENGTH_SHORT);
                        }
                        // Only an accepted vote rebinds the rows with the new counts.
                        if (HttpStatus.SC_OK == code) {
                            refresh();
                        }
                    }
                });
            }
        });
    }
}
