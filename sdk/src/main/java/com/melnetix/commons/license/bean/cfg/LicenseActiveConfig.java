/*
 * Combines the local-file settings of LocalConfig and the remote-connection settings of
 * RemoteConfig in one mutable object, on top of LicenseConfig's product fields. Both constructors
 * pass every value through the setters, so the order of those calls matters: setPublicKey also
 * writes the license id, and the setLicenseId call after it replaces that id. Getters hand back
 * the stored references, and the copy constructor shares the same Ssl, Cipher and manager arrays
 * with its source instead of duplicating them.
 */
package com.melnetix.commons.license.bean.cfg;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

@Deprecated
public class LicenseActiveConfig extends LicenseConfig implements LocalConfig, RemoteConfig {

    private String licenseIps;
    private Ssl ssl;
    private TrustManager[] tm;
    private KeyManager[] km;
    private String publicKey;
    private Cipher cipher;
    private String filePath;
    private String fileContent;
    private int maxUnValidateDays;

    private LicenseActiveConfig(Builder builder) {
        setMelnetixEdition(builder.melnetixEdition);
        // A null or empty name is skipped, so the name keeps whatever LicenseConfig already holds
        // instead of being blanked.
        if (builder.melneTixName != null && !builder.melneTixName.isEmpty()) {
            setMelneTixName(builder.melneTixName);
        }
        setProductVersion(builder.productVersion);
        setLicenseIps(builder.licenseIps);
        setSsl(builder.ssl);
        // setPublicKey derives an id from the key's hash, and the next call then overwrites it
        // with the builder's licenseId, even when that is null. A null publicKey throws
        // NullPointerException here because its hashCode is called.
        setPublicKey(builder.publicKey);
        setLicenseId(builder.licenseId);
        setCipher(builder.cipher);
        setTm(builder.trustManager);
        setKm(builder.keyManager);
        setFilePath(builder.filePath);
        setFileContent(builder.fileContent);
        setMaxUnValidateDays(builder.maxUnValidateDays);
    }

    public LicenseActiveConfig(LicenseActiveConfig licenseActiveConfig) {
        // Copies field by field through the setters. The arrays, the Cipher and the Ssl end up as
        // the same objects as in the source, so changing an element of one instance's manager
        // array shows in the other.
        setMelnetixEdition(licenseActiveConfig.getMelnetixEdition());
        if (licenseActiveConfig.getMelneTixName() != null && !licenseActiveConfig.getMelneTixName().isEmpty()) {
            setMelneTixName(licenseActiveConfig.getMelneTixName());
        }
        setProductVersion(licenseActiveConfig.getProductVersion());
        setLicenseIps(licenseActiveConfig.getLicenseIps());
        setSsl(licenseActiveConfig.getSsl());
        // The id recomputed by setPublicKey is replaced by the source's own id in the next call,
        // so the copy keeps the source's licenseId. A source with a null public key makes this
        // copy throw NullPointerException.
        setPublicKey(licenseActiveConfig.getPublicKey());
        setLicenseId(licenseActiveConfig.getLicenseId());
        setCipher(licenseActiveConfig.getCipher());
        setTm(licenseActiveConfig.getTm());
        setKm(licenseActiveConfig.getKm());
        setFilePath(licenseActiveConfig.getFilePath());
        setFileContent(licenseActiveConfig.getFileContent());
        setMaxUnValidateDays(licenseActiveConfig.getMaxUnValidateDays());
    }

    @Override
    public Ssl getSsl() {
        return this.ssl;
    }

    @Override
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
        // Joins name, version and edition with underscores. For example, name "lic", version "1.0"
        // and edition "pro" give "lic_1.0_pro", and a null part appears as the text "null".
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
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        // For example, key "ab" has hashCode 97*31+98 = 3105, so the license id becomes "3105".
        // Math.abs turns ordinary negative hashes into positive digits.
        setLicenseId(String.valueOf(Math.abs(publicKey.hashCode())));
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
        // Uses the product name as the prefix key, the same rule LicenseFileConfig follows.
        return this.getMelneTixName();
    }

    @Override
    public int getMaxUnValidateDays() {
        return maxUnValidateDays;
    }

    @Override
    public void setMaxUnValidateDays(int maxUnValidateDays) {
        this.maxUnValidateDays = maxUnValidateDays;
    }

    @Override
    public String toString() {
        // Starts with LicenseConfig's own text, then lists this class's fields, with each manager
        // array expanded element by element.
        return super.toString() + "LicenseActiveConfig{" +
                "licenseIps='" + licenseIps + '\'' +
                ", ssl=" + ssl +
                ", tm=" + Arrays.toString(tm) +
                ", km=" + Arrays.toString(km) +
                ", publicKey='" + publicKey + '\'' +
                ", cipher=" + cipher +
                ", filePath='" + filePath + '\'' +
                ", fileContent='" + fileContent + '\'' +
                ", maxUnValidateDays='" + maxUnValidateDays + '\'' +
                '}';
    }
}
