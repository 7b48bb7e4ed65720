/*
 * Turns a function name and argument array into a javascript: URL and loads it in the frame's web
 * view, clearing the frame's loaded flag first. Strings become single-quoted literals, Integer and
 * Long values are written as they are, and any other value is logged and dropped.
 */
package unnamed;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

/**
 * 调用JS方法
 */
public class JsCallRunnable implements Runnable {
	final MarketWebViewLoadingFrame frame;
	final Object[] args;
	final String functionName;

	public JsCallRunnable(MarketWebViewLoadingFrame frame, Object[] args, String functionName) {
		this.frame = frame;
		this.args = args;
		this.functionName = functionName;
	}

	@Override
	public void run() {
		String argString = "";
		// For args {"a b", 7} the loop builds 'a b',7, giving javascript:f('a b',7).
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				Object obj = args[i];
				if (obj instanceof CharSequence) {
					argString += "'" + escapeJsString((CharSequence) obj) + "'";
				} else if (obj instanceof Integer || obj instanceof Long) {
					argString += obj;
				} else {
					Logger.error("Unsupport datatype " + obj);
					continue;
				}
				if (i != args.length - 1) {
					argString += ",";
				}
			}
		}
		
		// No usable arguments (null, empty or all dropped) produce a call with empty parentheses.
		if (argString.equals("") || argString.equals(",")) {
			MarketWebViewLoadingFrame.setLoadedFlag(frame, false);
			MarketWebViewLoadingFrame.peekWebView(frame).loadUrl(String.format("javascript:%s()", functionName));
		} else {
			MarketWebViewLoadingFrame.setLoadedFlag(frame, false);
			Logger.error("loadUrl " + String.format("javascript:%s(%s)", functionName, argString));
			MarketWebViewLoadingFrame.peekWebView(frame).loadUrl(
			String.format("javascript:%s(%s)", functionName, argString));
		}
	}

	private static String escapeJsString(CharSequence value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
