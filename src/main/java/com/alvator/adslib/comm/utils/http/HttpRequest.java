/*
 * Performs one HTTP request with HttpURLConnection and reports the outcome through an
 * HttpCallback. execute() runs doRequest synchronously and returns an HttpResponse. run() does the
 * same, then posts the response to the main looper if a callback is set. There handleResponse maps
 * the status to onSeccuss, onBadResponse or onNetError. Settings, headers and params are plain
 * fields, set before execution and read during doRequest.
 */
package com.alvator.adslib.comm.utils.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvator.adslib.comm.utils.DLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import unnamed.DefaultHttpResponse;

public class HttpRequest implements HttpCallback, Runnable {
    /**
     * Receiver for results; when null, run still performs the request but reports nothing.
     */
    private HttpCallback callback;
    private String url;

    /**
     * Form parameters, encoded by getParamsString and written as the body only for POST.
     */
    private Map<String, String> params;


    private int connectTimeout = 5 * 1000;
    private int readTimeout = 5 * 1000;

    private boolean useCache;

    private String method = "GET";

    private Map<String, String> headers = new HashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * These HttpCallback methods only forward to callback, so subclasses reporting through them
     * reach the caller.
     */
    @Override
    public void onSeccuss(String str) {
        if (callback != null) {
            callback.onSeccuss(str);
        }
    }

    @Override
    public void onFail(String msg) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    @Override
    public void run() {


        // 子线程执行http
        final HttpResponse response = execute();

        // 响应先发到主线程
        if (callback != null) {
            // Bound to the main looper, so handleResponse and every callback it triggers run on
            // the UI thread, whatever thread ran execute.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleResponse(response);
                }
            });
        }
    }

    /**
     * Only exactly 200 counts as success, so 201 or 204 go to onBadResponse, and status 0 is
     * treated as a network failure. The body becomes a String in the platform default charset. A
     * null response reports nothing.
     */
    private void handleResponse(HttpResponse response) {
        if (response != null) {

            int statusCode = response.getStatusCode();
            switch (statusCode) {
                case 0:
                    onNetError();
                    break;
                case 200:
                    onSeccuss(new String(response.getBody()));
                    break;
                default:
                    onBadResponse(statusCode);
            }

        }
    }


    private HttpURLConnection openConnection2() throws IOException {
        return (HttpURLConnection) new URL(getUrl())
                .openConnection();
    }

    /**
     * Must run before connect, because method and request properties cannot change once connected.
     * Output is enabled only for POST, which writeParams needs to open the output stream. Headers
     * from addHeader are applied last.
     */
    private void applyConnectionSettings(HttpURLConnection urlConnection) throws ProtocolException {
        urlConnection.setConnectTimeout(getConnectTimeout());
        urlConnection.setReadTimeout(getReadTimeout());
        urlConnection.setUseCaches(isUseCache());
        if ("POST".equals(getMethod())){
            urlConnection.setDoOutput(true);
        }
        urlConnection.setDoInput(true);

        urlConnection.setUseCaches(isUseCache());
        urlConnection.setRequestMethod(getMethod());
        for (Map.Entry<String, String> key : headers.entrySet()) {
            urlConnection.setRequestProperty(key.getKey(), key.getValue());
        }
    }


    /**
     * Keeps only the first value per header. The entry with a null or empty key, which
     * HttpURLConnection uses for the status line, is skipped.
     */
    private Map<String, String> parseHeaders(HttpURLConnection connection) {

        Map<String, String> headers = new HashMap<String, String>();
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> entry : headerFields
                    .entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                List<String> value = entry.getValue();
                if (value != null && !value.isEmpty()) {
                    headers.put(key, value.get(0));
                }
            }
        }
        return headers;
    }

    /**
     * Writes getParamsString as the raw body, using platform default charset bytes, only for POST
     * with non-null params. The stream is closed even if writing fails.
     */
    private  void writeParams(HttpURLConnection connection) throws IOException {
        if ("POST".equals(getMethod())) {
            String paramStr = getParamsString();
            if (paramStr != null) {
                byte[] postData = paramStr.getBytes();

                DataOutputStream wr = null;
                try {
                    wr = new DataOutputStream(connection.getOutputStream());
                    wr.write(postData);
                    wr.flush();
                } finally {
                    StreamUtils.closeSilently(wr);
                }
            }
        }
    }

    protected byte[] readStream(InputStream in) throws IOException {
        return StreamUtils.streamToByteArray(in);
    }

    private byte[] readBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        byte[] body = readStream(in);
        return body;
    }

    /**
     * 网络错误
     */
    protected void onNetError() {
        onFail("net work error");
    }

    /**
     * 响应码错误
     *
     * @param responsCode
     */
    protected void onBadResponse(int responsCode) {
        // A 404 reply produces the message "responsCode = 404".
        onFail(String.format("responsCode = %d", responsCode));
    }


    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Runs a fixed order: open, apply settings, connect, write params, read headers and status,
     * and read the body only for 200. An IOException at any step is logged and stored on the
     * response instead of thrown. The connection is disconnected in every case.
     */
    protected HttpResponse doRequest() {

        DefaultHttpResponse response = new DefaultHttpResponse();
        HttpURLConnection connection = null;
        try {
            connection = openConnection2();
            applyConnectionSettings(connection);
            connection.connect();
            writeParams(connection);
            response.setHeaders(parseHeaders(connection));
            int responsCode = connection.getResponseCode();
            response.setStatusCode(responsCode);


            // 获取请求成功时响应体，如果有的话
            if (responsCode == 200) {
                response.setBody(readBody(connection));
            }

        } catch (IOException e) {
            DLog.e("HttpRequest", e.toString());
            response.setException(e);
        }finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Blocks the calling thread and never invokes the callback.
     */
    public HttpResponse execute() {
        return doRequest();
    }

    /**
     * Runs run() on the executor, so results arrive on the main looper.
     */
    public void execute(ExecutorService executor) {
        executor.execute(this);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    /**
     * 获取参数字符串
     */
    public String getParamsString(){

        // Returns null when no params were set. Skips entries with a null key or value,
        // URL-encodes values as UTF-8 while keys pass as given, and joins pairs with &. So {a="x
        // y", b=null} gives "a=x+y", and an empty map gives "".
        if (params == null) {
            return null;
        }

        try {
            StringBuilder encodedParams = new StringBuilder();
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {

                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null || value == null) {
                    continue;
                }

                if (i > 0) {
                    encodedParams.append("&");
                }
                ++i;

                encodedParams.append(String.format("%s=%s", key,
                        URLEncoder.encode(value, "utf-8")));
            }
            return encodedParams.toString();
        } catch (
                UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }


    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
