/*
 * Carries the settings for a license check as one mutable bean: product identity strings, the
 * license file path or content, allowed IPs, SSL store settings with JSSE key and trust managers,
 * a public key and Cipher, remote timeouts and a day limit. Values arrive in one of three ways:
 * the all-arguments constructor, the no-argument constructor plus setters, or the copy
 * constructor, which reads every field back through its getter. Setting the public key also sets
 * the license id from the key's hash, so a later setLicenseId call replaces that derived id.
 */
package com.melnetix.commons.license.bean.cfg;

import java.io.Serializable;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

public class LicenseConfig implements Serializable {

    // 多个ip之间的分隔符
    public final static String IP_SEPARATOR =",";

    /**
     * 证书类型
     */
    public String licenseType;

    private String productVersion;

    private String melnetixEdition;

    /**
     * Also returned by getProductName; like productVersion and melnetixEdition, its setter trims
     * input and ignores null.
     */
    private String melneTixName;

    /**
     * 产品key
     */
    private String productKey;

    /**
     * 产品信息
     */
    private String productInfo;

    /**
     * 证书扩展字符串
     */
    private String extJson;

    private String filePath;

    private String fileContent;

    /**
     * 证书id，设置公钥时取公钥hashcode的绝对值
     */
    private String licenseId;

    /**
     * 证书的ips信息，用,分隔多个ip
     */
    private String licenseIps;

    /**
     * Held by reference, so the copy constructor leaves both configs pointing at the same Ssl
     * object.
     */
    private Ssl ssl;

    /**
     * Assigned and returned by reference through setTm and getTm; toString prints it with
     * Arrays.toString, which gives "null" when unset.
     */
    private TrustManager[] trustManagers;

    private KeyManager[] keyManagers;

    /**
     * setPublicKey also derives licenseId from this value; the all-arguments constructor assigns
     * it directly and derives nothing.
     */
    private String publicKey;

    private Cipher cipher;

    /**
     * Keeps 180 only with the no-argument constructor; the other two constructors overwrite it,
     * and the setter stores any int unchecked.
     */
    private int maxUnValidateDays = 180;

    /**
     * 远端连接超时时间
     */
    private Integer connectTimeout;

    /**
     * 远程读取超时时间
     */
    private Integer readTimeout;

    /**
     * Like the other timeouts, null until a setter or the copy constructor fills it.
     */
    private Integer connectLostTimeout;

    private Integer connectBlockingTimeout;

    /**
     * Boxed and false by default, but setPrintLicenseEx accepts null, so callers unboxing
     * getPrintLicenseEx must allow for it.
     */
    private Boolean printLicenseEx = false;

    /**
     * Sets the seventeen listed fields only; connectTimeout, readTimeout, connectLostTimeout and
     * connectBlockingTimeout stay null. Unlike the setters, it neither trims the name strings nor
     * skips a blank licenseId, and it does not derive licenseId from publicKey.
     */
    public LicenseConfig(String licenseType, String productVersion, String melnetixEdition, String melneTixName, String productKey, String productInfo, String extJson, String filePath, String fileContent, String licenseId, String licenseIps, Ssl ssl, TrustManager[] tm, KeyManager[] km, String publicKey, Cipher cipher, int maxUnValidateDays) {
        this.licenseType = licenseType;
        this.productVersion = productVersion;
        this.melnetixEdition = melnetixEdition;
        this.melneTixName = melneTixName;
        this.productKey = productKey;
        this.productInfo = productInfo;
        this.extJson=extJson;
        this.filePath = filePath;
        this.fileContent = fileContent;
        this.licenseId = licenseId;
        this.licenseIps = licenseIps;
        this.ssl = ssl;
        this.trustManagers = tm;
        this.keyManagers = km;
        this.publicKey = publicKey;
        this.cipher = cipher;
        this.maxUnValidateDays = maxUnValidateDays;
        printLicenseEx=false;
    }

    /**
     * Copies all twenty-two instance fields through the source's getters, so a null config throws
     * NullPointerException. The getters return the fields themselves, so ssl, both manager arrays
     * and cipher end up shared: changing one of them in place shows in both configs.
     */
    public LicenseConfig(LicenseConfig config) {
        this.licenseType = config.getLicenseType();
        this.productVersion = config.getProductVersion();
        this.melnetixEdition = config.getMelnetixEdition();
        this.melneTixName = config.getMelneTixName();
        this.productKey = config.getProductKey();
        this.productInfo = config.getProductInfo();
        this.extJson = config.getExtJson();
        this.filePath = config.getFilePath();
        this.fileContent = config.getFileContent();
        this.licenseId = config.getLicenseId();
        this.licenseIps = config.getLicenseIps();
        this.ssl = config.getSsl();
        this.trustManagers = config.getTm();
        this.keyManagers = config.getKm();
        this.publicKey = config.getPublicKey();
        this.cipher = config.getCipher();
        this.maxUnValidateDays = config.getMaxUnValidateDays();
        this.connectTimeout=config.getConnectTimeout();
        this.readTimeout =config.getReadTimeout();
        this.connectLostTimeout=config.getConnectLostTimeout();
        this.connectBlockingTimeout=config.getConnectBlockingTimeout();
        this.printLicenseEx=config.getPrintLicenseEx();
    }

