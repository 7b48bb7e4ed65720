/*
 * Runnable that sends the request, passing its retry setting, and stores the resulting status code
 * on the request for later completion handling.
 */
package unnamed;

class RequestRunner implements Runnable {

    final ApiRequest request;

    RequestRunner(ApiRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.statusCode = request.sendRequest(request.allowRetry());
    }

}
