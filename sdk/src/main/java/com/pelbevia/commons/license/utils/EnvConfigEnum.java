/*
 * Names every configuration key the license code reads, each resolved once at class load into a
 * dotted key and an underscore form. getConfigProperty looks a key up under four spellings,
 * checking the environment before system properties for each spelling, and returns an empty string
 * when nothing is set; getConfigInt and eqValue build on it. setSystemProperty writes both
 * spellings back as system properties, so later lookups in the same JVM find them. EXT_PREFIX
 * serves as a prefix for LicenseConfigUtils.getExtConfig rather than as a single key.
 */
package com.pelbevia.commons.license.utils;

import java.util.logging.Logger;

/**
 * @Title: EnvConfigEnum
 * @Package com.pelbevia.commons.license.utils
 */
public enum EnvConfigEnum {

    /**
     * The default value "/tongLic" for this key comes from lookupProperty, not from this
     * declaration.
     */
    LICENSE_CONTEXT_PATH("server.$PRODUCT_PATH.license.licensePath"),
    LICENSE_LICENSE_TYPE("server.$PRODUCT_PATH.license.type"),
    LICENSE_IPS("server.$PRODUCT_PATH.license.license-ips"),
    LICENSE_PUBLIC_KEY("server.$PRODUCT_PATH.license.publicKey"),
    LICENSE_PRODUCT_KEY("server.$PRODUCT_PATH.license.productKey"),
    LICENSE_PRODUCT_NAME("server.$PRODUCT_PATH.license.productName"),
    LICENSE_FILE_PATH("server.$PRODUCT_PATH.license.filePath"),
    LICENSE_PRODUCT_VERSION("server.$PRODUCT_PATH.license.productVersion"),
    LICENSE_PRODUCT_EDITION("server.$PRODUCT_PATH.license.melneTixEdition"),
    LICENSE_FILE_CONTENT("server.$PRODUCT_PATH.license.fileContent"),
    LICENSE_IS_SYNC("server.$PRODUCT_PATH.license.isSync"),
    LICENSE_MAX_UNVALIDATE_DAYS("server.$PRODUCT_PATH.license.maxUnValidateDays"),
    LICENSE_SSL_ENABLED("server.$PRODUCT_PATH.license.ssl.enabled"),
    LICENSE_SSL_KEY_STORE("server.$PRODUCT_PATH.license.ssl.keyStore"),
    LICENSE_SSL_KEY_STORE_PASSWORD("server.$PRODUCT_PATH.license.ssl.keyStorePassword"),
    LICENSE_SSL_KEY_STORE_TYPE("server.$PRODUCT_PATH.license.ssl.keyStoreType"),
    LICENSE_SSL_TRUST_STORE("server.$PRODUCT_PATH.license.ssl.trustStore"),
    LICENSE_SSL_TRUST_STORE_PASSWORD("server.$PRODUCT_PATH.license.ssl.trustStorePassword"),
    LICENSE_SSL_TRUST_STORE_TYPE("server.$PRODUCT_PATH.license.ssl.trustStoreType"),
    /**
     * Each deprecated underscore constant equals toEnvKey() of its dotted partner, e.g.
     * com_pelbevia_instance_name, so the dotted constant already reaches this spelling through
     * getConfigProperty.
     */
    @Deprecated
    LICENSE_FILE_CONTENT_ENV("server_$PRODUCT_PATH_license_fileContent"),

    C_INSTANCE_NAME("com.pelbevia.instance.name"),
    @Deprecated
    C_INSTANCE_NAME_ENV("com_pelbevia_instance_name"),

    C_CLUSTER_NAME("com.pelbevia.cluster.name"),
    @Deprecated
    C_CLUSTER_NAME_ENV("com_pelbevia_cluster_name"),

    C_NAMESPACE("com.pelbevia.namespace"),
    @Deprecated
    C_NAMESPACE_ENV("com_pelbevia_namespace"),

    C_POD_NAME("com.pelbevia.pod.name"),
    @Deprecated
    C_POD_NAME_ENV("com_pelbevia_pod_name"),

    C_GLOBAL_CLOUD_ID("com.pelbevia.global.cloud.id"),
    @Deprecated
    C_GLOBAL_CLOUD_ID_ENV("com_pelbevia_global_cloud_id"),

    /**
     * Used as a prefix rather than a key: LicenseConfigUtils.getExtConfig collects every variable
     * or property starting with it, including the instance, cluster, namespace, pod and cloud keys
     * above.
     */
    EXT_PREFIX("com.pelbevia."),
    @Deprecated
    EXT_PREFIX_ENV("com_pelbevia_"),

