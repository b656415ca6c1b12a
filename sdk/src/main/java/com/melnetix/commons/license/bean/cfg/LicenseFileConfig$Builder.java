package com.melnetix.commons.license.bean.cfg;

/**
 * These package-private fields are read directly by the LicenseFileConfig constructor, and any
 * left unset arrive as null.
 */
public final class LicenseFileConfig$Builder {
    String productVersion;
    String melnetixEdition;
    String melneTixName;
    String filePath;
    String fileContent;

    public LicenseFileConfig$Builder productVersion(String val) {
        productVersion = val;
        return this;
    }

    public LicenseFileConfig$Builder filePath(String val) {
        filePath = val;
        return this;
    }

    /**
     * Each call builds a new config from the current values, so the builder can be reused.
     */
    public LicenseFileConfig build() {
        return new LicenseFileConfig(this);
    }

    public LicenseFileConfig$Builder melnetixEdition(String val) {
        melnetixEdition = val;
        return this;
    }

    public LicenseFileConfig$Builder melneTixName(String val) {
        melneTixName = val;
        return this;
    }

    public LicenseFileConfig$Builder fileContent(String val) {
        fileContent = val;
        return this;
    }
}
