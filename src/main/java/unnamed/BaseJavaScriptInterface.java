package unnamed;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.aldevio.ui.ActionBarActivity;
import com.aldevio.ui.UCLoginActivty;
import com.aldevio.ui.WebPageBaseActivity;

/**
 * Script bridge of a screen's web page: a JsBridge that keeps the screen as mActivity and, when
 * the screen is a web page screen, that screen as webContainer, the holder of the page's web view.
 */
public class BaseJavaScriptInterface extends JsBridge {
    protected final ActionBarActivity mActivity;
    protected final WebPageBaseActivity webContainer;

    public BaseJavaScriptInterface(ActionBarActivity activity) {
        super(activity);
        mActivity = activity;
        // This is null when the screen is not a web page screen, so subclasses must check it
        // before use.
        webContainer = activity instanceof WebPageBaseActivity ? (WebPageBaseActivity) activity : null;
    }

    /**
     * Opens the login screen, for pages that need a logged-in user.
     */
    @JavascriptInterface
    public void toLogin() {
        // The login screen starts on top of the current screen, with no result coming back to the
        // page.
        mActivity.startActivity(new Intent(mActivity, UCLoginActivty.class));
    }
}
