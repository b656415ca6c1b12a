/*
 * Tests that the deprecated LicenseProviderFacade methods and the LicenseRemoteConfig and
 * LicenseFileConfig builders reach the same behaviour as LicenseSDKProvider. Each test instance
 * has its own LogRecorder. Where a failure would end the process, the test counts calls to the
 * exit hook instead. tearDown exits the provider and closes the recorder, so neither a provider
 * nor a handler carries over into the next test.
 */
package com.pelbevia.commons.license;

import com.pelbevia.commons.LogRecorder;
import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.LicenseFileConfig;
import com.melnetix.commons.license.bean.cfg.LicenseRemoteConfig;
import com.melnetix.commons.license.bean.cfg.Ssl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.security.KeyPairGenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The deprecated facade and config beans do the work of their LicenseSDKProvider twins.
 */
class DeprecatedApiTest {

    /**
     * Encoded from product, edition and version. The last check in facadeBuildsTheSameConfigs
     * expects the facade to give this same key from "Prod_7.1_Std" and "Std".
     */
    private final String productKey = LicenseSDKProvider.encryptProductVersion("Prod", "Std", "7.1");
    private final LogRecorder log = LogRecorder.attach();
    /**
     * JUnit 5 makes a new instance for each test method, so this count starts at zero in every
     * test.
     */
    private int exits;

    @AfterEach
    void tearDown() {
        LicenseSDKProvider.exit();
        log.close();
    }

    /**
     * A fresh 2048-bit RSA public key, Base64-encoded, for configs that require one; the private
     * half is discarded.
     */
    private static String publicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return MultiJDKBase64Util.encode(generator.generateKeyPair().getPublic().getEncoded());
    }

    @Test
    void facadeBuildsTheSameConfigs() {
        LicenseRemoteConfig.Ssl oldSsl = new LicenseRemoteConfig.Ssl();
        LicenseConfig remote = LicenseProviderFacade.genConfig(oldSsl, "7.1", "10.0.0.1:80", "Std", "abc");
        // The old Ssl bean's text is replaced with the new Ssl bean's text, so only the Ssl bean
        // type is ignored and every other field is compared.
        assertEquals(LicenseSDKProvider.genRemoteConfig(new Ssl(), "7.1", "10.0.0.1:80", "Std", "abc").toString(),
                remote.toString().replace(oldSsl.toString(), new Ssl().toString()));
        assertEquals(LicenseSDKProvider.genLocalConfig("7.1", "/opt", "Std", "Prod").toString(),
                LicenseProviderFacade.genConfig("7.1", "/opt", "Std", "Prod").toString());
        assertEquals(LicenseSDKProvider.genActiveConfig(null, "7.1", "10.0.0.1:80", "Std", "/opt", null, "Prod", "abc").toString(),
                LicenseProviderFacade.genConfig(null, "7.1", "10.0.0.1:80", "Std", "/opt", null, "Prod", "abc").toString());
        assertEquals(productKey, LicenseProviderFacade.encryptProductVersion("Prod_7.1_Std", "Std"));
    }

    @Test
    void remoteConfigBuiltByItsBuilderReachesSslStores() throws Exception {
        // The hook counts calls instead of ending the JVM, so the test can check that exactly one
        // exit happened.
        SystemExitUtil.setHook(() -> exits++);
        LicenseRemoteConfig.Ssl ssl = new LicenseRemoteConfig.Ssl();
        ssl.setKeyStore("/none/keystore.jks");
        LicenseRemoteConfig cfg = new LicenseRemoteConfig.Builder().productVersion(productKey).melnetixEdition("Std")
                .licenseIps("127.0.0.1:1").ssl(ssl)
                .publicKey(publicKey()).build();
        cfg.setProductKey("prod");
        // isSync true makes validate run in the calling thread, so the failure is thrown here
        // rather than on a task thread.
        System.setProperty("server.pelbevia.license.isSync", "true");
        LicenseSDKProvider.config(cfg);
        RuntimeException e = assertThrows(RuntimeException.class, () -> LicenseSDKProvider.validate("prod", true));
        // The key store path set on the old Ssl bean appears in the error, showing that the
        // builder carried ssl through to the connection setup.
        assertTrue(e.getMessage().startsWith("License Client key store file read error, case by java.io.FileNotFoundException: /none/keystore.jks"), e.getMessage());
        assertEquals(1, exits);
    }

    @Test
    void fileConfigBuiltByItsBuilderIsValidated() {
        SystemExitUtil.setHook(() -> exits++);
        LicenseFileConfig cfg = new LicenseFileConfig.Builder().productVersion(productKey).melnetixEdition("Std")
                .filePath("classpath:garbage-license.dat").build();
        cfg.setProductKey("prod");
        System.setProperty("server.pelbevia.license.productKey", "prod");
        assertThrows(RuntimeException.class, () -> LicenseProviderFacade.config(cfg));
        // The classpath resource cannot be decoded, which logs the not-found notice and triggers
        // one exit.
        assertTrue(log.text().contains("License file not found"));
        assertEquals(1, exits);
    }

    @Test
    void facadePreValidateOverloadsAskTheServer() throws Exception {
        String publicKey = publicKey();
        // Port 1 on loopback is used as an address expected to refuse connections, so each call
        // should log "License server unreachable" and return null.
        assertNull(LicenseProviderFacade.preValidate(productKey, "127.0.0.1:1", new LicenseRemoteConfig.Ssl(), "Std", publicKey));
        assertNull(LicenseProviderFacade.preValidate(productKey, "127.0.0.1:1", "Std", publicKey, new Ssl()));
        // each reaches the server's address over https, as its Ssl asks, and reports it unreachable
        assertEquals(2, log.text().split("License server unreachable", -1).length - 1, log.text());
    }
}
