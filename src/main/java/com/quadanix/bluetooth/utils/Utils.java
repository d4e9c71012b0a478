/*
 * Turns order and status data into framed protocol strings, sends them through
 * BluetoothLeService's write queue, and helps reassemble replies. getUnit fixes each field to its
 * byte length. getFrame adds the prefix, serial number, total length, checksum and suffix. write
 * then cuts the encoded frame into 20-byte packets. isFirst sorts incoming packets into head,
 * middle or tail, so callers can place them in the three DriverApplication queues that compare
 * joins once each holds an entry.
 */
package com.quadanix.bluetooth.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.IntentFilter;

import com.quadanix.application.DriverApplication;
import com.quadanix.bluetooth.service.BluetoothLeService;
import com.quadanix.utils.SepDataTagContants;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;

/**
 * 加油机协议帧的拼装与收发。
 * <p>
 * 帧格式（与 SepDecodeTool 解析的一致）：
 * "@#" + 流水号(20) + 数据单元总长(4位十进制) + 数据单元 + 校验(2位十六进制) + "##"。
 * 每个数据单元为 标签(2) + 值长(2位十进制) + 值，值长取 SepDataTagContants 里该标签的定长。
 * 长度都按GBK字节计（车牌里的汉字占2字节）；校验为 "@#" 到数据单元末尾所有字节之和的低8位。
 * 例：流水号 17060615135500000001、单元 R00201Y4040000 的帧为
 * "@#170606151355000000010014R00201Y4040000" + 校验 + "##"。
 */
public class Utils {

    /** 蓝牙模块默认每包最多20字节，协议帧按此分包写 */
    private static final int PACKET_SIZE = 20;

    /**
     * Every length count, checksum and send uses this one charset, so the lengths in the frame
     * match the bytes written.
     */
    private static Charset charset() {
        return Charset.forName(SepDataTagContants.decodeFormat);
    }

    /**
     * Covers every action BluetoothLeService broadcasts, plus bond state changes.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DESCRIPTORWRITE_RESULT);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CHARACTERISTIC_ERROR);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CHARACTERISTIC_SUCCESS);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * 状态指令帧：一个 S1 单元，值为指令码（"01"查询，"02"挂起，"03"取消挂起，"11"清空加油机，"14"复位）
     */
    public static String getStateInfo(String cmdCode, String serialNumber) {
        return getFrame(serialNumber, getUnit(SepDataTagContants.S1, cmdCode, SepDataTagContants.S1Length));
    }

    /**
     * 下单帧：订单号 T1、车牌 T2、总价 T3、单价 T4、升数 T5、油品 T6，按此顺序。
     * 订单号在最前，所以帧的第30到51个字符就是订单号。
     */
    public static String getTagToDate(String serialNumber, Map<Object, Object> map) {
        StringBuilder units = new StringBuilder();
        // A missing map key gives null, which getUnit turns into a field made entirely of '0'
        // characters.
        units.append(getUnit(SepDataTagContants.T1, map.get("TAG_ORDER_NUMBER"), SepDataTagContants.T1Length));
        units.append(getUnit(SepDataTagContants.T2, map.get("TAG_CAR_NUMBER"), SepDataTagContants.T2Length));
        units.append(getUnit(SepDataTagContants.T3, map.get("TAG_TOTAL_PRICE"), SepDataTagContants.T3Length));
        units.append(getUnit(SepDataTagContants.T4, map.get("TAG_PRICE"), SepDataTagContants.T4Length));
        units.append(getUnit(SepDataTagContants.T5, map.get("TAG_LITER_NUMBER"), SepDataTagContants.T5Length));
        units.append(getUnit(SepDataTagContants.T6, map.get("TAG_TYPE"), SepDataTagContants.T6Length));
        return getFrame(serialNumber, units.toString());
    }

