/*
 * Declares the accessors a remote license connection needs: Cipher, public key, trust and key
 * managers, address list, license id, and the product name, version and edition.
 * LicenseActiveConfig and LicenseRemoteConfig implement it. It also nests an Ssl bean whose
 * setters ignore null or empty input and whose store types default to JKS.
 */
package com.melnetix.commons.license.bean.cfg;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * service（远程api）连接lic 远程接口的配置
 */
@Deprecated
public interface RemoteConfig {

    /**
     * As an interface field, this is implicitly public static final and is shared by every
     * implementation.
     */
    String IP_SEPARATOR = ",";

    Cipher getCipher();

    void setCipher(Cipher cipher);

    String getPublicKey();

    TrustManager[] getTm();

    void setTm(TrustManager[] tm);


    KeyManager[] getKm();

    void setKm(KeyManager[] km);

    String getLicenseIps();

    void setLicenseIps(String licenseIps);

    /**
     * Both implementations join name, version and edition with underscores, for example
     * "lic_1.0_pro".
     */
    String generatorProductKey();

    String getLicenseId();

    void setLicenseId(String licenseId);

    String getProductVersion();

    void setProductVersion(String productVersion);

    String getMelnetixEdition();

    void setMelnetixEdition(String melnetixEdition);

    String getMelneTixName();

    void setMelneTixName(String melneTixName);

    /**
     * Inside this interface the simple name Ssl means the nested class below, so this method
     * returns that nested type.
     */
    Ssl getSsl();

    /**
     * ssl config
     */
    @Deprecated
    class Ssl extends com.melnetix.commons.license.bean.cfg.Ssl {

        /**
         * The superclass is written with its full name because, within RemoteConfig, the short
         * name Ssl would mean this nested class itself. Both store types start as JKS.
         */
        private String keyStore;
        private String keyStorePassword;
        private String keyStoreType = "JKS";
        private String trustStore;
        private String trustStorePassword;
        private String trustStoreType = "JKS";


        public Ssl() {
        }

        public String getKeyStore() {
            return keyStore;
        }

        public void setKeyStore(String keyStore) {
            // Null or empty input is ignored, so an existing value stays. Every other setter in
            // this class follows the same rule.
            if (keyStore != null && !keyStore.isEmpty()) {
                this.keyStore = keyStore;
            }
        }

        public String getKeyStorePassword() {
            return keyStorePassword;
        }

        public void setKeyStorePassword(String keyStorePassword) {
            if (keyStorePassword != null && !keyStorePassword.isEmpty()) {
                this.keyStorePassword = keyStorePassword;
            }
        }

        public String getTrustStore() {
            return trustStore;
        }

        public void setTrustStore(String trustStore) {
            if (trustStore != null && !trustStore.isEmpty()) {
                this.trustStore = trustStore;
            }
        }

        public String getTrustStorePassword() {
            return trustStorePassword;
        }

        public void setTrustStorePassword(String trustStorePassword) {
            if (trustStorePassword != null && !trustStorePassword.isEmpty()) {
                this.trustStorePassword = trustStorePassword;
            }
        }

        public String getTrustStoreType() {
            return trustStoreType;
        }

        public void setTrustStoreType(String trustStoreType) {
            if (trustStoreType != null && !trustStoreType.isEmpty()) {
                this.trustStoreType = trustStoreType;
            }
        }

        public String getKeyStoreType() {
            return keyStoreType;
        }

        public void setKeyStoreType(String keyStoreType) {
            // An empty type keeps JKS on a fresh instance rather than storing an empty string.
            if (keyStoreType != null && !keyStoreType.isEmpty()) {
                this.keyStoreType = keyStoreType;
            }
        }

        @Override
        public String toString() {
            // Uses the same text layout as LicenseRemoteConfig$Ssl, so the two print identically
            // for equal values.
            return "Ssl{" +
                    "keyStore='" + keyStore + '\'' +
                    ", keyStorePassword='" + keyStorePassword + '\'' +
                    ", keyStoreType='" + keyStoreType + '\'' +
                    ", trustStore='" + trustStore + '\'' +
                    ", trustStorePassword='" + trustStorePassword + '\'' +
                    ", trustStoreType='" + trustStoreType + '\'' +
                    '}';
        }
    }
}