    /**
     * Leaves every field null except maxUnValidateDays (180) and printLicenseEx (false).
     */
    public LicenseConfig() {
    }

    public String getProductVersion() {
        return productVersion;
    }

    /**
     * A null argument keeps the current value rather than clearing it; otherwise surrounding
     * whitespace is trimmed, so " 3.1 " is stored as "3.1".
     */
    public void setProductVersion(String productVersion) {
        if (productVersion != null) {
            this.productVersion = productVersion.trim();
        }
    }

    public String getMelnetixEdition() {
        return melnetixEdition;
    }

    /**
     * Same rule as setProductVersion: null keeps the old value, anything else is trimmed.
     */
    public void setMelnetixEdition(String melnetixEdition) {
        if (melnetixEdition != null) {
            this.melnetixEdition = melnetixEdition.trim();
        }
    }

    public String getMelneTixName() {
        return this.melneTixName;
    }

    /**
     * Returns the same value as getMelneTixName.
     */
    public String getProductName(){
        return this.melneTixName;
    }

    public void setMelneTixName(String melneTixName) {
        if (melneTixName != null) {
            this.melneTixName = melneTixName.trim();
        }
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public String getLicenseId() {
        return licenseId;
    }

    /**
     * Ignores null and whitespace-only ids and keeps the previous one; an accepted id is stored
     * untrimmed, so " 42" keeps its leading space.
     */
    public void setLicenseId(String licenseId) {
        if (licenseId != null && !licenseId.trim().isEmpty()) {
            this.licenseId = licenseId;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getLicenseIps() {
        return licenseIps;
    }

    public void setLicenseIps(String licenseIps) {
        this.licenseIps = licenseIps;
    }

    public Ssl getSsl() {
        return ssl;
    }

    public void setSsl(Ssl ssl) {
        this.ssl = ssl;
    }

    public TrustManager[] getTm() {
        return trustManagers;
    }

    public void setTm(TrustManager[] tm) {
        this.trustManagers = tm;
    }

    public KeyManager[] getKm() {
        return keyManagers;
    }

    public void setKm(KeyManager[] km) {
        this.keyManagers = km;
    }

    public String getPublicKey() {
        return publicKey;
    }

    /**
     * publicKey must be non-null because hashCode is called on it. The id is the absolute value of
     * String.hashCode written in decimal, e.g. a hash of -12345 gives licenseId "12345". It passes
     * through setLicenseId, whose blank check does not reject a non-empty number.
     */
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        this.setLicenseId(Math.abs(publicKey.hashCode()) + "");
    }

    public Cipher getCipher() {
        return cipher;
    }

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public int getMaxUnValidateDays() {
        return maxUnValidateDays;
    }

    public void setMaxUnValidateDays(int maxUnValidateDays) {
        this.maxUnValidateDays = maxUnValidateDays;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    public Integer getConnectLostTimeout() {
        return connectLostTimeout;
    }

    public void setConnectLostTimeout(Integer connectLostTimeout) {
        this.connectLostTimeout = connectLostTimeout;
    }

    public Integer getConnectBlockingTimeout() {
        return connectBlockingTimeout;
    }

    public void setConnectBlockingTimeout(Integer connectBlockingTimeout) {
        this.connectBlockingTimeout = connectBlockingTimeout;
    }

    public Boolean getPrintLicenseEx() {
        return printLicenseEx;
    }

    public void setPrintLicenseEx(Boolean printLicenseEx) {
        this.printLicenseEx = printLicenseEx;
    }

    @Override
    public String toString() {
        // Prints every field, including both manager arrays element by element through
        // Arrays.toString. trustManagers is labelled tm, keyManagers km, and printLicenseEx
        // isPrintLicenseEx.
        return "LicenseConfig{" +
                "licenseType='" + licenseType + '\'' +
                ", productVersion='" + productVersion + '\'' +
                ", melnetixEdition='" + melnetixEdition + '\'' +
                ", melneTixName='" + melneTixName + '\'' +
                ", productKey='" + productKey + '\'' +
                ", productInfo='" + productInfo + '\'' +
                ", extJson='" + extJson + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileContent='" + fileContent + '\'' +
                ", licenseId='" + licenseId + '\'' +
                ", licenseIps='" + licenseIps + '\'' +
                ", ssl=" + ssl +
                ", tm=" + Arrays.toString(trustManagers) +
                ", km=" + Arrays.toString(keyManagers) +
                ", publicKey='" + publicKey + '\'' +
                ", cipher=" + cipher +
                ", maxUnValidateDays=" + maxUnValidateDays +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", connectLostTimeout=" + connectLostTimeout +
                ", connectBlockingTimeout=" + connectBlockingTimeout +
                ", isPrintLicenseEx=" + printLicenseEx +
                '}';
    }
}
