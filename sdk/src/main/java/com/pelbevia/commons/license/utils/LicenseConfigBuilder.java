/*
 * Builds LicenseConfig objects either from settings read through EnvConfigEnum or from values the
 * caller supplies. loadFromEnv reads each setting, defaults the license file path and the
 * unvalidated-day limit, and, when SSL is switched on, rewrites the license address to https and
 * attaches an Ssl built by loadSslFromEnv. The create methods set only the fields they take.
 * createLocalConfig, createRemoteConfig and createActiveConfig fix the license type to LOCAL,
 * REMOTE and ACTIVE, and the last two apply the same https rewrite whenever a non-null Ssl is
 * passed. No state is kept between calls.
 */
package com.pelbevia.commons.license.utils;

import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.Ssl;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseConfigBuilder {

    private static final Logger logger = Logger.getLogger(LicenseConfigBuilder.class.getName());

    public static LicenseConfig loadFromEnv() {
        LicenseConfig cfg = new LicenseConfig();
        String licenseType = EnvConfigEnum.LICENSE_LICENSE_TYPE.getConfigProperty();
        cfg.setLicenseType(licenseType);
        String productKey = EnvConfigEnum.LICENSE_PRODUCT_KEY.getConfigProperty();
        cfg.setProductKey(productKey);
        String melneTixEdition = EnvConfigEnum.LICENSE_PRODUCT_EDITION.getConfigProperty();
        cfg.setMelnetixEdition(melneTixEdition);

        String productVersion = EnvConfigEnum.LICENSE_PRODUCT_VERSION.getConfigProperty();
        cfg.setProductVersion(productVersion);
        String melneTixName = EnvConfigEnum.LICENSE_PRODUCT_NAME.getConfigProperty();
        cfg.setMelneTixName(melneTixName);
        String licenseFilePath = EnvConfigEnum.LICENSE_FILE_PATH.getConfigProperty();
        // An empty path falls back to license.dat in the working directory, for example
        // "./license.dat" where the separator is "/".
        if (!licenseFilePath.isEmpty()) {
            cfg.setFilePath(licenseFilePath);
        } else {
            cfg.setFilePath("." + File.separator + "license.dat");
        }
        String licenseContent = EnvConfigEnum.LICENSE_FILE_CONTENT.getConfigProperty();
        cfg.setFileContent(licenseContent);
        String licenseAddress = EnvConfigEnum.LICENSE_IPS.getConfigProperty();
        cfg.setLicenseIps(licenseAddress);
        String publicKey = EnvConfigEnum.LICENSE_PUBLIC_KEY.getConfigProperty();
        cfg.setPublicKey(publicKey);
        String dayStr = EnvConfigEnum.LICENSE_MAX_UNVALIDATE_DAYS.getConfigProperty();
        // Empty text defaults to 180 days. Anything else is parsed as an int, so text such as
        // "abc" throws NumberFormatException out of this method.
        int maxUnValidateDays = dayStr.isEmpty() ? 180 : Integer.parseInt(dayStr);
        cfg.setMaxUnValidateDays(maxUnValidateDays);
        Integer connectTimeout = EnvConfigEnum.HTTP_CONTENT_TIMEOUT.getConfigInt();
        cfg.setConnectTimeout(connectTimeout);
        Integer connectReadTimeout = EnvConfigEnum.HTTP_READ_TIMEOUT.getConfigInt();
        cfg.setReadTimeout(connectReadTimeout);

        Integer connectBlockingTimeout = EnvConfigEnum.WS_CONTENT_BLOCKING_TIMEOUT.getConfigInt();
        cfg.setConnectBlockingTimeout(connectBlockingTimeout);
        Integer connectLostTimeout = EnvConfigEnum.WS_CONTENT_LOST_TIMEOUT.getConfigInt();
        cfg.setConnectLostTimeout(connectLostTimeout);

        // Only "true", in any letter case, turns on printing of extra properties; every other
        // value gives false.
        Boolean isPrintLicenseEx = EnvConfigEnum.IS_PRINT_LICENSE_EX.getConfigProperty().equalsIgnoreCase("true");
        cfg.setPrintLicenseEx(isPrintLicenseEx);
        boolean sslEnabled = EnvConfigEnum.LICENSE_SSL_ENABLED.getConfigProperty().equalsIgnoreCase("true");
        if (sslEnabled) {
            if (!licenseAddress.contains("https")) {
                if (licenseAddress.contains("http")) {
                    String[] split = licenseAddress.split("//");
                    licenseAddress = "https://" + split[1];
                } else {
                    licenseAddress = "https://" + licenseAddress;
                }
            }
            // This overwrites the address stored above, so with SSL on the config holds only the
            // rewritten form.
            cfg.setLicenseIps(licenseAddress);

            // The Ssl is attached only when SSL is enabled; otherwise the config's ssl is left as
            // the LicenseConfig constructor set it.
            Ssl ssl = loadSslFromEnv();
            cfg.setSsl(ssl);
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.fine("initConfig cfg:" + cfg);
        }
        return cfg;
    }

    /**
     * Copies each argument into a new config without defaults, type fixing or https rewriting.
     * Timeouts, the unvalidated-day limit and the extra-printing flag are not set here.
     */
    public static LicenseConfig createFromParts(Ssl ssl, String licenseType, String productKey, String productEdition,
        String productVersion,
        String productName, String filePath, String fileContent, String licenseIps, String publicKey) {
        LicenseConfig cfg = new LicenseConfig();
        cfg.setLicenseType(licenseType);
        cfg.setProductKey(productKey);
        cfg.setMelnetixEdition(productEdition);

        cfg.setMelneTixName(productName);
        cfg.setProductVersion(productVersion);

        cfg.setFilePath(filePath);
        cfg.setFileContent(fileContent);
        cfg.setLicenseIps(licenseIps);
        cfg.setPublicKey(publicKey);
        cfg.setSsl(ssl);
        return cfg;
    }

    /**
     * Reads the key store and trust store path, password and type without checking or defaulting
     * any of them. An empty store path later makes SslStores return null managers for that store.
     */
    private static Ssl loadSslFromEnv() {
        String keyStore = EnvConfigEnum.LICENSE_SSL_KEY_STORE.getConfigProperty();
        String keyStorePassword = EnvConfigEnum.LICENSE_SSL_KEY_STORE_PASSWORD.getConfigProperty();
        String keyStoreType = EnvConfigEnum.LICENSE_SSL_KEY_STORE_TYPE.getConfigProperty();

        String trustStore =  EnvConfigEnum.LICENSE_SSL_TRUST_STORE.getConfigProperty();
        String trustStorePassword = EnvConfigEnum.LICENSE_SSL_TRUST_STORE_PASSWORD.getConfigProperty();
        String trustStoreType = EnvConfigEnum.LICENSE_SSL_TRUST_STORE_TYPE.getConfigProperty();
        Ssl ssl = new Ssl();
        ssl.setKeyStore(keyStore);
        ssl.setKeyStorePassword(keyStorePassword);
        ssl.setKeyStoreType(keyStoreType);
        ssl.setTrustStore(trustStore);
        ssl.setTrustStorePassword(trustStorePassword);
        ssl.setTrustStoreType(trustStoreType);
        return ssl;
    }

    /**
     * 获取默认的本地路径配置信息
     *
     * @param productVersion 产品支持license的version
     * @param filePath 本地license文件路径
     * @param melneTixEdition 产品支持版本
     * @param melneTixName 产品名称
     * @return LicenseConfig license配置信息
     */
    public static LicenseConfig createLocalConfig(String productVersion, String filePath,
        String melneTixEdition, String melneTixName) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("genConfig params: {"
                + "productVersion=" + productVersion
                + ", filePath=" + filePath
                + ", melneTixEdition=" + melneTixEdition
                + ", melneTixName=" + melneTixName
                + "}");
        }
        LicenseConfig cfg = new LicenseConfig();
        cfg.setProductVersion(productVersion);
        cfg.setFilePath(filePath);
        cfg.setMelnetixEdition(melneTixEdition);
        cfg.setMelneTixName(melneTixName);
        // Only the version, path, edition, name and this type are set; the public key, address and
        // SSL stay unset.
        cfg.setLicenseType(LicenseType.LOCAL.getType());

        return cfg;
    }

    /**
     * 获取默认的远程模式配置信息
     *
     * @param ssl ssl配置信息
     * @param productVersion 产品版本号
     * @param licenseAddress 签发服务地址
     * @param melneTixEdition 产品支持版本
     * @param publicKey 公钥
     * @return {@link LicenseConfig}
     */
    public static LicenseConfig createRemoteConfig(Ssl ssl, String productVersion,
        String licenseAddress, String melneTixEdition, String publicKey) {
        LicenseConfig cfg = new LicenseConfig();
        cfg.setProductVersion(productVersion);
        cfg.setMelnetixEdition(melneTixEdition);
        cfg.setLicenseType(LicenseType.REMOTE.getType());
        cfg.setPublicKey(publicKey);
        cfg.setSsl(ssl);
        // The rewrite runs only when an Ssl is given; with a null Ssl the address is stored
        // unchanged. A null address combined with a non-null Ssl throws NullPointerException at
        // contains.
        if (ssl != null) {
            if (!licenseAddress.contains("https")) {
                if (licenseAddress.contains("http")) {
                    String[] split = licenseAddress.split("//");
                    licenseAddress = "https://" + split[1];
                } else {
                    licenseAddress = "https://" + licenseAddress;
                }
            }
        }
        cfg.setLicenseIps(licenseAddress);

        return cfg;
    }

    /**
     * 获取默认的激活远程模式配置信息
     *
     * @param ssl ssl配置信息
     * @param productVersion 产品版本号
     * @param licenseAddress 签发服务地址
     * @param melneTixEdition 产品支持版本
     * @param filePath 本地文件路径
     * @param licenseContent license文件内容
     * @param melneTixName 产品名称
     * @param publicKey 公钥
     * @return {@link LicenseConfig}
     */
    public static LicenseConfig createActiveConfig(Ssl ssl, String productVersion,
        String licenseAddress, String melneTixEdition, String filePath, String licenseContent,
        String melneTixName, String publicKey) {
        LicenseConfig cfg = new LicenseConfig();
        // Unlike createRemoteConfig, this also carries the local file path, the file content and
        // the product name alongside the remote address.
        cfg.setLicenseType(LicenseType.ACTIVE.getType());
        cfg.setProductVersion(productVersion);
        cfg.setMelnetixEdition(melneTixEdition);
        cfg.setPublicKey(publicKey);
        cfg.setSsl(ssl);
        cfg.setFilePath(filePath);
        cfg.setFileContent(licenseContent);
        cfg.setMelneTixName(melneTixName);
        if (ssl != null) {
            if (!licenseAddress.contains("https")) {
                if (licenseAddress.contains("http")) {
                    String[] split = licenseAddress.split("//");
                    licenseAddress = "https://" + split[1];
                } else {
                    licenseAddress = "https://" + licenseAddress;
                }
            }
        }
        cfg.setLicenseIps(licenseAddress);

        return cfg;
    }
}
