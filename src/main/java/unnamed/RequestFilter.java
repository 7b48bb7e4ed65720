/*
 * Declares a test of whether a given HTTP request is accepted, plus a switch saying whether the
 * filter is active.
 */
package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

public interface RequestFilter {
    boolean accepts(HttpRequestBase httpRequestBase);

    boolean isEnabled();
}
