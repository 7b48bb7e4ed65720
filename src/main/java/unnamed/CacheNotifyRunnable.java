/*
 * Runnable that, when run, sends a NotifyUseCacheRequest built from the owning request's body,
 * context and push info.
 */
package unnamed;

class CacheNotifyRunnable implements Runnable {

    final ApiRequest request;

    CacheNotifyRunnable(ApiRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        new NotifyUseCacheRequest(request.context, request.pushInfo)
                .setInput(request.buildRequest()).execute();
    }

}
