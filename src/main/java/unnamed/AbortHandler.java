package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Lets a running http request be aborted: accepts() hands over the request about to be sent,
 * isEnabled() tells whether it has been cancelled.
 */
public interface AbortHandler {

    boolean accepts(HttpRequestBase calling);

    boolean isEnabled();

}
