package com.melnetix.commons.license.bean.cfg;

import com.melnetix.commons.license.bean.cfg.RemoteConfig.Ssl;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * These package-private fields are read directly by the LicenseRemoteConfig constructor. publicKey
 * must be set before build(), since the constructor hashes it. If licenseId is left unset, null
 * replaces that hash.
 */
public final class LicenseRemoteConfig$Builder {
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

    public LicenseRemoteConfig$Builder productVersion(String val) {
        productVersion = val;
        return this;
    }

    public LicenseRemoteConfig$Builder licenseIps(String val) {
        licenseIps = val;
        return this;
    }

    public LicenseRemoteConfig$Builder ssl(Ssl val) {
        ssl = val;
        return this;
    }

    /**
     * Each call builds a new config from the current values, so the builder can be reused.
     */
    public LicenseRemoteConfig build() {
        return new LicenseRemoteConfig(this);
    }

    public LicenseRemoteConfig$Builder melnetixEdition(String val) {
        melnetixEdition = val;
        return this;
    }

    public LicenseRemoteConfig$Builder melneTixName(String val) {
        melneTixName = val;
        return this;
    }

    public LicenseRemoteConfig$Builder publicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public LicenseRemoteConfig$Builder licenseId(String licenseId) {
        this.licenseId = licenseId;
        return this;
    }

    public LicenseRemoteConfig$Builder cipher(Cipher cipher) {
        this.cipher = cipher;
        return this;
    }

    public LicenseRemoteConfig$Builder trustManager(TrustManager[] tm) {
        this.trustManager = tm;
        return this;
    }

    public LicenseRemoteConfig$Builder keyManager(KeyManager[] km) {
        this.keyManager = km;
        return this;
    }
}
