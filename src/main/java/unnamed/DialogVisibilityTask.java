/*
 * Runnable that shows the activity's loading dialog when built with true and hides it when built
 * with false. The flag is fixed per instance, so each toggle needs a new task.
 */
package unnamed;

import com.aldevio.ui.SearchResultActivity;

public class DialogVisibilityTask
    implements Runnable
{

    final SearchResultActivity activity;
    final boolean show;

    public DialogVisibilityTask(SearchResultActivity searchresultactivity, boolean flag)
    {
        activity = searchresultactivity;
        show = flag;
    }

    @Override
    public void run()
    {
        if (show)
            SearchResultActivity.getLoadingDialog(activity).show();
        else
            SearchResultActivity.getLoadingDialog(activity).hide();
    }
}
