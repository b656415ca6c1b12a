/*
 * Reads the SDK version string, build time and version number once at class load from a properties
 * resource bundled with the class, and exposes the version number. A missing resource, a read
 * failure, an absent key, or a value equal to its marker text each falls back to a built-in
 * default.
 */
package com.pelbevia.commons.license.utils;

import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

public class VersionInfo {

    private static final Logger logger = Logger.getLogger(VersionInfo.class.getName());
    private static final String productInfo;
    private static final String buildTime;
    private static final String versionNumber;

    static {
        String info = null;
        String built = null;
        String number = null;

        Properties props = new Properties();
        try (
            InputStream is = VersionInfo.class.getResourceAsStream(
                "/com/pelbevia/commons/license/utils/VersionInfo.properties")
        ) {
            props.load(is);
            info = props.getProperty("license.info");
            built = props.getProperty("license.built");
            number = props.getProperty("license.number");
        } catch (NullPointerException e) {
            logger.severe("VersionInfo.properties not found");
        } catch (Throwable t) {
            logger.severe("Can't load VersionInfo.properties");
        }
        if (info == null || info.equals("PRODUCT_VERSION")) {
            info = "License SDK/4.5.0.0";
        }
        if (number == null || number.equals("VERSION_NUMBER")) {
            number = "4.5.0.0";
        }
        if (built == null || built.equals("VERSION_BUILT")) {
            built = "unknown";
        }
        productInfo = info;
        buildTime = built;
        versionNumber = number;
    }

    public static String getVersionNumber() {
        return versionNumber;
    }

}
