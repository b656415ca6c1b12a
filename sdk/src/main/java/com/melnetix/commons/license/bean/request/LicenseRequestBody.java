/*
 * Fields are filled through Builder. After that, only timestamp and sign can still change, through
 * their setters, so a built body can get a new timestamp and sign without rebuilding the rest.
 */
package com.melnetix.commons.license.bean.request;

/**
 * Body of the validation, heartbeat and remove requests to the license server.
 */
public class LicenseRequestBody {

    private String clientId;

    private String licenseId;

    private String versionNumber;

    /**
     * Set only by the builder's melnetixEdition; unlike the other fields, it has no getter.
     */
    private String melnetixEdition;

    /**
     * Filled by the builder method melnetixName and read through getMelneTixName.
     */
    private String melneTixName;

    /**
     * A Long, so it stays null until either the builder or setTimestamp sets it.
     */
    private Long timestamp;

    private String sign;

    public String getClientId() {
        return clientId;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getMelneTixName() {
        return melneTixName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public static final class Builder {
        /**
         * build hands out this same instance, so a builder setter called after build still alters
         * that body.
         */
        private final LicenseRequestBody body = new LicenseRequestBody();

        public Builder clientId(String clientId) {
            body.clientId = clientId;
            return this;
        }

        public Builder licenseId(String licenseId) {
            body.licenseId = licenseId;
            return this;
        }

        public Builder versionNumber(String versionNumber) {
            body.versionNumber = versionNumber;
            return this;
        }

        public Builder melnetixEdition(String melnetixEdition) {
            body.melnetixEdition = melnetixEdition;
            return this;
        }

        public Builder melnetixName(String melnetixName) {
            body.melneTixName = melnetixName;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            body.timestamp = timestamp;
            return this;
        }

        public Builder sign(String sign) {
            body.sign = sign;
            return this;
        }

        public LicenseRequestBody build() {
            return body;
        }
    }
}
