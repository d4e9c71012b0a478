/*
 * Maps two known UUID strings to readable names and exposes the strings as constants.
 */
package com.quadanix.bluetooth.utils;

import java.util.HashMap;

/**
 * 已知的GATT UUID及其名称
 */
public class GattAttributes {

    /** 加油机蓝牙模块（USR-BLE100）的透传服务 */
    public static final String USR_SERVICE = "0003cdd0-0000-1000-8000-00805f9b0131";
    /** 打开/关闭通知时写入的描述符 */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    private static HashMap<String, String> attributes = new HashMap<String, String>();

    static {
        attributes.put(USR_SERVICE, "USR-BLE100 Service");
        attributes.put(CLIENT_CHARACTERISTIC_CONFIG, "Client Characteristic Configuration");
    }

    /**
     * 未登记的UUID返回 defaultName
     */
    public static String lookup(String uuid, String defaultName) {
        // The match is exact and case-sensitive, so a UUID must be passed in the lower-case form
        // stored here, which is the form UUID.toString produces.
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
