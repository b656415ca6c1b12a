/*
 * Tests LicenseDataParseToolsV1 on plain key/value maps, the form a decoded license takes before
 * transform turns it into a PelbeViaLicense. Keys are grouped by product prefix, such as TW_ or
 * TLQ_. One prefix gives a single-product license. Several prefixes give joined fields that
 * splitProductName and splitProductInfo take apart, while transform with a prefix picks one
 * product. Further cases cover the validation type chosen from the edition suffix and the
 * max-number limit reading.
 */
package com.pelbevia.commons.license.decoer;

import com.melnetix.commons.license.bean.PelbeViaLicense;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The license data tools on decoded key/value maps.
 */
class LicenseDataParseToolsTest {

    /**
     * Arguments alternate key and value, so an even count is expected.
     */
    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    void singleProductMapBecomesALicense() {
        // bindip and BindMac fill the IP and MAC fields. validateType and sourceContent are kept
        // as extern properties, which getValidateType and getContent read back.
        PelbeViaLicense license = LicenseDataParseToolsV1.transform(map("consumer_name", "ACME", "bindip", "10.0.0.1",
                "BindMac", "00-1A", "TW_Product_Name", "Prod", "TW_Version_Number", "7.1", "TW_Edition", "Std_SUB",
                "TW_Max_Number", "100", "TW_CPU_COUNT", "8", "validateType", "active", "sourceContent", "CIPHER"));
        assertEquals("ACME", license.getCustomerName());
        assertEquals("10.0.0.1", license.getIpAddress());
        assertEquals("00-1A", license.getMAC_ADDRESS());
        assertEquals("Prod", license.getMelneTixName());
        assertEquals("7.1", license.getMelneTixVersion());
        assertEquals("100", license.getMaxNumber());
        assertEquals("8", license.getCpuCount());
        assertEquals("validateType,license_info", license.getExternPropertiesName());
        assertEquals("active", LicenseDataParseToolsV1.getValidateType(license));
        assertEquals("CIPHER", LicenseDataParseToolsV1.getContent(license));
        // transform(license) drops the edition suffix, turning Std_SUB into Std. genMsg then
        // formats the license as name[version_edition].
        assertEquals("Std", LicenseDataParseToolsV1.transform(license).getMelneTixEdition());
        assertEquals("Prod[7.1_Std]", LicenseDataParseToolsV1.genMsg(license));
        assertFalse(LicenseDataParseToolsV1.isMultiplyProduct(license.getMelneTixName()));
    }

    @Test
    void severalProductsAreJoinedOrPickedByName() {
        Map<String, String> data = map("TW_Product_Name", "Prod", "TW_Max_Number", "100", "TLQ_Product_Name", "Queue",
                "TLQ_Max_Number", "-1");
        PelbeViaLicense joined = LicenseDataParseToolsV1.transform(new HashMap<String, String>(data));
        // Sorted so that the check does not depend on the order of the join.
        String[] names = LicenseDataParseToolsV1.splitProductName(joined.getMelneTixName());
        Arrays.sort(names);
        assertArrayEquals(new String[] {"Prod", "Queue"}, names);
        assertTrue(LicenseDataParseToolsV1.isMultiplyProduct(joined.getMelneTixName()));
        // The joined max number does not count as a limit, yet splitProductInfo still returns TW's
        // 100 from it.
        assertFalse(LicenseDataParseToolsV1.isLimitMaxNumber(joined.getMaxNumber()));
        assertEquals("100", LicenseDataParseToolsV1.splitProductInfo(joined.getMaxNumber(), "TW"));

        // With a prefix argument, TLQ picks Queue and TWeb gives Prod. A map whose only product
        // matches neither throws, and an empty map gives null.
        assertEquals("Queue", LicenseDataParseToolsV1.transform(new HashMap<String, String>(data), "TLQ").getMelneTixName());
        assertEquals("Prod", LicenseDataParseToolsV1.transform(new HashMap<String, String>(data), "TWeb").getMelneTixName());
        assertThrows(RuntimeException.class, () -> LicenseDataParseToolsV1.transform(map("XY_Product_Name", "Other"), "Prod"));
        assertNull(LicenseDataParseToolsV1.transform(new HashMap<String, String>()));
    }

    @Test
    void validateTypeFromEditionSuffix() {
        // The edition suffix picks the type. No suffix gives file. _LIC gives remote, or active
        // when license_type is ACTIVE. _SUB gives active. No edition key gives null, and an empty
        // license object gives file.
        assertEquals("file", LicenseDataParseToolsV1.getValidateType(map("TW_Edition", "Std")));
        assertEquals("remote", LicenseDataParseToolsV1.getValidateType(map("TW_Edition", "Std_LIC", "license_type", "formal")));
        assertEquals("active", LicenseDataParseToolsV1.getValidateType(map("TW_Edition", "Std_LIC", "license_type", "ACTIVE")));
        assertEquals("active", LicenseDataParseToolsV1.getValidateType(map("TW_Edition", "Std_SUB")));
        assertNull(LicenseDataParseToolsV1.getValidateType(map("a", "b")));
        assertEquals("file", LicenseDataParseToolsV1.getValidateType(new PelbeViaLicense()));
        // getLegalEdition returns the edition before _LIC, and null when that suffix is absent.
        assertEquals("Std", LicenseDataParseToolsV1.getLegalEdition("Std_LIC"));
        assertNull(LicenseDataParseToolsV1.getLegalEdition("Std"));
    }

    @Test
    void maxNumberLimits() {
        assertTrue(LicenseDataParseToolsV1.isLimitMaxNumber("100"));
        assertFalse(LicenseDataParseToolsV1.isLimitMaxNumber("-1"));
        assertTrue(LicenseDataParseToolsV1.isHaveMaxNumberLimit("a,Max_Number_Limit"));
        // The limit is read only when the names list contains Max_Number_Limit, with its value at
        // the same position in the second list. 1.3 comes back as given, while 1.25, 2, or no
        // marker at all each give 1.2.
        assertEquals(1.3, LicenseDataParseToolsV1.getMaxNumberLimit("a,Max_Number_Limit", "x,1.3"));
        assertEquals(1.2, LicenseDataParseToolsV1.getMaxNumberLimit("a,Max_Number_Limit", "x,1.25"));
        assertEquals(1.2, LicenseDataParseToolsV1.getMaxNumberLimit("a,Max_Number_Limit", "x,2"));
        assertEquals(1.2, LicenseDataParseToolsV1.getMaxNumberLimit("a,b", "x,y"));
    }
}
