/*
 * Builds TLS socket factories and exposes trust and hostname checks that forward to the platform
 * defaults. The platform trust manager and hostname verifier are captured once when the class
 * loads, and delegatingTrustManager and delegatingHostnameVerifier pass each call straight to
 * them. createSocketFactory assembles an SSLContext from optional client keys (a BKS keystore and
 * its password) and optional certificate streams. createDefaultSocketFactory calls it with every
 * input null, giving a factory with no client keys and the platform trust store.
 */
package com.soldaren.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    /**
     * createSocketFactory fills socketFactory before returning the holder, so the field is set
     * whenever a holder is returned.
     */
    public static class SocketFactoryHolder {
        public SSLSocketFactory socketFactory;
    }

    /**
     * Loaded during class initialisation; if the default trust manager factory cannot be obtained,
     * the AssertionError makes initialisation of this class fail.
     */
    private static final X509TrustManager platformTrustManager = loadPlatformTrustManager();

    /**
     * Holds the default verifier as it was at class load; later changes to the HttpsURLConnection
     * default do not reach delegatingHostnameVerifier.
     */
    private static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Each method forwards unchanged, so acceptance matches the platform trust manager exactly;
     * checkServerTrusted throws CertificateException for a chain it rejects.
     */
    public static X509TrustManager delegatingTrustManager = new X509TrustManager() {
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager.checkServerTrusted(chain, authType);
        }
    };

    public static HostnameVerifier delegatingHostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return platformHostnameVerifier.verify(hostname, session);
        }
    };

    private static X509TrustManager loadPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            return findX509TrustManager(factory.getTrustManagers());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    public static SocketFactoryHolder createDefaultSocketFactory() {
        return createSocketFactory(null,null,null);
    }


    /**
     * Trust is chosen in this order: the given trustManager as is, else the first X509 manager
     * built from the certificates, else the platform default. A failure while loading the
     * certificates also returns null and falls back to the platform store. Null key managers mean
     * no client certificate is offered.
     */
    private static SocketFactoryHolder createSocketFactory(X509TrustManager trustManager ,InputStream keyStoreStream, String password, InputStream... certificates) {

        SocketFactoryHolder holder = new SocketFactoryHolder();
        try {
            KeyManager[] keyManagers = createKeyManagers(keyStoreStream, password);

            TrustManager[] trustManagers = createTrustManagers(certificates);

            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                }else {
                    // fall back to the platform's default trust store
                    TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    defaultFactory.init((KeyStore) null);
                    trustManager = findX509TrustManager(defaultFactory.getTrustManagers());
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the provider use its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            holder.socketFactory = sslContext.getSocketFactory();

            return holder;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }

    }

    /**
     * Returns the first X509TrustManager in array order, or null if there is none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    private static KeyManager[] createKeyManagers(InputStream keyStoreStream, String password) {
        // A stream and a password are both required; if either is missing or loading fails, null
        // is returned and the context is built without client keys.
        if (keyStoreStream == null || password == null) return null;

        try {
            // The keystore must be in BKS format, and the same password unlocks both the store and
            // its keys.
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(keyStoreStream, password.toCharArray());

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password.toCharArray());

            KeyManager[] keyManagers = kmf.getKeyManagers();

            return keyManagers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static TrustManager[] createTrustManagers(InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) return null;

        try {
            // Loading CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // Creating a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty keystore that the loop below fills.
            keyStore.load(null);

            int index = 0;
            int len = certificates.length;
            for (int i = 0; i < len; i++) {
                InputStream certificateStream = certificates[i];

                // Entries are named "0", "1" and so on by position, and each stream is closed
                // after it is read. A stream that does not parse aborts the whole set, and null is
                // returned.
                keyStore.setCertificateEntry(Integer.toString(index++), cf.generateCertificate(certificateStream));

                if (certificateStream != null) {
                    try {
                        certificateStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Creating a TrustManager that trusts the CAs in our KeyStore.
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Trust managers built from this keystore accept only chains that lead to these
            // certificates, without the platform store.
            tmf.init(keyStore);

            TrustManager[] trustManagers = tmf.getTrustManagers();
            return trustManagers;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
