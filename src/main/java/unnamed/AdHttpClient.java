package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad SDK's HTTP client: runs a request on a background thread (GET without an entity, POST
 * with one), lets the response handler turn the body into a result and hands the outcome to the
 * listener on the main thread as an {@link AdHttpMessage}.
 */
public class AdHttpClient {

    /**
     * Milliseconds. It is used for both connecting and reading, so each phase gives up after 15 s.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Unbounded cached pool: every concurrent request gets a thread, and idle ones are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Outcomes are delivered through the main looper so listeners may touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Turns a response into the message body; throwing makes the request fail.
     */
    public interface ResponseHandler {
        /**
         * Runs on the worker thread, only for statuses below 400; its return value becomes
         * message.body.
         */
        Object handle(int statusCode, String body) throws Exception;
    }

    public static void request(String url, HttpEntity entity, int what, ResponseHandler handler, AdHttpMessage.AdHttpListener listener) {
        request(url, entity, null, what, handler, listener);
    }

    /**
     * Returns at once; the request and the callback happen later. With a null listener the outcome
     * is dropped.
     */
    public static void request(final String url, final HttpEntity entity, final Header[] headers, final int what,
                               final ResponseHandler handler, final AdHttpMessage.AdHttpListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final AdHttpMessage message = new AdHttpMessage();
                message.what = what;
                HttpURLConnection connection = null;
                try {
                    // Setup, the body write and the handler share one try, so any exception among
                    // them becomes a -1 failure.
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    if (headers != null) {
                        for (Header header : headers) {
                            connection.setRequestProperty(header.getName(), header.getValue());
                        }
                    }
                    // An entity switches the request to POST; without one the connection's default
                    // GET is used.
                    if (entity != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        if (entity.getContentType() != null) {
                            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                        }
                        // The body is fully written and the stream closed before getResponseCode,
                        // which completes the request.
                        OutputStream out = connection.getOutputStream();
                        try {
                            entity.writeTo(out);
                        } finally {
                            out.close();
                        }
                    }
                    int status = connection.getResponseCode();
                    // From 400 up the body sits in the error stream, which may be null; read turns
                    // null into "".
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    String body = read(in);
                    // An HTTP error keeps its status and never reaches the handler; the body read
                    // above is dropped.
                    if (status >= 400) {
                        message.error = new AdHttpMessage.Failure(status, "HTTP " + status);
                    } else if (handler != null) {
                        // With no handler, a success carries a null body.
                        message.body = handler.handle(status, body);
                    }
                } catch (Exception e) {
                    AdLog.logWarn("AdHttpClient", url + " " + e);
                    // -1 marks a failure with no HTTP status, such as a bad URL, an I/O error or a
                    // throwing handler. A message-less exception gives "null".
                    message.error = new AdHttpMessage.Failure(-1, String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // onAdError is called exactly when error is set, else onAdResponse; both get the
                // whole message.
                if (listener != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (message.error == null) {
                                listener.onAdResponse(message);
                            } else {
                                listener.onAdError(message);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts the entity; the same as {@link #request(String, HttpEntity, Header[], int, ResponseHandler, AdHttpMessage.AdHttpListener)}
     * with an entity.
     */
    public static void post(String url, HttpEntity entity, Header[] headers, int what, ResponseHandler handler, AdHttpMessage.AdHttpListener listener) {
        request(url, entity, headers, what, handler, listener);
    }

    /**
     * Reads to the end as UTF-8 and always closes the stream, even when reading throws.
     */
    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
