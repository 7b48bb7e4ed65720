/*
 * Wraps the platform's default X509 trust manager and passes every client check, server check and
 * accepted-issuer query straight to it. The constructor finds that manager once.
 */
package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager {
    /**
     * The socket factory that created this manager; it is stored here but not used by the checks
     * below.
     */
    final SystemTrustSocketFactory factory; 
    // 系统默认的证书校验
    private final X509TrustManager defaultTrustManager;

    SystemTrustManager(SystemTrustSocketFactory socketFactory)
            throws NoSuchAlgorithmException, KeyStoreException {
        super();
        factory = socketFactory;
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with a null KeyStore makes the factory use the platform's default trust
        // store.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager found = null;
        // Keeps the first X509TrustManager the factory returns and ignores any later ones.
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // Failing here makes construction throw, which createSecureClient turns into a logged
        // error and a null client.
        if (found == null) {
            throw new KeyStoreException("No default X509TrustManager");
        }
        defaultTrustManager = found;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Throws CertificateException when the default manager rejects the chain, which aborts the
        // handshake.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }
}
