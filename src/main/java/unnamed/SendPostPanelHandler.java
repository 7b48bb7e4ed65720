package unnamed;

import android.content.Context;
import android.view.View;

import com.aldevio.ui.SendPostActivity;

/**
 * Loading page of the new-post screen: fetches the forum's sorts and posting limits in the
 * background, then builds the editor and shows the publish item.
 */
public class SendPostPanelHandler extends LoadingPageView {
    final SendPostActivity activity;

    public SendPostPanelHandler(SendPostActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean loadContent(View contentContainer) {
        // Its answer is the outcome of the background load.
        return activity.requestPostInfo();
    }

    @Override
    public View createContentView() {
        View view = activity.createLayout();
        if (activity.getActionBarView() != null) {
            // Shown only now that the editor exists, so publishing waits until sorts and limits
            // are loaded.
            activity.getActionBarView().setItemVisibility(10, View.VISIBLE);
        }
        return view;
    }
}
