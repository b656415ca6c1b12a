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

    LicenseRemoteConfig(LicenseRemoteConfig$Builder builder) {
        setMelnetixEdition(builder.melnetixEdition);
        if (builder.melneTixName != null && !builder.melneTixName.isEmpty()) {
            setMelneTixName(builder.melneTixName);
        }
        setProductVersion(builder.productVersion);
        setLicenseIps(builder.licenseIps);
        setSsl(builder.ssl);
        // A null publicKey throws NullPointerException here. The hash-based licenseId set here is
        // overwritten on the next line by the builder's value, null included.
        applyPublicKey(builder.publicKey);
        setLicenseId(builder.licenseId);
        setCipher(builder.cipher);
        setTm(builder.trustManager);
        setKm(builder.keyManager);
    }

    /**
     * This is private and RemoteConfig has no setter for the key, so publicKey is fixed at
     * construction.
     */
    private void applyPublicKey(String publicKey) {
        this.publicKey = publicKey;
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
        // Same format as LicenseActiveConfig: name, version and edition joined by "_".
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
        return "LicenseRemoteConfig{" +
                "licenseIps='" + licenseIps + '\'' +
                ", ssl=" + ssl +
                ", tm=" + Arrays.toString(tm) +
                ", km=" + Arrays.toString(km) +
                ", publicKey='" + publicKey + '\'' +
                ", cipher=" + cipher +
                '}';
    }
}