    /**
     * 值按定长截取，不足时左补 '0'（null 当作空串）
     */
    private static String getUnit(String tag, Object value, int length) {
        // Characters are taken while they fit. With length 2, "A" followed by a 2-byte character
        // stops after "A", because the next character would make 3 bytes, and is then padded to
        // "0A". A value of "12" at length 4 becomes "0012".
        String text = value == null ? "" : value.toString();
        StringBuilder fixed = new StringBuilder();
        int bytes = 0;
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            int n = c.getBytes(charset()).length;
            if (bytes + n > length) {
                break;
            }
            fixed.append(c);
            bytes += n;
        }
        while (bytes < length) {
            fixed.insert(0, '0');
            bytes++;
        }
        // The length is printed with %02d, so it stays two digits only for lengths below 100.
        return tag + String.format("%02d", length) + fixed;
    }

    private static String getFrame(String serialNumber, String units) {
        // The four-digit total counts the bytes of all units, not characters. %04d keeps it at
        // four digits only up to 9999 bytes.
        String body = SepDataTagContants.beginpacakgePreifix + serialNumber
                + String.format("%04d", units.getBytes(charset()).length) + units;
        int sum = 0;
        for (byte b : body.getBytes(charset())) {
            // Bytes are added as unsigned values, and only the low 8 bits are kept, written as two
            // upper-case hex digits. For example, a sum of 0x1A3 gives "A3".
            sum += b & 0xFF;
        }
        return body + String.format("%02X", sum & 0xFF) + SepDataTagContants.endpacakgePreifix;
    }

    /**
     * 写数据到特征值。isFrame 为 true 时是协议帧，按20字节分包依次写；否则（密码）整串一次写入。
     */
    public static void write(String data, BluetoothGattCharacteristic characteristic, boolean isFrame, Context context) {
        // The string is encoded once, so packet boundaries fall on bytes and may split a
        // multi-byte character across two packets.
        byte[] value = data.getBytes(charset());
        if (!isFrame) {
            BluetoothLeService.writeCharacteristic(characteristic, value);
            return;
        }
        // A 45-byte frame is queued as packets of 20, 20 and 5 bytes. The write queue sends them
        // in that order, starting each one after the previous write's callback.
        for (int start = 0; start < value.length; start += PACKET_SIZE) {
            BluetoothLeService.writeCharacteristic(characteristic,
                    Arrays.copyOfRange(value, start, Math.min(start + PACKET_SIZE, value.length)));
        }
    }

    /**
     * 打开特征值通知，加油机的应答由 ACTION_DATA_AVAILABLE 广播送出
     */
    public static void notify(BluetoothGattCharacteristic characteristic, Context context) {
        // Besides setting the local notification flag, this queues a write of the enable value to
        // the characteristic's notification descriptor when it has one.
        BluetoothLeService.setCharacteristicNotification(characteristic, true);
    }

    /**
     * 特征值属性的名称，多个属性用 "|" 连接，例如 "Notify"、"Write"、"Read|Write|Notify"
     * （写和无应答写都记作 "Write"）
     */
    public static String getPorperties(Context context, BluetoothGattCharacteristic characteristic) {
        int properties = characteristic.getProperties();
        StringBuilder names = new StringBuilder();
        // Names are added in this fixed order regardless of which bits are set. When no bit
        // matches, the result is an empty string.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_BROADCAST) > 0) {
            appendName(names, "Broadcast");
        }
        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            appendName(names, "Read");
        }
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) > 0) {
            appendName(names, "Write");
        }
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            appendName(names, "Notify");
        }
        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            appendName(names, "Indicate");
        }
        return names.toString();
    }

    private static void appendName(StringBuilder names, String name) {
        if (names.length() > 0) {
            names.append('|');
        }
        names.append(name);
    }

    /**
     * 分包收到的应答属于哪一段：1 包头（"@#"开头），2 包尾（"##"结尾），3 中间
     */
    public static int isFirst(String str) {
        // The head test comes first, so a packet that both starts with the prefix and ends with
        // the suffix counts as a head.
        if (str.startsWith(SepDataTagContants.beginpacakgePreifix)) {
            return 1;
        }
        if (str.endsWith(SepDataTagContants.endpacakgePreifix)) {
            return 2;
        }
        return 3;
    }

    /**
     * 取出最早的包头、中间段和包尾拼成一条完整消息；任一队列为空时返回 null
     */
    public static String compare() {
        // An entry is removed only when all three queues hold one, so a partial message stays
        // queued. The oldest head, middle and tail are joined in that order.
        if (DriverApplication.queueHead.isEmpty() || DriverApplication.queueMiddle.isEmpty()
                || DriverApplication.queueLast.isEmpty()) {
            return null;
        }
        return DriverApplication.queueHead.removeFirst() + DriverApplication.queueMiddle.removeFirst()
                + DriverApplication.queueLast.removeFirst();
    }
}
