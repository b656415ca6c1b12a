/*
 * Collects the token request fields through Builder, which starts from aTokenBody and writes each
 * value straight into one body. The class exposes only getters, so a built body can change only
 * through the builder that made it. A field that is never set stays null, timestamp included,
 * since it is a Long.
 */
package com.melnetix.commons.license.bean.request;

/**
 * Body of the token and pre-validation requests. Each getter becomes a request parameter named
 * after it; melnetixEdition, versionNumber, melneTixName and ext travel encrypted.
 */
public class TokenBody {

    private String versionNumber;

    private String melnetixEdition;

    private String melneTixName;

    private String licenseId;

    private Long timestamp;

    private String sign;

    private String mac;

    private String ip;

    private String hostname;

    private String core;

    private String clientVersion;

    /**
     * Filled by the builder's extendsJSON and read back through getExt.
     */
    private String ext;

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getMelnetixEdition() {
        return melnetixEdition;
    }

    public String getMelneTixName() {
        return melneTixName;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public String getHostname() {
        return hostname;
    }

    public String getCore() {
        return core;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getExt() {
        return ext;
    }

    public static final class Builder {
        /**
         * Each builder owns exactly one body: calling build twice returns the same object, and
         * setters called after build keep changing it. Separate requests therefore need separate
         * builders.
         */
        private final TokenBody body = new TokenBody();

        /**
         * Returns a new builder, the same as calling the class's implicit public no-argument
         * constructor.
         */
        public static Builder aTokenBody() {
            return new Builder();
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

        public Builder licenseId(String licenseId) {
            body.licenseId = licenseId;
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

        public Builder mac(String mac) {
            body.mac = mac;
            return this;
        }

        public Builder ip(String ip) {
            body.ip = ip;
            return this;
        }

        public Builder hostname(String hostname) {
            body.hostname = hostname;
            return this;
        }

        public Builder core(String core) {
            body.core = core;
            return this;
        }

        public Builder clientVersion(String clientVersion) {
            body.clientVersion = clientVersion;
            return this;
        }

        /**
         * The extension settings as JSON, sent as ext.
         */
        public Builder extendsJSON(String extendsJSON) {
            // The text is stored as given, null included, with no check that it is JSON.
            body.ext = extendsJSON;
            return this;
        }

        public TokenBody build() {
            return body;
        }
    }
}
