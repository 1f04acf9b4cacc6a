package x8;

import android.content.Context;
import android.net.http.SslCertificate;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The certificate authorities that the platform trusts (its default trust store), for pages whose
 * certificate the web view does not accept: a server certificate is looked up by its issuer, and
 * the caller checks its signature against that authority's key.
 */
public class CaTrustManager {
    private static final String TAG = "CaTrustManager";
    /**
     * Built once per process on the first getInstance. The trust store is not read again
     * afterwards.
     */
    private static CaTrustManager instance;

    private final X509Certificate[] trustedCertificates;
    private X509Certificate caCertificate;

    private CaTrustManager(X509Certificate[] trustedCertificates) {
        this.trustedCertificates = trustedCertificates;
    }

    public static synchronized CaTrustManager getInstance(Context context) {
        if (instance == null) {
            // Stays empty when no default trust manager can be had, and then
            // findTrustedCertificate returns null for every certificate.
            X509Certificate[] trusted = new X509Certificate[0];
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trust store.
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        // Only the first X509 trust manager's issuers are used.
                        trusted = ((X509TrustManager) trustManager).getAcceptedIssuers();
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                Log.e(TAG, "No trust store", e);
            }
            instance = new CaTrustManager(trusted);
        }
        return instance;
    }

    /**
     * The server's certificate when a trusted authority of the same name issued it, else null.
     * That authority is then the one getCaCertificate() returns.
     */
    public synchronized Certificate findTrustedCertificate(SslCertificate sslCertificate) {
        X509Certificate serverCertificate = toX509(sslCertificate);
        if (serverCertificate == null) {
            return null;
        }
        for (X509Certificate trusted : trustedCertificates) {
            // Matches on names only: the server's issuer name must equal a trusted subject name.
            // The first match wins, and no signature is checked here.
            if (trusted.getSubjectX500Principal().equals(serverCertificate.getIssuerX500Principal())) {
                // Kept for getCaCertificate. A later lookup that finds nothing leaves this
                // authority in place.
                caCertificate = trusted;
                return serverCertificate;
            }
        }
        return null;
    }

    public synchronized Certificate getCaCertificate() {
        // Null until a lookup has found an authority.
        return caCertificate;
    }

    private static X509Certificate toX509(SslCertificate sslCertificate) {
        if (sslCertificate == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return sslCertificate.getX509Certificate();
        }
        // Before API 29 the certificate is only reachable through its saved state.
        byte[] bytes = SslCertificate.saveState(sslCertificate).getByteArray("x509-certificate");
        // The saved state may hold no certificate bytes, and then there is nothing to match.
        if (bytes == null) {
            return null;
        }
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(bytes));
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "Unreadable certificate", e);
            // An unreadable certificate counts as no match.
            return null;
        }
    }
}
