/*
 * Creates Apache HttpClient instances and sends requests with retries. createClient and
 * createSecureClient both start from createDefaultParams and choose a proxy from a NetworkConfig;
 * when none is passed, they look one up through NetworkTypeProvider. The secure variant also maps
 * http to port 80 and https to port 443 through a SystemTrustSocketFactory behind a thread-safe
 * connection manager. Requests then go through executeWithRetry.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class AppHttpClient extends DefaultHttpClient {
    // 最大重试次数
    private static final int RETRY_COUNT = 10;
    /**
     * Network config this client was built with. The factory methods set it right after
     * construction, so instances made through the public constructors leave it null.
     */
    private NetworkConfig proxyInfo;
    /**
     * Read before every attempt in executeWithRetry; it is volatile so a value written by another
     * thread is seen at the next check.
     */
    private volatile boolean aborted = false;

    public AppHttpClient() {
        super();
    }

    public AppHttpClient(final ClientConnectionManager conman,
            final HttpParams params) {
        super(conman, params);
    }

    public AppHttpClient(HttpParams params) {
        super(params);
    }

    /**
     * Returns the DEFAULT_PROXY parameter as text, or null when no proxy was set (WIFI, NONE, or a
     * config with no proxy host).
     */
    public String getProxy() {
        Object o = getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
        return o == null ? null : o.toString();
    }


    public static AppHttpClient createClient(Context context) throws ApiException {
        return createClient(context, null);
    }

    /**
     * A null proxyInfo is replaced by the current network config. This path always returns a
     * client and keeps DefaultHttpClient's own connection manager and scheme setup.
     */
    public static AppHttpClient createClient(Context context, NetworkConfig proxyInfo) throws ApiException {
        AppHttpClient client = null;

        final HttpParams params = createDefaultParams();

        // 未指定时取当前网络配置
        if (proxyInfo == null) {
            proxyInfo =  NetworkTypeProvider.getInstance(context).getNetworkConfig();
        }
        Logger.verbose("netType = " + proxyInfo.getType());
        // 根据网络类型的不同设置代理
        if (proxyInfo.getType() == NetworkType.WIFI || proxyInfo.getType() == NetworkType.NONE) {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        } else {
            final String proxyStr = proxyInfo.getProxy();
            int port = proxyInfo.getPort();
            if (!StringUtils.isEmpty(proxyStr)) {
                // A port of -1 falls back to 80, so a config with a proxy host and port -1 yields
                // a proxy at that host on port 80.
                if (port == -1)
                    port = 80;

                Logger.info("proxyStr = " + proxyStr + ", port " + port);
                HttpHost proxy = new HttpHost(proxyStr, port);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            } else {
                params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
        }

        client = new AppHttpClient(params);
        client.proxyInfo = proxyInfo;

        return client;
    }

    /**
     * Each call returns a fresh params object, so a proxy set for one client does not carry over
     * to another.
     */
    public static final HttpParams createDefaultParams() {
        final HttpParams params = new BasicHttpParams();

        // With stale checking off, a pooled connection is not probed before each request, which
        // saves that check's time on every request.
        HttpConnectionParams.setStaleCheckingEnabled(params, false); 

        // 设置连接超时和 Socket 超时，以及 Socket 缓存大小
        final int CONNECTION_TIMEOUT = 60 * 1000; // 连接超时时间 60s
        final int SO_TIMEOUT = CONNECTION_TIMEOUT; // socket超时时间
        // Connect and read timeouts are both 60 000 ms; the socket buffer is 16 * 1024 = 16384
        // bytes.
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 16 * 1024);

        return params;
    }

    public static AppHttpClient createSecureClient(Context context) throws ApiException {
        return createSecureClient(context, null);
    }

    /**
     * Uses the same proxy selection as createClient, then sets up TLS. Any exception while
     * building the key store, socket factory or manager is logged and yields null, so callers must
     * check the result.
     */
    public static AppHttpClient createSecureClient(Context context, NetworkConfig proxyInfo) throws ApiException {
        AppHttpClient client = null;

        final HttpParams params = createDefaultParams();

        // 未指定时取当前网络配置
        if (proxyInfo == null) {
             proxyInfo = NetworkTypeProvider.getInstance(context).getNetworkConfig();
        }

        Logger.verbose("netType = " + proxyInfo.getType());
        // 根据网络类型的不同设置代理
        if (proxyInfo.getType() == NetworkType.WIFI || proxyInfo.getType() == NetworkType.NONE) {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        } else {
            final String proxyStr = proxyInfo.getProxy();
            int port = proxyInfo.getPort();
            if (!StringUtils.isEmpty(proxyStr)) {
                if (port == -1)
                    port = 80;

                Logger.info("proxyStr = " + proxyStr + ", port " + port);
                HttpHost proxy = new HttpHost(proxyStr, port);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            } else {
                params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
        }

        try {
            // 创建并初始化SSL套接字工厂
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading null gives an empty store; the trust decisions come from SystemTrustManager
            // instead.
            trustStore.load(null, null);
            SSLSocketFactory sslFactory = new SystemTrustSocketFactory(trustStore);
            sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER); //校验域名

            // HTTP参数
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1); //使用的协议版本
            HttpProtocolParams.setContentCharset(params, "UTF-8"); //内容的字符集

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sslFactory, 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);

            client = new AppHttpClient(manager, params);
            client.proxyInfo = proxyInfo;
        } catch (Exception e) {
            Logger.error(e);
            client = null;
        }

        return client;
    }

    public HttpResponse executeWithRetry(HttpUriRequest req) throws IOException {
        return executeWithRetry(req, RETRY_COUNT);
    }

    /**
     * Only NullPointerException and IllegalStateException are retried; an IOException from execute
     * escapes on the first attempt. Any response ends the loop, whatever its status code. If every
     * attempt fails, or aborted is already true, the method returns null.
     */
    public HttpResponse executeWithRetry(HttpUriRequest req, int maxRetry) throws IOException {
        // setHeader replaces any User-Agent the caller already put on the request.
        req.setHeader("User-Agent", "AnZhi");

        // 重连十次
        int i = 0;
        HttpResponse httpResponse = null;
        // At most RETRY_COUNT (10) attempts are made. For example, ten NullPointerExceptions in a
        // row leave i at 10 and the result null.
        while (i < RETRY_COUNT && !aborted) {
            try {
                httpResponse = execute(req);
            } catch (NullPointerException e) {
                Logger.error(e);
            } catch (IllegalStateException e) {
                Logger.warn(e);
            }

            if (httpResponse != null) {
                break;
            } else {
                i++;
            }
        }

        return httpResponse;
    }
}
