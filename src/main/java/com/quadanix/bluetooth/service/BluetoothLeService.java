/*
 * Holds a single BLE GATT connection in static fields, so every caller shares one connection, one
 * adapter and one write queue. connect opens the link. The shared callback turns connection
 * changes, service discovery, notifications and write results into broadcasts. Characteristic and
 * descriptor writes go through a FIFO queue: enqueue adds a write, and nextWrite starts it only
 * when no earlier write is waiting for its callback. Each write callback then calls writeDone to
 * start the next write. initialize must have set the context before any callback arrives, because
 * every broadcast is sent through it.
 */
package com.quadanix.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quadanix.bluetooth.utils.GattAttributes;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 管理与加油机蓝牙模块的GATT连接。一次只连一台设备，所有方法都是静态的；
 * 连接状态和收到的数据以广播发出（广播限定在本应用包内）。
 * 写特征值和写描述符排队执行，上一个写操作回调后才写下一个。
 */
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    public final static String ACTION_GATT_CONNECTED = "com.quadanix.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.quadanix.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.quadanix.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.quadanix.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String ACTION_GATT_DESCRIPTORWRITE_RESULT = "com.quadanix.bluetooth.le.ACTION_GATT_DESCRIPTORWRITE_RESULT";
    public final static String ACTION_GATT_CHARACTERISTIC_ERROR = "com.quadanix.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR";
    public final static String ACTION_GATT_CHARACTERISTIC_SUCCESS = "com.quadanix.bluetooth.le.ACTION_GATT_CHARACTERISTIC_SUCCESS";

    public final static String EXTRA_BYTE_VALUE = "com.quadanix.ble.backgroundservices.EXTRA_BYTE_VALUE";
    public final static String EXTRA_BYTE_UUID_VALUE = "com.quadanix.ble.backgroundservices.EXTRA_BYTE_UUID_VALUE";
    public final static String EXTRA_DESCRIPTOR_WRITE_RESULT = "descriptor_write_result";
    public final static String EXTRA_CHARACTERISTIC_ERROR_MESSAGE = "com.quadanix.ble.backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE";

    private static Context mContext;
    private static BluetoothAdapter mBluetoothAdapter;
    private static BluetoothGatt mBluetoothGatt;
    private static String mBluetoothDeviceAddress;
    /**
     * connect sets STATE_CONNECTING. Only the callback sets CONNECTED, and either the callback or
     * close sets DISCONNECTED.
     */
    private static int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

    // 待写的特征值/描述符，以及是否有写操作在等回调
    private static final LinkedList<PendingWrite> mWriteQueue = new LinkedList<PendingWrite>();
    /**
     * True from the moment a write is started until its callback arrives. It is read and written
     * only while holding the mWriteQueue lock.
     */
    private static boolean mWriting = false;

    /**
     * Exactly one of characteristic and descriptor is set. nextWrite checks descriptor first.
     */
    private static class PendingWrite {
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        byte[] value;
    }

    private final static BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connecting and disconnecting states are ignored here, and the status argument is not
            // checked.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                Log.i(TAG, "Connected to GATT server.");
                broadcastUpdate(new Intent(ACTION_GATT_CONNECTED));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                // No write callback is expected after the link drops, so queued writes are dropped
                // and the busy flag is reset. Without this, mWriting would stay true and block
                // every later write.
                clearWrites();
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On failure only a log line is written, so listeners waiting for the discovered
            // broadcast get nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_BYTE_VALUE, characteristic.getValue());
            intent.putExtra(EXTRA_BYTE_UUID_VALUE, characteristic.getUuid().toString());
            broadcastUpdate(intent);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(new Intent(ACTION_GATT_CHARACTERISTIC_SUCCESS));
            } else {
                Intent intent = new Intent(ACTION_GATT_CHARACTERISTIC_ERROR);
                intent.putExtra(EXTRA_CHARACTERISTIC_ERROR_MESSAGE, "写入失败 " + characteristic.getUuid() + " status=" + status);
                broadcastUpdate(intent);
            }
            // Called whatever the status, so a failed write still frees the queue for the next
            // one.
            writeDone();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Intent intent = new Intent(ACTION_GATT_DESCRIPTORWRITE_RESULT);
            // The raw status is passed on; 0 is BluetoothGatt.GATT_SUCCESS.
            intent.putExtra(EXTRA_DESCRIPTOR_WRITE_RESULT, status);
            broadcastUpdate(intent);
            writeDone();
        }
    };

    private static void broadcastUpdate(Intent intent) {
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers use the static methods instead.
        return null;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    /**
     * 取得蓝牙适配器
     *
     * @return 手机没有蓝牙时为 false
     */
    public static boolean initialize(Context context) {
        // The application context is stored, so the static field does not keep an activity alive.
        mContext = context.getApplicationContext();
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Log.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * 连接设备；结果以 ACTION_GATT_CONNECTED / ACTION_GATT_DISCONNECTED 广播返回
     */
    public static boolean connect(String address, String name, Context context) {
        // initialize runs only when no adapter is held yet, using the given context.
        if (mBluetoothAdapter == null && !initialize(context)) {
            return false;
        }
        // 同一台设备再连时沿用原来的连接
        if (mBluetoothGatt != null && address.equals(mBluetoothDeviceAddress)) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            // Reuses the existing GATT object for the same address. false means the reconnect
            // could not be started.
            if (mBluetoothGatt.connect()) {
                mConnectionState = BluetoothProfile.STATE_CONNECTING;
                return true;
            }
            return false;
        }
        if (mBluetoothGatt != null) {
            // A different address closes the old connection first and drops its queued writes,
            // since they were meant for the old device.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            clearWrites();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection attempt rather than waiting in the
        // background for the device.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        Log.d(TAG, "Trying to create a new connection to " + name + " (" + address + ")");
        mBluetoothDeviceAddress = address;
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    public static int getConnectionState() {
        return mConnectionState;
    }

    /**
     * 断开连接；断开结果以 ACTION_GATT_DISCONNECTED 广播返回
     */
    public static void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The state is not changed here. It changes when the disconnected callback arrives.
        mBluetoothGatt.disconnect();
    }

    public static void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        // No further callbacks come after close, so the state is set to disconnected here rather
        // than by the callback.
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        clearWrites();
    }

    public static void discoverServices() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Returns at once. The result arrives later through onServicesDiscovered.
        mBluetoothGatt.discoverServices();
    }

    /**
     * 已发现的服务；未连接时为 null
     */
    public static List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return null;
        }
        // Empty until discovery has completed for this connection.
        return mBluetoothGatt.getServices();
    }

    public static boolean requestMtu(int mtu) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        // Returns only whether the request was started. Utils still splits frames into 20-byte
        // packets whatever the MTU becomes.
        return mBluetoothGatt.requestMtu(mtu);
    }

    /**
     * 打开或关闭特征值通知，并写它的通知描述符（没有该描述符时只设本地通知）
     */
    public static void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The local flag is set before the descriptor write is queued, and it is set even when the
        // descriptor is missing.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            PendingWrite write = new PendingWrite();
            write.descriptor = descriptor;
            write.value = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            // Queued rather than written directly, so it does not clash with a characteristic
            // write still waiting for its callback.
            enqueue(write);
        }
    }

    /**
     * 把一包数据写入特征值；结果以 ACTION_GATT_CHARACTERISTIC_SUCCESS / ERROR 广播返回
     */
    public static void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        PendingWrite write = new PendingWrite();
        write.characteristic = characteristic;
        write.value = value;
        // Returns at once. The value is written after every earlier queued write has finished or
        // failed to start.
        enqueue(write);
    }

    private static void enqueue(PendingWrite write) {
        synchronized (mWriteQueue) {
            mWriteQueue.addLast(write);
        }
        // Starts the write now only if none is in flight; otherwise the write waits for writeDone.
        nextWrite();
    }

    private static void writeDone() {
        synchronized (mWriteQueue) {
            mWriting = false;
        }
        nextWrite();
    }

    /**
     * Does not touch the GATT object; callers close or disconnect it themselves.
     */
    private static void clearWrites() {
        synchronized (mWriteQueue) {
            mWriteQueue.clear();
            mWriting = false;
        }
    }

    /**
     * 没有写操作在等回调时取出下一个来写；写不出去的丢掉，接着写后面的
     */
    private static void nextWrite() {
        // Loops only past writes that fail to start. With A and B queued, if A cannot start, the
        // flag is reset and B is tried at once. Once a write starts, the method returns, and that
        // write's callback continues the chain through writeDone.
        while (true) {
            PendingWrite write;
            BluetoothGatt gatt;
            synchronized (mWriteQueue) {
                // The GATT reference is taken under the lock. The write itself runs outside the
                // lock, so the lock is not held during the GATT call.
                gatt = mBluetoothGatt;
                if (mWriting || mWriteQueue.isEmpty() || gatt == null) {
                    return;
                }
                write = mWriteQueue.removeFirst();
                mWriting = true;
            }
            boolean started;
            if (write.descriptor != null) {
                // The value is set on the shared descriptor or characteristic object just before
                // writing, so the payload sent is the one taken from this queue entry.
                write.descriptor.setValue(write.value);
                started = gatt.writeDescriptor(write.descriptor);
            } else {
                write.characteristic.setValue(write.value);
                started = gatt.writeCharacteristic(write.characteristic);
            }
            if (started) {
                return;
            }
            Log.w(TAG, "GATT write could not start");
            synchronized (mWriteQueue) {
                mWriting = false;
            }
        }
    }
}
