/*
 * Tests license queries on LicenseSDKProvider and LicenseProvider in two states. In the first,
 * only the local provider set up by RecordingHandler exists and there is no license. In the
 * second, a RecordingHandler carrying a license built from a field map is registered as the valid
 * listener. tearDown exits the provider and detaches the recorder, so the registered listener does
 * not reach other tests.
 */
package com.pelbevia.commons.license;

import com.pelbevia.commons.LogRecorder;
import com.pelbevia.commons.license.control.RecordingHandler;
import com.pelbevia.commons.license.decoer.LicenseDataParseToolsV1;
import com.melnetix.commons.license.bean.PelbeViaLicense;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * License queries answer null or the caller's value without a license, and the license's
 * values behind the check.
 */
class LicenseQueryTest {

    private final LogRecorder log = LogRecorder.attach();

    @BeforeEach
    void setUp() {
        RecordingHandler.configureLocalProvider();
    }

    @AfterEach
    void tearDown() {
        LicenseSDKProvider.exit();
        log.close();
    }

    @Test
    void withoutLicense() {
        assertNull(LicenseSDKProvider.getLicenseInfo());
        // Without a license, the caller's requested thread count comes back unchanged.
        assertEquals(8, LicenseSDKProvider.getLimitThreadsByLicense(8));
        assertFalse(LicenseSDKProvider.isLimitThreadsByLicense());
        assertNull(LicenseProvider.getInstance().getLicenseContent());
        assertNull(LicenseProvider.getInstance().getSourceLicenseId());
        LicenseProvider.getInstance().printLicense();
        // printLicense writes nothing when there is no license.
        assertFalse(log.text().contains("License information"));
    }

    @Test
    void behindTheCheck() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("project_name", "load-test");
        // "-1" as end_date is printed as "Forever" in the summary, as the last assertion checks.
        data.put("end_date", "-1");
        data.put("TW_Product_Name", "Prod");
        data.put("TW_Max_Number", "100");
        PelbeViaLicense license = LicenseDataParseToolsV1.transform(data);
        RecordingHandler handler = new RecordingHandler();
        handler.setLicense(license);
        // Raw text that is never parsed; getLicenseContent returns it exactly as set.
        handler.setLicenseContent("not-a-license");
        LicenseSDKProvider.registerLicenseValidListener(handler);

        assertSame(license, LicenseSDKProvider.getLicenseInfo());
        assertTrue(LicenseSDKProvider.isLimitThreadsByLicense());
        // A request of 100 is cut to 10, while the request of 4 below is kept, so the answer is
        // the smaller of the request and the license's cap.
        assertEquals(10, LicenseSDKProvider.getLimitThreadsByLicense(100));
        assertEquals(4, LicenseSDKProvider.getLimitThreadsByLicense(4));
        assertEquals("not-a-license", LicenseProvider.getInstance().getLicenseContent());
        // The map gives no source license id, so it stays null even though a license is present.
        assertNull(LicenseProvider.getInstance().getSourceLicenseId());
        LicenseProvider.getInstance().printLicense();
        assertTrue(log.text().contains("  Expiry date : Forever"), log.text());
    }
}
