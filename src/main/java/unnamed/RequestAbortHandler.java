/*
 * Abort hook that ties a request's in-flight HTTP call to its cancelled flag, so a cancelled
 * request cannot keep a live call.
 */
package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

class RequestAbortHandler implements AbortHandler {

    final ApiRequest request;

    RequestAbortHandler(ApiRequest request) {
        this.request = request;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public synchronized boolean accepts(HttpRequestBase calling) {
        // If the request is already cancelled, the new HTTP call is aborted and not kept, so
        // httpRequest ends up null.
        if (request.cancelled && (null != calling)) {
            calling.abort();
            calling = null;
        }
        // Stores the live call for a later cancel to reach; the return value tells the caller
        // whether the request is cancelled.
        request.httpRequest = calling;
        return request.cancelled;
    }

    @Override
    public boolean isEnabled() {
        return request.cancelled;
    }

}
