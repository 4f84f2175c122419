package com.zentezo.paygateway.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device facts sent with the pay request
 */
public class DeviceInfo {

    /**
     * The terminal's IPv4 address (first non-loopback one), or "" when it has none
     */
    public static String getIpAddress2(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Logger2.error("DeviceInfo", e.toString());
        }
        return "";
    }
}
