/*
 * Completion hook that deletes the cache on a 204 reply for cache-using requests, then passes the
 * stored status and output to the request's notifyResult.
 */
package unnamed;

import org.apache.http.HttpStatus;

class CompletionCallback implements TaskCallback {

    final ApiRequest request;
    final CacheStore cache;

    CompletionCallback(ApiRequest request, CacheStore cache) {
        this.request = request;
        this.cache = cache;
    }

    @Override
    public void onComplete() {
        // Only a 204 status on a request whose usesCache is true deletes the cache; other statuses
        // leave it in place.
        if ((request.statusCode == HttpStatus.SC_NO_CONTENT) && request.usesCache()) {
            cache.delete();
        }
        request.notifyResult(request.statusCode, request.outputParams);
    }

}
