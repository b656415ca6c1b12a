/*
 * Lists the three license modes with their lower-case type strings. indexOf matches only the type
 * string, while both equalsIgnoreCase overloads accept the type string or the constant name, so
 * "file" and "LOCAL" both match LOCAL there but indexOf("LOCAL") returns null.
 */
package com.pelbevia.commons.license.utils;

import com.melnetix.commons.license.bean.PelbeViaLicense;

/**
 * @Title: LicenseType
 * @Package com.pelbevia.commons.license.utils
 * @Description: LicenseType <br>
 */
public enum LicenseType {

    LOCAL("file"),
    REMOTE("remote"),
    ACTIVE("active"),
    ;

    private final String type;

    LicenseType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean equalsIgnoreCase(String type) {
        return this.type.equalsIgnoreCase(type) || this.name().equalsIgnoreCase(type);
    }

    public boolean equalsIgnoreCase(PelbeViaLicense license) {
        if (license == null) {
            return false;
        }
        return this.type.equalsIgnoreCase(license.getLicenseType()) || this.name().equalsIgnoreCase(license.getLicenseType());
    }

    /**
     * Returns null for null or unknown input; resolveLicenseType treats null as "not set".
     */
    public static LicenseType indexOf(String type) {
        for (LicenseType item : LicenseType.values()) {
            if (item.getType().equalsIgnoreCase(type)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the type string, so logs and concatenation show "file" rather than LOCAL.
     */
    @Override
    public String toString() {
        return type;
    }
}
