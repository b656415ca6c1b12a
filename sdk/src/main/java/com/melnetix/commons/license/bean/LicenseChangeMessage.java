package com.melnetix.commons.license.bean;

/**
 * What the license server pushes when a license changes. The timestamp is sent back to the server
 * to confirm the push.
 */
public class LicenseChangeMessage {

    private String licenseId;

    private String timestamp;

    public String getLicenseId() {
        return licenseId;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