    LICENSE_VERSION_IS_NEED_PRINT("com.$PRODUCT_PATH.version.is.need.print"),
    HTTP_CONTENT_TIMEOUT("com.$PRODUCT_PATH.http.content.timeout"),
    HTTP_READ_TIMEOUT("com.$PRODUCT_PATH.http.read.timeout"),
    WS_CONTENT_LOST_TIMEOUT("com.$PRODUCT_PATH.ws.content.lost.timeout"),
    IS_PRINT_LICENSE_EX("com.$PRODUCT_PATH.is.print.license.ex"),
    WS_CONTENT_BLOCKING_TIMEOUT("com.$PRODUCT_PATH.ws.content.blocking.timeout"),
    /**
     * Has no placeholder, so it reads the JVM's standard user.language property, or an environment
     * variable spelled user.language, USER.LANGUAGE, user_language or USER_LANGUAGE.
     */
    LICENSE_TIP_LANGUAGE("user.language"),

    ;

    private final static Logger LOGGER = Logger.getLogger(EnvConfigEnum.class.getName());

    private final String content;

    /**
     * Keys have $PRODUCT_PATH replaced by the second segment of this package name. For
     * com.pelbevia.commons.license.utils that is "pelbevia", so
     * "server.$PRODUCT_PATH.license.type" becomes "server.pelbevia.license.type". Moving the
     * package changes every key.
     */
    EnvConfigEnum(String content) {
        // Takes the package from LicenseConfigUtils, which shares this package; index 1 requires a
        // package name with at least two segments.
        Package pack = LicenseConfigUtils.class.getPackage();
        String packageName = pack.getName();
        String PRODUCT_PATH = packageName.split("\\.")[1];
        this.content = content.replace("$PRODUCT_PATH", PRODUCT_PATH);
    }

    /**
     * Returns the resolved key, so string concatenation with a constant yields the key, not the
     * constant's name.
     */
    @Override
    public String toString() {
        return content;
    }

    /**
     * Compares the resolved key with a raw key ignoring case; lookupProperty uses it to recognise
     * the context-path key in its dotted or upper-case spelling.
     */
    public boolean eq(String content) {
        return this.content.equalsIgnoreCase(content);
    }

    /**
     * An unset key yields an empty string here, so eqValue("") is true when nothing is configured.
     */
    public boolean eqValue(String value) {
        return getConfigProperty().equalsIgnoreCase(value);
    }

    public void setSystemProperty(Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            if (!((String) value).isEmpty()) {
                System.setProperty(content, (String) value);
            }
        }
        // Stores the value under both the dotted key and its underscore form, so lookupProperty
        // finds it under either spelling; non-strings go through String.valueOf, e.g. 30 becomes
        // "30".
        System.setProperty(content, String.valueOf(value));
        System.setProperty(this.toEnvKey(), String.valueOf(value));
    }

    /**
     * 获取配置项
     */
    public String getConfigProperty() {
        // Tries four spellings in turn, e.g. for LICENSE_IPS: server.pelbevia.license.license-ips,
        // SERVER.PELBEVIA.LICENSE.LICENSE-IPS, server_pelbevia_license_license-ips, then
        // SERVER_PELBEVIA_LICENSE_LICENSE-IPS; the first non-null hit wins. An empty system
        // property counts as a hit and ends the search.
        String normal = lookupProperty(content);
        if (normal != null) {
            return normal;
        }
        String upperCase = lookupProperty(content.toUpperCase());
        if (upperCase != null) {
            return upperCase;
        }
        String lineCase = lookupProperty(this.toEnvKey());
        if (lineCase != null) {
            return lineCase;
        }
        String lineUpperCase = lookupProperty(this.toEnvKey().toUpperCase());
        if (lineUpperCase != null) {
            return lineUpperCase;
        }
        // Unset keys give an empty string, never null, so callers can call string methods on the
        // result directly.
        return "";
    }

    /**
     * 获取配置项（Int类型）
     */
    public Integer getConfigInt() {
        // An unset key gives null; a set but non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String value = getConfigProperty();
        if (value == null || value.isEmpty()) {
            return null;
        }
        return Integer.parseInt(value);
    }

    /**
     * An environment variable wins over a system property of the same spelling; an empty variable
     * falls through to the property.
     */
    private String lookupProperty(String content) {
        String value = getEnvValue(content);
        if (value == null || value.isEmpty()) {
            value = System.getProperty(content);
            if (value == null || value.isEmpty()) {
                // Matches only for LICENSE_CONTEXT_PATH's dotted or upper-case spelling, so when
                // that key is unset the first spelling already returns "/tongLic" and its
                // underscore spellings are never read.
                if (EnvConfigEnum.LICENSE_CONTEXT_PATH.eq(content)) { // default context path
                    value = "/tongLic";
                }
            }
        }
        return value;
    }

    private String getEnvValue(String content) {
        return System.getenv(content);
    }

    public String getContent() {
        return content;
    }

    /**
     * Turns dots into underscores, e.g. com.pelbevia.instance.name becomes
     * com_pelbevia_instance_name.
     */
    final String toEnvKey() {
        return content.replace(".", "_");
    }
}
