/*
 * Tests the three preValidate overloads of LicenseSDKProvider with file-type sources that cannot
 * be used. The first takes a config object with a missing path, the second a long argument list
 * naming a classpath resource, and the third reads system properties holding raw content. Each
 * must answer null, log its own reason, call the exit hook zero times and leave
 * LicenseProvider.getLicenseProviders empty.
 */
package com.pelbevia.commons.license;

import com.pelbevia.commons.LogRecorder;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * For type file, pre-validation answers null for a license that cannot be decoded, never
 * exits, and leaves no provider behind.
 */
class PreValidateTest {

    private final String productKey = LicenseSDKProvider.encryptProductVersion("Prod", "Std", "7.1");
    private final LogRecorder log = LogRecorder.attach();
    private int exits;

    @AfterEach
    void tearDown() {
        log.close();
        // Removes the server.pelbevia. properties set for the third overload, so later tests start
        // without them.
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("server.pelbevia."));
    }

    @Test
    void eachOverloadAnswersNullAndLeavesNoProvider() {
        // The hook only counts calls; the final assertion expects zero, because pre-validation
        // must not exit.
        SystemExitUtil.setHook(() -> exits++);
        LicenseConfig cfg = LicenseSDKProvider.genLocalConfig(productKey, "/none/license.dat", "Std", null);
        cfg.setProductKey(productKey);
        assertNull(LicenseSDKProvider.preValidate(cfg));
        assertTrue(log.text().contains("License file [ /none/license.dat ] is not exist or can not be read."));

        // a provider left behind would keep the first config and read /none/license.dat again
        assertNull(LicenseSDKProvider.preValidate(null, "file", productKey, "Std", null, null, "classpath:garbage-license.dat", null, null, "abc"));
        assertTrue(log.text().contains("Failed to decrypt license.dat"));

        System.setProperty("server.pelbevia.license.productKey", productKey);
        System.setProperty("server.pelbevia.license.melneTixEdition", "Std");
        System.setProperty("server.pelbevia.license.fileContent", "garbage");
        // An empty filePath makes fileContent the source that the no-argument overload reads.
        System.setProperty("server.pelbevia.license.filePath", "");
        assertNull(LicenseSDKProvider.preValidate());
        // Checked after all three calls, so a provider left behind by any of them fails the test.
        assertTrue(LicenseProvider.getLicenseProviders().isEmpty());
        assertEquals(0, exits);
    }
}
