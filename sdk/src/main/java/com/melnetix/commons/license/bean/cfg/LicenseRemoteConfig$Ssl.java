/*
 * Holds key store and trust store locations, passwords and types for a TLS connection as a plain
 * mutable bean extending Ssl. Every setter ignores null and empty input, so a value once set
 * cannot be cleared through the setters. The two store types stay JKS unless a non-empty type is
 * given.
 */
package com.melnetix.commons.license.bean.cfg;

/**
 * ssl config
 */
@Deprecated
public class LicenseRemoteConfig$Ssl extends Ssl {

    /**
     * Both store types default to JKS. Like RemoteConfig.Ssl, which the config classes and builders
     * hold, it is an Ssl, so either can be given wherever an Ssl is taken.
     */
    private String keyStore;
    private String keyStorePassword;
    private String keyStoreType = "JKS";
    private String trustStore;
    private String trustStorePassword;
    private String trustStoreType = "JKS";


    /**
     * A new instance starts with all locations and passwords null and both types set to JKS.
     */
    public LicenseRemoteConfig$Ssl() {
    }

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        // A null or empty argument leaves the current value. For example, setKeyStore("") after
        // setKeyStore("a.jks") keeps "a.jks".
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
        // Passing null or an empty string keeps the previous type, which is JKS on a new instance.
        if (trustStoreType != null && !trustStoreType.isEmpty()) {
            this.trustStoreType = trustStoreType;
        }
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        // Passing null or an empty string keeps the previous type, which is JKS on a new instance.
        if (keyStoreType != null && !keyStoreType.isEmpty()) {
            this.keyStoreType = keyStoreType;
        }
    }

    @Override
    public String toString() {
        // Reports all six fields, passwords included, under the label Ssl.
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
