// Stand-in for the fuel pump's Bluetooth LE module (a USR-BLE100 transparent-data module on the dispenser), which
// can't be had here; Robolectric's Bluetooth shadows stand in for the radio. The pump answers the app's LE scans with
// its name, a connectGatt on its address with its one service 0003cdd0-… (notify characteristic 0003cdd1 with its
// client configuration descriptor, write characteristic 0003cdd2), takes the link password as the first write (a
// wrong one drops the link), then gathers the app's protocol frames from the packets written to it and answers each
// by notification, if the app turned notifications on, in the format SepDecodeTool reads: "@#" + the frame's serial
// (20) + units length (4) + units + checksum (2 hex) + "##", units R0 (status) and, to a query, Y4 (state). It keeps
// the dispenser's state: suspended or not, and the order it holds.
package pump;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class StandInPump {
    static final Charset GBK = Charset.forName("gbk");
    static final UUID SERVICE = UUID.fromString("0003cdd0-0000-1000-8000-00805f9b0131");
    static final UUID NOTIFY = UUID.fromString("0003cdd1-0000-1000-8000-00805f9b0131");
    static final UUID WRITE = UUID.fromString("0003cdd2-0000-1000-8000-00805f9b0131");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    final String password;
    final String carNumber;
    final Handler radio = new Handler(Looper.getMainLooper());
    BluetoothGatt gatt;
    BluetoothGattCallback app;
    BluetoothGattCharacteristic notify;
    int mtu = 23;
    boolean unlocked;
    final ByteArrayOutputStream packets = new ByteArrayOutputStream();

    /** The frames received, in order, and the replies sent. */
    public final List<String> frames = new ArrayList<>();
    public final List<String> replies = new ArrayList<>();
    /** The dispenser's state. */
    public boolean suspended;
    public String order;

    /** The pump of a row of the backend stand-in's "pumps" table. */
    public StandInPump(BluetoothAdapter adapter, JSONObject row) {
        password = row.getString("pwd");
        carNumber = row.getString("carNumber");
        device = adapter.getRemoteDevice(row.getString("address"));
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(row.getString("name"));
        shadow.setGattConnectionInterceptor(this::accept);
    }

    /** Answers the LE scans running now. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    public boolean connected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Connected and given the password. */
    public boolean linked() {
        return connected() && unlocked;
    }

    public boolean notifying() {
        BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG);
        return config != null && Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** Drops the link, as when the tanker drives out of range. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Module());
        radio.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** The module's side of the GATT link: it sees what the app writes and hands the app its callbacks. */
    class Module extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                unlocked = false; // a new link asks for the password again
                packets.reset();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            mtu = newMtu;
            app.onMtuChanged(g, newMtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
            byte[] value = written.getValue().clone();
            app.onCharacteristicWrite(g, written, status);
            if (!WRITE.equals(written.getUuid())) {
                return;
            }
            if (!unlocked) {
                if (new String(value, GBK).equals(password)) {
                    unlocked = true;
                } else {
                    radio.post(StandInPump.this::dropLink);
                }
                return;
            }
            packets.write(value, 0, value.length);
            byte[] got = packets.toByteArray();
            if (got.length < 26) {
                return;
            }
            int total = 26 + Integer.parseInt(new String(got, 22, 4, GBK)) + 4;
            if (got.length >= total) {
                packets.reset();
                String reply = answer(Arrays.copyOf(got, total));
                radio.post(() -> send(reply));
            }
        }
    }

    /** The reply to one frame, by the dispenser's rules. */
    String answer(byte[] frame) {
        String text = new String(frame, GBK);
        frames.add(text);
        String serial = text.substring(2, 22);
        int end = frame.length - 4;
        if (!checksum(Arrays.copyOf(frame, end)).equals(new String(frame, end, 2, GBK))) {
            return frame(serial, "R00202");
        }
        Map<String, String> units = new LinkedHashMap<>();
        for (int at = 26; at < end; ) {
            int length = Integer.parseInt(new String(frame, at + 2, 2, GBK));
            units.put(new String(frame, at, 2, GBK), new String(frame, at + 4, length, GBK));
            at += 4 + length;
        }
        String command = units.get("S1");
        if (command == null) {
            String status = suspended ? "08" : order != null ? "04" : !carNumber.equals(units.get("T2")) ? "09" : "00";
            if (status.equals("00")) {
                order = units.get("T1");
            }
            return frame(serial, "R002" + status);
        }
        switch (command) {
            case "01":
                return frame(serial, "R00200Y404" + (suspended ? "0002" : order != null ? "0001" : "0000"));
            case "02":
                suspended = true;
                return frame(serial, "R00200");
            case "03":
                suspended = false;
                return frame(serial, "R00200");
            case "11":
                if (order == null) {
                    return frame(serial, "R00207");
                }
                order = null;
                return frame(serial, "R00200");
            case "14":
                suspended = false;
                order = null;
                return frame(serial, "R00200");
            default:
                return frame(serial, "R00201");
        }
    }

    static String frame(String serial, String units) {
        String body = "@#" + serial + String.format("%04d", units.getBytes(GBK).length) + units;
        return body + checksum(body.getBytes(GBK)) + "##";
    }

    static String checksum(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        return String.format("%02X", sum & 0xFF);
    }

    /** Notifies the reply, in packets of what the link's MTU allows; nothing reaches an app that did not turn notifications on. */
    void send(String reply) {
        replies.add(reply);
        if (!notifying() || !connected()) {
            return;
        }
        byte[] bytes = reply.getBytes(GBK);
        for (int at = 0; at < bytes.length; at += mtu - 3) {
            byte[] packet = Arrays.copyOfRange(bytes, at, Math.min(bytes.length, at + mtu - 3));
            notify.setValue(packet);
            app.onCharacteristicChanged(gatt, notify, packet);
        }
    }
}
