/*
 * Finds this machine's preferred network interface and reports either its IPv4 address or its
 * hardware address. Both public methods call findPriorityInterface. It scans interfaces in the
 * order the platform lists them and uses findIpv4Address as its last test, so an interface without
 * a non-loopback IPv4 address is skipped. Every call scans again, and nothing is cached.
 */
package com.pelbevia.commons.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Addresses of this machine. The interface with high priority is the first one that is up, not a
 * loopback and not virtual, and has an IPv4 address.
 */
public class EnvUtils {

    public static String getIpAddressWithHighPriority() throws SocketException, UnknownHostException {
        NetworkInterface networkInterface = findPriorityInterface();
        if (networkInterface == null) {
            // With no qualifying interface, the answer falls back to the address InetAddress
            // resolves for the local host name.
            return InetAddress.getLocalHost().getHostAddress();
        }
        // findPriorityInterface only returns an interface on which findIpv4Address already found
        // an address, so this lookup repeats a success.
        return findIpv4Address(networkInterface).getHostAddress();
    }

    /**
     * Upper-case hex bytes joined by "-", e.g. "00-1A-2B-3C-4D-5E"; "" when no interface has one.
     */
    public static String getMacAddressWithHighPriority() throws SocketException {
        NetworkInterface networkInterface = findPriorityInterface();
        // A chosen interface can still report no hardware address, and that case also yields "".
        byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
        if (mac == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            // %02X pads each byte to two digits and prints it as unsigned; for example, byte -1
            // prints as FF.
            sb.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i]));
        }
        return sb.toString();
    }

    private static NetworkInterface findPriorityInterface() throws SocketException {
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual()
                    && findIpv4Address(networkInterface) != null) {
                return networkInterface;
            }
        }
        return null;
    }

    private static InetAddress findIpv4Address(NetworkInterface networkInterface) {
        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
            if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                return address;
            }
        }
        return null;
    }
}
