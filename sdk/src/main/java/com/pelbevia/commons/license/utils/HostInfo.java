/*
 * Collects host facts (IP address, MAC address, host name and CPU count) as strings. Each method
 * queries its own source, logs a warning on failure and does not throw. The methods share no state
 * and can be called in any order, but each returns a different fallback on failure.
 */
package com.pelbevia.commons.license.utils;

import com.pelbevia.commons.utils.EnvUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HostInfo {
    private static final Logger logger = Logger.getLogger(HostInfo.class.getName());

    /**
     * Returns null when the lookup throws, so callers must handle null.
     */
    public static String getIpAddress() {
        String ip = null;
        try {
            ip = EnvUtils.getIpAddressWithHighPriority();
        } catch (Exception e) {
            logger.warning("getIp failed by " + e.getMessage());
        }

        return ip;
    }

    /**
     * Unlike the IP lookup, this one falls back to the empty string rather than null.
     */
    public static String getMacAddress() {
        String mac = "";
        try {
            mac = EnvUtils.getMacAddressWithHighPriority();
            if(logger.isLoggable(Level.FINER)){
                logger.finer("mac : " + mac);
            }
        } catch (Exception e) {
            logger.warning("getMac failed by " + e);
        }

        return mac;
    }

    /**
     * An unresolvable local host yields the literal "unknown". Any other failure is logged and
     * yields null.
     */
    public static String getHostName() {
        String hostName = null;
        try {
            InetAddress address = InetAddress.getLocalHost();
            hostName = address.getHostName();
            if(logger.isLoggable(Level.FINER)){
                logger.finer("hostName : " + hostName);
            }
        } catch (UnknownHostException e) {
            return "unknown";
        } catch (Exception e) {
            logger.warning("getHostName failed by " + e.getMessage());
        }

        return hostName;
    }

    /**
     * Returns the JVM's processor count as decimal text; for example, 8 available processors give
     * "8".
     */
    public static String getCpuCores() {
        String cores = null;
        try {
            cores = Runtime.getRuntime().availableProcessors() + "";
            if(logger.isLoggable(Level.FINER)){
                logger.finer("cores : " + cores);
            }
        } catch (Exception e) {
            logger.warning("getCores failed by " + e.getMessage());
        }

        return cores;
    }
}
