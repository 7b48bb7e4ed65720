/*
 * Runnable that toggles the no-results view: 0 (VISIBLE) when the flag is true and 8 (GONE)
 * otherwise.
 */
package unnamed;

import android.text.Html;

import com.aldevio.ui.SearchResultActivity;

public class EmptyResultTask
    implements Runnable
{

    final SearchResultActivity activity;
    final boolean visible;

    public EmptyResultTask(SearchResultActivity searchresultactivity, boolean flag)
    {
        activity = searchresultactivity;
        visible = flag;
    }

    @Override
    public void run()
    {
        SearchResultActivity.getNoContentView(activity).setVisibility(visible ? 0 : 8);
        // The message is rebuilt only when the view is shown. The trimmed search text is put into
        // a fixed HTML template and rendered with Html.fromHtml.
        if (visible)
            SearchResultActivity.getNoContentText(activity).setText(Html.fromHtml(String.format("\u6CA1\u6709\u627E\u5230\u4E0E&quot;<font>%s</font>&quot;\u6709\u5173\u7684\u641C\u7D22\u7ED3\u679C", new Object[] {
                SearchResultActivity.getSearchEdit(activity).getText().toString().trim()
            })));
    }
}
