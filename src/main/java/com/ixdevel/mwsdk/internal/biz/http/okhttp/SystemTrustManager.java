/*
 * Checks server certificates with the platform's default X509 trust manager, which each instance
 * looks up once when it is created. checkClientTrusted accepts any chain, and it is only used when
 * this side is the TLS server. If no default trust manager is found, every server chain is
 * rejected and no accepted issuers are reported.
 */
package com.ixdevel.mwsdk.internal.biz.http.okhttp;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// 服务器证书交给系统默认的证书校验
class SystemTrustManager implements X509TrustManager {

    final OkHttpManager manager;

    private final X509TrustManager systemTrustManager = findSystemTrustManager();

    SystemTrustManager(OkHttpManager manager) {
        super();
        this.manager = manager;
    }

    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default CA store.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used; a security exception, or finding none,
            // leaves the field null.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) {}

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        if (systemTrustManager == null) {
            // Throwing here fails the TLS handshake instead of accepting a chain that was never
            // checked.
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkServerTrusted(certificates, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
