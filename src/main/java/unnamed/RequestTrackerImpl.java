/*
 * Links a BaseRequest to its running HTTP request. If the owner is already cancelled, it aborts
 * the request and stores null; otherwise it stores the request on the owner.
 */
package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * RequestTracker Implement
 * 
 */
class RequestTrackerImpl implements RequestTracker {
	final BaseRequest owner;

	RequestTrackerImpl(BaseRequest owner) {
		this.owner = owner;
	}

	@Override
	public synchronized boolean trackRequest(HttpRequestBase request) {
		if (owner.cancelled && request != null) {
			request.abort();
			request = null;
		}
		owner.request = request;
		return owner.cancelled;
	}
}
