/*
 * Pairs a discovered GATT service with a display name. The name is kept, but only the service can
 * be read back.
 */
package com.quadanix.bluetooth.model;

import android.bluetooth.BluetoothGattService;

/**
 * 发现的GATT服务及其名称（名称由 GattAttributes.lookup 给出）
 */
public class BluetoothService {

    private String name;
    private BluetoothGattService service;

    public BluetoothService(String name, BluetoothGattService service) {
        this.name = name;
        this.service = service;
    }

    public BluetoothGattService getService() {
        return service;
    }
}
