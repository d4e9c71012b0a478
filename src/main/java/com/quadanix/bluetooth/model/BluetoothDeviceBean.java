/*
 * Pairs a scanned Bluetooth device with its signal strength. Equality and the hash code are both
 * taken from the device address.
 */
package com.quadanix.bluetooth.model;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的蓝牙设备。两个对象的设备地址相同即视为同一设备，扫描列表靠 contains 去重。
 */
public class BluetoothDeviceBean {

    private BluetoothDevice device;
    private int rssi;

    public BluetoothDeviceBean(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BluetoothDeviceBean)) {
            return false;
        }
        // rssi is ignored, so the same device seen again with a new signal strength still counts
        // as a duplicate.
        return device.getAddress().equals(((BluetoothDeviceBean) o).device.getAddress());
    }

    @Override
    public int hashCode() {
        return device.getAddress().hashCode();
    }
}
