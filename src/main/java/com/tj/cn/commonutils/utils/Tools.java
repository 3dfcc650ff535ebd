/*
 * Static helpers with no shared state: a random identifier and the device's MAC address as text.
 */
package com.tj.cn.commonutils.utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 杂项工具：生成唯一编号、读取本机 MAC。
 */
public class Tools {

    /**
     * 随机 UUID，形如 "3f2b8c1e-...-..."（36 位）。
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 本机 MAC，形如 "AA:BB:CC:DD:EE:FF"。优先 wlan0，其次 eth0，再其次任一有硬件地址的非回环网卡；
     * 都没有或读取失败时返回 ""。
     */
    public static String getMacWithNetworkInterface() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Three passes over the same list: only wlan0, then only eth0, then null, meaning any
            // non-loopback interface, so wlan0 wins when both exist.
            for (String preferred : new String[]{"wlan0", "eth0", null}) {
                for (NetworkInterface nif : all) {
                    if ((preferred != null && !preferred.equals(nif.getName())) || nif.isLoopback()) {
                        continue;
                    }
                    byte[] mac = nif.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            // %02X prints a negative byte as its unsigned value, e.g. (byte) 0xAA
                            // as "AA", joined with colons.
                            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (Exception e) {
            // 无权限或无网卡时当作没有 MAC
        }
        // Also reached when no interface has a non-empty hardware address.
        return "";
    }
}
