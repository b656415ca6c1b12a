/*
 * Turns the store settings of an Ssl into JSSE key and trust managers. Each factory returns null
 * when no store path is set. Otherwise it opens the path with openInputStream, loads a KeyStore of
 * the configured type using the password (empty if missing), closes the stream and initializes a
 * SunX509 factory. openInputStream resolves either a classpath resource or a file path.
 */
package com.pelbevia.commons.license.utils;

import com.melnetix.commons.license.bean.cfg.Ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslStores {

    public static KeyManager[] createKeyManagers(Ssl ssl)
        throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        if (ssl == null || ssl.getKeyStore() == null || ssl.getKeyStore().isEmpty()) {
            return null;
        }
        // A missing password is taken as "". The Ssl setters ignore empty text, so it is not
        // written back.
        String password = ssl.getKeyStorePassword() == null ? "" : ssl.getKeyStorePassword();
        KeyStore ks = KeyStore.getInstance(ssl.getKeyStoreType());
        InputStream inStream = openInputStream(ssl.getKeyStore());
        try {
            ks.load(inStream, password.toCharArray());
        } finally {
            closeStream(inStream);
        }
        // The store password also unlocks the private keys, so a key protected by a different
        // password fails with UnrecoverableKeyException.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, password.toCharArray());
        return kmf.getKeyManagers();
    }

    public static TrustManager[] createTrustManagers(Ssl ssl)
        throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (ssl == null || ssl.getTrustStore() == null || ssl.getTrustStore().isEmpty()) {
            return null;
        }
        String password = ssl.getTrustStorePassword() == null ? "" : ssl.getTrustStorePassword();
        KeyStore ks = KeyStore.getInstance(ssl.getTrustStoreType());
        InputStream inStream = openInputStream(ssl.getTrustStore());
        try {
            ks.load(inStream, password.toCharArray());
        } finally {
            closeStream(inStream);
        }
        TrustManagerFactory tmm = TrustManagerFactory.getInstance("SunX509");
        // A trust store needs no key password, so only the loaded store is passed.
        tmm.init(ks);
        return tmm.getTrustManagers();
    }

    public static InputStream openInputStream(String filePath) throws FileNotFoundException {
        InputStream resource = null;
        // A path starting with "classpath", in any letter case, is read as a resource named by the
        // text after the first colon; for example, "classpath:certs/trust.jks" loads
        // "/certs/trust.jks".
        if (filePath != null && filePath.length() >= "classpath".length() && filePath.regionMatches(true, 0, "classpath", 0, "classpath".length())) {
            // With no colon, or a resource that is absent, the stream stays null, and
            // KeyStore.load then creates an empty store.
            if(filePath.contains(":")){
                String classPath = filePath.split(":")[1];
                // A name containing a backslash is used without the leading slash.
                if(!classPath.contains("\\")){
                    classPath = "/" + classPath;
                }
                resource = SslStores.class.getResourceAsStream(classPath);
            }
        } else {
            // Any other path is opened as a file, and a missing file throws FileNotFoundException.
            resource = new FileInputStream(new File(filePath));
        }
        return resource;
    }

    /**
     * Accepts the null stream left by an unresolved resource.
     */
    private static void closeStream(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
    }
}
