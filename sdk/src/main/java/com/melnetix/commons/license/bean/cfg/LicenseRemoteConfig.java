/*
 * Holds the settings for reaching a remote license service, on top of LicenseConfig's product
 * fields: the address list, Ssl settings, trust and key managers, public key and Cipher. Its
 * Builder gathers the values, and build() hands them to the constructor, which applies them in a
 * fixed order. Unlike LicenseActiveConfig, it has no public setter for the public key, so the key
 * can only be set while building.
 */
package com.melnetix.commons.license.bean.cfg;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * service（远程api）连接lic 远程接口的配置
 *
 */
@Deprecated
public class LicenseRemoteConfig extends LicenseConfig implements RemoteConfig {

    /**
     * 发证书接口
     */
    private String licenseIps;
    private Ssl ssl;
    private TrustManager[] tm;
    private KeyManager[] km;
    private String publicKey;
    private Cipher cipher;

    LicenseRemoteConfig(Builder builder) {
        setMelnetixEdition(builder.melnetixEdition);
        if (builder.melneTixName != null && !builder.melneTixName.isEmpty()) {
            setMelneTixName(builder.melneTixName);
        }
        setProductVersion(builder.productVersion);
        setLicenseIps(builder.licenseIps);
        setSsl(builder.ssl);
        // The public key must be non-null, because applyPublicKey calls hashCode on it. build()
        // throws NullPointerException when no public key was given.
        applyPublicKey(builder.publicKey);
        // Runs after applyPublicKey, so the id derived from the key is always replaced by the
        // builder's licenseId, including null when none was set.
        setLicenseId(builder.licenseId);
        setCipher(builder.cipher);
        setTm(builder.trustManager);
        setKm(builder.keyManager);
    }

    private void applyPublicKey(String publicKey) {
        this.publicKey = publicKey;
        // For example, key "ab" hashes to 97*31+98 = 3105, giving the id "3105".
        setLicenseId(String.valueOf(Math.abs(publicKey.hashCode())));
    }

    @Override
    public Ssl getSsl() {
        return this.ssl;
    }

    public void setSsl(Ssl ssl) {
        this.ssl = ssl;
    }

    @Override
    public String getLicenseIps() {
        return licenseIps;
    }

    @Override
    public void setLicenseIps(String licenseIps) {
        this.licenseIps = licenseIps;
    }

    @Override
    public Cipher getCipher() {
        return cipher;
    }

    @Override
    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    @Override
    public String generatorProductKey() {
        // Uses the same name_version_edition format as LicenseActiveConfig, for example
        // "lic_1.0_pro".
        return getMelneTixName() + "_" + getProductVersion() + "_" + getMelnetixEdition();
    }

    @Override
    public String getPublicKey() {
        return publicKey;
    }

    @Override
    public TrustManager[] getTm() {
        return tm;
    }

    @Override
    public void setTm(TrustManager[] tm) {
        this.tm = tm;
    }

    @Override
    public KeyManager[] getKm() {
        return km;
    }

    @Override
    public void setKm(KeyManager[] km) {
        this.km = km;
    }

    @Override
    public String toString() {
        // Omits LicenseConfig's fields and prints the manager arrays element by element.
        return "LicenseRemoteConfig{" +
                "licenseIps='" + licenseIps + '\'' +
                ", ssl=" + ssl +
                ", tm=" + Arrays.toString(tm) +
                ", km=" + Arrays.toString(km) +
                ", publicKey='" + publicKey + '\'' +
                ", cipher=" + cipher +
                '}';
    }

    /**
     * The fields are package-private and are read directly by the constructor. Each setter returns
     * the builder for chaining, and nothing is checked until build().
     */
    public static final class Builder {
        String melnetixEdition;
        String melneTixName;
        String productVersion;
        String publicKey;
        String licenseIps;
        Ssl ssl;
        String licenseId;
        Cipher cipher;
        TrustManager[] trustManager;
        KeyManager[] keyManager;

        public Builder productVersion(String val) {
            productVersion = val;
            return this;
        }

        public Builder licenseIps(String val) {
            licenseIps = val;
            return this;
        }

        public Builder ssl(Ssl val) {
            ssl = val;
            return this;
        }

        public LicenseRemoteConfig build() {
            return new LicenseRemoteConfig(this);
        }

        public Builder melnetixEdition(String val) {
            melnetixEdition = val;
            return this;
        }

        public Builder melneTixName(String val) {
            melneTixName = val;
            return this;
        }

        public Builder publicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder licenseId(String licenseId) {
            this.licenseId = licenseId;
            return this;
        }

        public Builder cipher(Cipher cipher) {
            this.cipher = cipher;
            return this;
        }

        public Builder trustManager(TrustManager[] tm) {
            this.trustManager = tm;
            return this;
        }

        public Builder keyManager(KeyManager[] km) {
            this.keyManager = km;
            return this;
        }
    }
}
