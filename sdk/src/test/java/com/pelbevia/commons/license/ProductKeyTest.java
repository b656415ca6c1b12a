/*
 * Round-trips product keys: encryptProductVersion builds a key, and decrypt passes a config
 * holding it through a fresh LocalLicenseClient's setConfig and reads the decoded config back. The
 * three-argument key goes in as the product version through genLocalConfig. The two-argument key
 * goes in as the product key. An edition that differs from the one used at encryption must make
 * decryption throw.
 */
package com.pelbevia.commons.license;

import com.pelbevia.commons.license.local.LocalLicenseClient;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Product keys made by encryptProductVersion come back through setConfig.
 */
class ProductKeyTest {

    /**
     * A new client for each call keeps each test's decoding apart from the others.
     */
    private static LicenseConfig decrypt(LicenseConfig cfg) {
        LocalLicenseClient client = new LocalLicenseClient();
        client.setConfig(cfg);
        return client.getConfig();
    }

    @Test
    void threePartKeyAsProductVersionComesBackAsNameVersionEdition() {
        String key = LicenseSDKProvider.encryptProductVersion("Prod", "Std", "7.1");
        LicenseConfig cfg = decrypt(LicenseSDKProvider.genLocalConfig(key, "/tmp/none", "Std", null));
        assertEquals("Prod", cfg.getMelneTixName());
        assertEquals("7.1", cfg.getProductVersion());
        assertEquals("Std", cfg.getMelnetixEdition());
        assertEquals("Prod_7.1_Std", cfg.getProductInfo());
    }

    @Test
    void twoPartKeyAsProductKeyComesBack() {
        LicenseConfig cfg = new LicenseConfig();
        // The two-part key carries name, version and edition in one underscore-joined string. Only
        // the first two underscores split it, so "Prod_7.1_Std_SUB" comes back with edition
        // "Std_SUB".
        cfg.setProductKey(LicenseSDKProvider.encryptProductVersion("Prod_7.1_Std_SUB", "Std"));
        cfg.setMelnetixEdition("Std");
        cfg = decrypt(cfg);
        assertEquals("Prod", cfg.getMelneTixName());
        assertEquals("7.1", cfg.getProductVersion());
        assertEquals("Std_SUB", cfg.getMelnetixEdition());
    }

    @Test
    void wrongEditionFailsToDecrypt() {
        String key = LicenseSDKProvider.encryptProductVersion("Prod", "Std", "7.1");
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> decrypt(LicenseSDKProvider.genLocalConfig(key, "/tmp/none", "Ent", null)));
        // The edition given to genLocalConfig appears in the error as keyPrex, so it is the value
        // decryption tried with.
        assertTrue(e.getMessage().startsWith("decrypt productKey:[" + key + "], keyPrex:[Ent] is failed"), e.getMessage());
    }
}
