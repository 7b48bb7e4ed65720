/*
 * HTTP client that routes through a proxy when the current network calls for one. create reads a
 * NetworkConfig and sets the default proxy only on networks that are neither WIFI nor NONE and
 * that supply a proxy host; otherwise the route is removed. Every instance uses 60-second
 * timeouts. executeWithRetry sets a fixed User-Agent and repeats execute until a response arrives,
 * the abort flag is set, or ten attempts are used.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * Http客户端封装
 * 
 * <p/>
 * 每次请求最多尝试10次
 * 
 */
public class ProxyHttpClient extends DefaultHttpClient {

	private NetworkConfig netInfo;

	/**
	 * volatile so a write from another thread is seen by the retry loop on its next attempt.
	 */
	private volatile boolean aborted = false;

	public ProxyHttpClient() {
		super();
	}

	public ProxyHttpClient(HttpParams params) {
		super(params);
	}

	/**
	 * 工厂方法，创建实例
	 * 
	 * @return ProxyHttpClient
	 * @param context
	 *            Context
	 */
	public static ProxyHttpClient create(Context context) throws ApiException {
		return create(context, null);
	}

	/**
	 * 工厂方法，创建实例
	 * 
	 * @return ProxyHttpClient
	 * @param context
	 *            Context
	 * @param netHelper
	 *            网络信息，为null时取当前网络
	 */
	public static ProxyHttpClient create(Context context,
			NetworkConfig netHelper) throws ApiException {
		HttpParams httpParams = defaultParams();
		int port;
		String proxyStr;
		// A null config falls back to the current network from NetworkTypeProvider.
		if (netHelper == null) {
			netHelper = NetworkTypeProvider.getInstance(context).getNetworkConfig();
		}
		Logger.verbose("netType = " + netHelper.getType());
		// 非WIFI且有网络时才使用代理
		if (netHelper.getType() != NetworkType.WIFI
				&& netHelper.getType() != NetworkType.NONE) {
			proxyStr = netHelper.getProxy();
			port = netHelper.getPort();
			if (!StringUtils.isEmpty(proxyStr)) {
				// A port of -1 means none was given, so the proxy is used on port 80.
				if (port == -1) {
					port = 80;
				}
				Logger.info("proxyStr = " + proxyStr + ", port " + port);
				httpParams.setParameter("http.route.default-proxy", new HttpHost(
						proxyStr, port));
			} else {
				httpParams.removeParameter("http.route.default-proxy");
			}
		} else {
			httpParams.removeParameter("http.route.default-proxy");
		}
		ProxyHttpClient client = new ProxyHttpClient(httpParams);
		client.netInfo = netHelper;
        
		return client;
	}

	/**
	 * HttpParams构建
	 * 
	 * @return HttpParams
	 */
	public static final HttpParams defaultParams() {
		HttpParams params = new BasicHttpParams();
		// Disabling the stale-connection check saves a read before each request on a reused
		// connection.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Both timeouts are 60000 ms, which is 60 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		// 16 * 1024 gives a 16384-byte socket buffer.
		HttpConnectionParams.setSocketBufferSize(params, 16 * 1024);
		return params;
	}

	public HttpResponse executeWithRetry(HttpUriRequest request) throws IOException {
		// The retry count passed here has no effect on the loop.
		return executeWithRetry(request, 10);
	}
	
	/**
	 * 直接执行HttpUriRequest
	 * 
	 * @return HttpResponse，10次尝试后仍无结果时返回null
	 * @param request
	 *            HttpUriRequest
	 * @param retryTimes
	 *            未使用，固定尝试10次
	 */
	public HttpResponse executeWithRetry(HttpUriRequest request,
			int retryTimes) throws IOException {
		HttpResponse response = null;
		// setHeader replaces any User-Agent the caller already put on the request.
		request.setHeader("User-Agent", "ExampleStore");

		for (int i = 0; i < 10; i++) {
			if (aborted) {
				break;
			}
			// Only NullPointerException and IllegalStateException lead to another attempt. An
			// IOException ends the method on its first occurrence.
			try {
				response = execute(request);
			} catch (NullPointerException e) {
				Logger.error(e);
			} catch (IllegalStateException e) {
				Logger.warn(e);
			}

			// A successful execute returns a response, so the first success ends the loop.
			if (response != null) {
				break;
			}
		}
		return response;
	}
}
