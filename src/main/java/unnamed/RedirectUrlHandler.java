/*
 * Captures a redirect's target instead of following it. When the response has a Location header,
 * the full target URL is appended to a builder shared with the caller. Because isRedirectRequested
 * always returns false, HttpClient does not ask getLocationURI for a URI.
 */
package unnamed;

import android.net.Uri;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

class RedirectUrlHandler implements RedirectHandler {
    final StringBuilder locationBuilder;
    final ForumHttpClient owner;
    final URI requestUri;

    RedirectUrlHandler(ForumHttpClient owner, StringBuilder locationBuilder, URI requestUri) {
        this.owner = owner;
        this.locationBuilder = locationBuilder;
        this.requestUri = requestUri;
    }

    public URI getLocationURI(HttpResponse response, HttpContext httpContext) {
        return null;
    }

    // Records the redirect target instead of following it
    public boolean isRedirectRequested(HttpResponse response, HttpContext httpContext) {
        Header header = response.getFirstHeader("Location");
        if (header != null) {
            Logger.error("redirect url " + header.getValue());
            if (Uri.parse(header.getValue()).isRelative()) {
                this.locationBuilder.append(this.requestUri.getScheme()).append("://");
                this.locationBuilder.append(this.requestUri.getHost());
                this.locationBuilder.append(header.getValue());
            } else {
                this.locationBuilder.append(header.getValue());
            }
        }
        return false;
    }
}
