/*
 * Derives license settings from a LicenseConfig and from the process environment.
 * resolveLicenseType picks the license mode and writes the chosen type string back into the
 * config. getExtConfig gathers every environment variable or system property under the
 * com.pelbevia. prefix, in dotted or underscore form, into one map, and validateExtConfig checks
 * the length of each value in it. The static block records the same package segment that
 * EnvConfigEnum substitutes into its keys.
 */
package com.pelbevia.commons.license.utils;

import com.melnetix.commons.license.bean.cfg.LicenseConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * @Title: LicenseConfigUtils
 * @Package com.pelbevia.commons.license.utils
 */
public class LicenseConfigUtils {

    private final static Logger LOGGER = Logger.getLogger(LicenseConfigUtils.class.getName());

    @Deprecated
    private final static String productPath;

    static {
        // Second package segment, "pelbevia" here, using the same rule as EnvConfigEnum.
        Package pack = LicenseConfigUtils.class.getPackage();
        String packageName = pack.getName();
        productPath = packageName.split("\\.")[1];
    }

    /**
     * Decides in three steps: a type string that LicenseType.indexOf recognises wins and leaves
     * the config unchanged; otherwise a non-empty IP list means REMOTE; otherwise LOCAL. Both
     * fallbacks write their type string back into the config.
     */
    public static LicenseType resolveLicenseType(LicenseConfig config) {

        String licenseType = config.getLicenseType();
        LicenseType target = LicenseType.LOCAL;

        if (licenseType != null && !licenseType.isEmpty()) {
            // indexOf matches type strings such as "file" or "remote", not constant names, so a
            // configured "LOCAL" gives null and falls through to the IP check.
            target = LicenseType.indexOf(licenseType.toUpperCase());
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("current validate type is " + target);
            }
            if (target != null) {
                return target;
            }
        }

        String licenseIps = config.getLicenseIps();
        if (licenseIps != null && !licenseIps.isEmpty()) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("current validate type is " + LicenseType.REMOTE);
            }
            // Writing the type back lets later readers of the same config see the resolved mode.
            config.setLicenseType(LicenseType.REMOTE.getType());
            return LicenseType.REMOTE;
        }


        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("current validate type is " + target.getType());
        }
        config.setLicenseType(target.getType());
        return target;
    }

    /**
     * @Description: 校验扩展参数长度，超过100个字符时返回错误信息
     * @Return: java.lang.String -- 错误信息，校验通过时为null
     * */
    public static String validateExtConfig() {
        // Values are cast to String. A value of exactly 100 characters passes; because the map is
        // a HashMap, the entry reported first among several long ones is not fixed.
        Map extConfig = LicenseConfigUtils.getExtConfig();
        for (Map.Entry entry : (Set<Map.Entry>) extConfig.entrySet()) {
            String key = (String) entry.getKey();
            if (((String) entry.getValue()).length() > 100) {
                return("ext config " + key + " length is too long, please check your ext config. the params : " + (String) entry.getValue());
            }
        }
        return null;
    }

    public static Map getExtConfig() {
        Map result = LicenseConfigUtils.getConfigByPrefix(EnvConfigEnum.EXT_PREFIX.getContent());
        // The underscore prefix is merged last, so an entry such as COM_PELBEVIA_POD_NAME
        // overwrites a com.pelbevia.pod.name property, since both map to "pod.name".
        Map result_env = LicenseConfigUtils.getConfigByPrefix(EnvConfigEnum.EXT_PREFIX.toEnvKey());
        result.putAll(result_env);
        return result;
    }

    /**
     * The prefix must be lower case, because keys are lower-cased before comparison. The remainder
     * has "_" turned into ".", e.g. COM_PELBEVIA_INSTANCE_NAME with "com_pelbevia_" gives
     * "instance.name". System properties are read second and overwrite environment entries with
     * the same key.
     */
    public static Map getConfigByPrefix(String config) {
        if (config == null || config.isEmpty()) {
            return new HashMap();
        }

        Map map = new HashMap();
        Map allEnvs = System.getenv();
        for (Map.Entry entry : (Set<Map.Entry>) allEnvs.entrySet()) {
            String key = ((String) entry.getKey()).toLowerCase();
            String newKey = key.toLowerCase();
            if (newKey.startsWith(config)) {
                newKey = newKey.substring(config.length(), key.length());
                map.put(newKey.replace("_", "."), entry.getValue());
            }
        }

        Properties props = System.getProperties();
        for (Map.Entry entry : props.entrySet()) {
            String key = entry.getKey().toString();
            String newKey = key.toLowerCase();
            if (newKey.startsWith(config)) {
                newKey = newKey.substring(config.length(), key.length());
                map.put(newKey.replace("_", "."), props.getProperty(key));
            }
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("AllConfigByPrefix is " + map);
        }
        return map;
    }
}
