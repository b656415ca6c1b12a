/*
 * Holds key store and trust store locations, passwords and types for an SSL setup. Each setter
 * ignores null or empty input, so a value once set can be replaced but not cleared. Both store
 * types start at "JKS" until a non-empty type is given.
 */
package com.melnetix.commons.license.bean.cfg;

public class Ssl {

  private String keyStore;

  private String keyStorePassword;

  /**
   * The trailing comment lists the intended types; the setter accepts any non-empty string without
   * checking it against them.
   */
  private String keyStoreType = "JKS"; // PKCS12,JKS,JCEKS

  private String trustStore;

  private String trustStorePassword;

  private String trustStoreType = "JKS";

  public String getKeyStore () {
    return keyStore;
  }

  public void setKeyStore (String keyStore) {
    // Unlike LicenseConfig's setters these do not trim, so a string of spaces passes the isEmpty
    // check and is stored as is.
    if ( keyStore != null && ! keyStore.isEmpty() ) this.keyStore = keyStore;
  }

  public String getKeyStorePassword () {
    return keyStorePassword;
  }

  public void setKeyStorePassword (String keyStorePassword) {
    if ( keyStorePassword != null && !keyStorePassword.isEmpty() ) this.keyStorePassword = keyStorePassword;
  }

  public String getTrustStore () {
    return trustStore;
  }

  public void setTrustStore (String trustStore) {
    if ( trustStore != null && !trustStore.isEmpty() ) this.trustStore = trustStore;
  }

  public String getTrustStorePassword () {
    return trustStorePassword;
  }

  public void setTrustStorePassword (String trustStorePassword) {
    if ( trustStorePassword != null && !trustStorePassword.isEmpty() ) this.trustStorePassword = trustStorePassword;
  }

  public String getTrustStoreType () {
    return trustStoreType;
  }

  public void setTrustStoreType (String trustStoreType) {
    if ( trustStoreType != null && !trustStoreType.isEmpty() ) this.trustStoreType = trustStoreType;
  }

  public String getKeyStoreType () {
    return keyStoreType;
  }

  public void setKeyStoreType (String keyStoreType) {
    if ( keyStoreType != null && !keyStoreType.isEmpty() ) this.keyStoreType = keyStoreType;
  }

  @Override
  public String toString () {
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
