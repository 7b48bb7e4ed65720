package unnamed;

/**
 * Object that the scripts of a web page call into. Its public methods marked with
 * JavascriptInterface are reached from the page under getJavaScriptInterfaceName().
 */
public class JsBridge {
    protected final BaseActivity2 host;

    public JsBridge(BaseActivity2 host) {
        this.host = host;
    }

    public String getJavaScriptInterfaceName() {
        return "AldevioBBS";
    }
}
