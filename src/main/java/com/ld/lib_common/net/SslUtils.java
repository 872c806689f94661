/*
 * Builds an SSLSocketFactory from an SSLContext initialized with the platform default X509 trust
 * manager. It also supplies a hostname verifier that defers to HttpsURLConnection's default. Any
 * failure is logged, and null is returned in place of the factory or trust manager.
 */
package com.ld.lib_common.net;

import com.ld.lib_base.utils.LogUtils;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    public static SSLSocketFactory getSslSocketFactory() {
        SSLContext sslContext;
        SSLSocketFactory socketFactory = null;
        try {
            // Requests the "SSL" protocol name from the JSSE provider.
            sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            LogUtils.log("getSSLSocketFactory exception : " + e);
        }
        // The result is null if getInstance or init threw.
        return socketFactory;
    }

    // 使用系统默认的证书校验；为null时SSLContext同样回退到系统默认
    private static TrustManager[] createTrustManagers() {
        X509TrustManager trustManager = getDefaultTrustManager();
        return trustManager == null ? null : new TrustManager[]{trustManager};
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The default verifier is looked up on every call, so later changes to it apply.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    public static X509TrustManager getDefaultTrustManager() {
        X509TrustManager x509TrustManager = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default CA store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // This check only logs; a non-X509 first entry then throws ClassCastException at the
            // cast below. That exception is caught, so null is returned.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                LogUtils.log("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            x509TrustManager = (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x509TrustManager;

    }

}
