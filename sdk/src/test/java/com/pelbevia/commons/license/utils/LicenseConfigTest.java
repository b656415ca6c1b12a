/*
 * Tests the configs that LicenseSDKProvider's genLocalConfig, genRemoteConfig and genActiveConfig
 * build from arguments, and that LicenseConfigBuilder.loadFromEnv builds from server.pelbevia.*
 * system properties. It also tests how SslStores turns Ssl settings into key and trust managers.
 * Passing an Ssl object, or enabling ssl in the settings, rewrites the server address to https.
 * The store tests create a real PKCS12 store with the JDK's keytool in a JUnit temporary
 * directory.
 */
package com.pelbevia.commons.license.utils;

import com.pelbevia.commons.license.LicenseSDKProvider;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.Ssl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Configurations built by the SDK, from arguments and from settings.
 */
class LicenseConfigTest {

    @Test
    void localConfigIsTypeFile() {
        // The version argument is trimmed, and the type is file.
        LicenseConfig cfg = LicenseSDKProvider.genLocalConfig(" 7.1 ", "/opt/lic", "Std", "Prod");
        assertEquals("file", cfg.getLicenseType());
        assertEquals("7.1", cfg.getProductVersion());
        assertEquals("/opt/lic", cfg.getFilePath());
        assertEquals("Std", cfg.getMelnetixEdition());
        assertEquals("Prod", cfg.getMelneTixName());
    }

    @Test
    void remoteConfigRewritesToHttpsOnlyWithSsl() {
        LicenseConfig plain = LicenseSDKProvider.genRemoteConfig(null, "7.1", "10.0.0.1:80", "Std", "abc");
        assertEquals("remote", plain.getLicenseType());
        assertEquals("10.0.0.1:80", plain.getLicenseIps());
        // Without an Ssl object the address stays as given, and the remote config comes with this
        // fixed licenseId.
        assertEquals("96354", plain.getLicenseId());
        assertEquals("https://10.0.0.1:80", LicenseSDKProvider.genRemoteConfig(new Ssl(), "7.1", "10.0.0.1:80", "Std", "abc").getLicenseIps());
        assertEquals("https://10.0.0.1:80", LicenseSDKProvider.genRemoteConfig(new Ssl(), "7.1", "http://10.0.0.1:80", "Std", "abc").getLicenseIps());
    }

    @Test
    void activeConfigCarriesFileAndServer() {
        Ssl ssl = new Ssl();
        LicenseConfig cfg = LicenseSDKProvider.genActiveConfig(ssl, "7.1", "10.0.0.1:80", "Std", "/opt/lic", "content", "Prod", "abc");
        assertEquals("active", cfg.getLicenseType());
        assertEquals("https://10.0.0.1:80", cfg.getLicenseIps());
        assertEquals("/opt/lic", cfg.getFilePath());
        assertEquals("content", cfg.getFileContent());
        assertEquals("Prod", cfg.getMelneTixName());
        // The Ssl object passed in is kept on the config.
        assertEquals(ssl, cfg.getSsl());
    }

    @Test
    void settingsFillTheConfigWithDefaults() {
        System.setProperty("server.pelbevia.license.type", "remote");
        System.setProperty("server.pelbevia.license.license-ips", "10.0.0.1:80");
        System.setProperty("server.pelbevia.license.publicKey", "abc");
        System.setProperty("com.pelbevia.http.read.timeout", "1500");
        // Unset settings take defaults: path ./license.dat with the platform separator, 180 max
        // unvalidated days, no connect timeout and no Ssl. The read timeout comes from
        // com.pelbevia.http.read.timeout, a key outside the server.pelbevia prefix.
        LicenseConfig cfg = LicenseConfigBuilder.loadFromEnv();
        assertEquals("remote", cfg.getLicenseType());
        assertEquals("10.0.0.1:80", cfg.getLicenseIps());
        assertEquals("." + File.separator + "license.dat", cfg.getFilePath());
        assertEquals(180, cfg.getMaxUnValidateDays());
        assertEquals(Integer.valueOf(1500), cfg.getReadTimeout());
        assertNull(cfg.getConnectTimeout());
        assertNull(cfg.getSsl());
    }

    @Test
    void sslSettingsRewriteToHttpsAndLoadTheStores(@TempDir Path dir) throws Exception {
        String store = createStore(dir);
        System.setProperty("server.pelbevia.license.license-ips", "http://10.0.0.1:80");
        System.setProperty("server.pelbevia.license.ssl.enabled", "TRUE");
        System.setProperty("server.pelbevia.license.ssl.keyStore", store);
        System.setProperty("server.pelbevia.license.ssl.keyStorePassword", "secret");
        System.setProperty("server.pelbevia.license.ssl.keyStoreType", "PKCS12");
        System.setProperty("server.pelbevia.license.ssl.trustStore", store);
        System.setProperty("server.pelbevia.license.ssl.trustStorePassword", "secret");
        System.setProperty("server.pelbevia.license.ssl.trustStoreType", "PKCS12");
        LicenseConfig cfg = LicenseConfigBuilder.loadFromEnv();
        assertEquals("https://10.0.0.1:80", cfg.getLicenseIps());

        // The key manager finds the generated key under alias test, and the trust manager lists
        // its self-signed certificate, CN=test, as an accepted issuer.
        KeyManager[] km = SslStores.createKeyManagers(cfg.getSsl());
        assertEquals("test", ((X509KeyManager) km[0]).getServerAliases("RSA", null)[0]);
        TrustManager[] tm = SslStores.createTrustManagers(cfg.getSsl());
        assertEquals("CN=test", ((X509TrustManager) tm[0]).getAcceptedIssuers()[0].getSubjectX500Principal().getName());
    }

    @Test
    void storeErrors(@TempDir Path dir) throws Exception {
        // With no key store set, the result is null rather than an error.
        assertNull(SslStores.createKeyManagers(new Ssl()));
        Ssl noPassword = new Ssl();
        noPassword.setTrustStore(createStore(dir));
        noPassword.setTrustStoreType("PKCS12");
        // Loading fails with IOException when the password is missing and with
        // FileNotFoundException when the file is missing.
        assertThrows(IOException.class, () -> SslStores.createTrustManagers(noPassword));
        Ssl missing = new Ssl();
        missing.setKeyStore(dir.resolve("none.p12").toString());
        assertThrows(FileNotFoundException.class, () -> SslStores.createKeyManagers(missing));
        Ssl wrongPassword = new Ssl();
        // Reuses the store created above, which opens with its real password, so only the password
        // differs.
        wrongPassword.setKeyStore(noPassword.getTrustStore());
        wrongPassword.setKeyStoreType("PKCS12");
        wrongPassword.setKeyStorePassword("wrong");
        assertThrows(IOException.class, () -> SslStores.createKeyManagers(wrongPassword));
    }

    private static String createStore(Path dir) throws Exception {
        String store = dir.resolve("store.p12").toString();
        // Runs the running JDK's keytool to create a PKCS12 store holding one RSA key pair with
        // alias test and subject CN=test, using the same password for store and key. inheritIO
        // sends keytool's output to the test console.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "test", "-keyalg", "RSA", "-dname", "CN=test", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store, "-storepass", "secret", "-keypass", "secret")
                .inheritIO().start();
        // A non-zero keytool exit fails the test here, before any store is read.
        assertTrue(keytool.waitFor() == 0);
        return store;
    }
}
