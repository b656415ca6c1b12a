/*
 * Holds only the local license file's path and content, on top of LicenseConfig's product fields.
 * Its Builder collects the values, and build() passes them through the setters in one step.
 */
package com.melnetix.commons.license.bean.cfg;

/**
 * Local-file-only configuration built by LicenseFileConfig.Builder. It has none of the remote
 * fields.
 */
@Deprecated
public class LicenseFileConfig extends LicenseConfig implements LocalConfig {

    private String filePath;
    private String fileContent;


    /**
     * Package-private, so instances come from Builder.build(). Each build() call makes a new
     * object from the builder's current values, and a null or empty name leaves the superclass
     * value in place.
     */
    LicenseFileConfig(Builder builder) {
        setMelnetixEdition(builder.melnetixEdition);
        if (builder.melneTixName != null && !builder.melneTixName.isEmpty()) {
            setMelneTixName(builder.melneTixName);
        }
        setProductVersion(builder.productVersion);
        setFilePath(builder.filePath);
        setFileContent(builder.fileContent);
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getFileContent() {
        return fileContent;
    }

    @Override
    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    @Override
    public String getPrefixKey() {
        return this.getMelneTixName();
    }

    @Override
    public String toString() {
        // Lists the path but not the file content, and appends LicenseConfig's text after this
        // class's part.
        return "LicenseFileConfig{" +
                "filePath='" + filePath + '\'' +
                "} " + super.toString();
    }

    /**
     * Every setter returns the builder itself, so calls can be chained in any order before
     * build().
     */
    public static final class Builder {
        String productVersion;
        String melnetixEdition;
        String melneTixName;
        String filePath;
        String fileContent;

        public Builder productVersion(String val) {
            productVersion = val;
            return this;
        }

        public Builder filePath(String val) {
            filePath = val;
            return this;
        }

        public LicenseFileConfig build() {
            return new LicenseFileConfig(this);
        }

        public Builder melnetixEdition(String val) {
            melnetixEdition = val;
            return this;
        }

        public Builder melneTixName(String val) {
            melneTixName = val;
            return this;
        }

        public Builder fileContent(String val) {
            fileContent = val;
            return this;
        }
    }
}
