package com.pelbevia.commons.utils;

import java.util.regex.Pattern;

public class IPUtils {

    /**
     * An IPv4 address with an optional port, with or without http:// or https://.
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "(https?://)?((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?");

    /**
     * True when every comma-separated part is such an address, e.g. "10.0.0.1:8080,https://10.0.0.2".
     */
    public static boolean checkIPAddress(String ips) {
        if (ips == null || ips.trim().isEmpty()) {
            return false;
        }
        for (String ip : ips.split(",", -1)) {
            if (!ADDRESS.matcher(ip.trim()).matches()) {
                return false;
            }
        }
        return true;
    }
}
