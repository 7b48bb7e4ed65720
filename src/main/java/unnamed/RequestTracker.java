package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Gives a cancellable BaseRequest access to the HTTP request it runs.
 */
public interface RequestTracker {
	/**
	 * Registers the running HTTP request.
	 * 
	 * @return whether the owning request was cancelled
	 */
	public boolean trackRequest(HttpRequestBase request);
}
