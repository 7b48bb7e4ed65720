/*
 * An Apache SSLSocketFactory whose sockets come from a TLS context backed by SystemTrustManager,
 * with a hostname check added when an existing socket is layered over.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Builds its sockets from its own TLS context, not the parent's, so SystemTrustManager makes the
 * trust checks.
 */
class SystemTrustSocketFactory extends SSLSocketFactory {
    /**
     * Initialised after super(truststore) returns but before the rest of the constructor runs, so
     * it is ready for init below.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SystemTrustSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManager tm = new SystemTrustManager(this);
        // Null key managers and a null SecureRandom let the context use its defaults; only the
        // trust manager is supplied.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    /**
     * Wraps an already connected socket, for example one going through a proxy, in TLS for the
     * given host and port.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        try {
            // Uses the verifier set on this factory, which createSecureClient sets to
            // browser-compatible matching.
            getHostnameVerifier().verify(host, sslSocket);
        } catch (IOException e) {
            // The socket is closed before the verification error is rethrown, so a rejected host
            // does not leave it open.
            try {
                sslSocket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        return sslSocket;
    }

    /**
     * Returns an unconnected socket from this factory's own TLS context.
     */
    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
