/*
 * Robolectric tests of the Bluetooth LE link between the driver app and a fuel pump, built from
 * the pumps row of tanker 1001. They cover scanning, listing, connecting and unlocking from the
 * link screens, and the command panel opened from the floating overlay button. They also cover
 * sending orders from the order list through the amount pad, and decoding pump replies.
 * freshProcess resets the static link state in DriverApplication, BluetoothLeService and
 * BluetoothReceiver before each test, so no test sees another's link. The helpers drive the
 * shadowed adapter: answer feeds a device to every running LE scan, module adds a device with
 * chosen GATT services, and idle moves the main looper clock on to reach the screens' timed steps.
 */
package com.quadanix;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanix.activity.AllOrderActivity;
import com.quadanix.activity.BluetoothActivity;
import com.quadanix.activity.BluetoothActivityTest;
import com.quadanix.activity.DirverLogActivity;
import com.quadanix.activity.tanker.LinkTankerActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.bluetooth.service.BluetoothLeService;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.utils.SepDecodeTool;
import com.quadanix.utils.SepGerverData;
import com.renrotec.bluetooth.broadcast.BluetoothReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import pump.StandInPump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PumpTest extends BackendTest {
    /**
     * Made again for each test; the tests read its frames and replies and set or check its order
     * and suspended state.
     */
    StandInPump pump;

    @Before
    public void freshProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // BLE is reported as present, so code that checks FEATURE_BLUETOOTH_LE sees it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // what a new process holds: no link, and the statics its classes take from its application
        BluetoothLeService.close();
        DriverApplication.isConnection = false;
        DriverApplication.writeCharacteristic = DriverApplication.notifyCharacteristic = null;
        DriverApplication.carNumber = null;
        // BluetoothReceiver holds the application and the order DAO in private statics; they are
        // set again so it uses this test's instances.
        setStatic(BluetoothReceiver.class, "application", DriverApplication.getInstance());
        setStatic(BluetoothReceiver.class, "orderDetailDao", DriverApplication.orderDetailDao);
        ShadowSettings.setCanDrawOverlays(true); // the driver let the app show over other apps (its floating button)
        // The pump is made from the same pumps row that a test edits to change the password the
        // backend hands out.
        pump = new StandInPump(BluetoothAdapter.getDefaultAdapter(), server.store.find("pumps", "tankerId", "1001"));
    }

    /**
     * Writes a static field by reflection; the null target means only static fields work, and an
     * unknown name throws NoSuchFieldException.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A private field of the screen (or its BaseActivity part). */
    static Object field(Object target, String name) throws Exception {
        // Walks up from the runtime class, so a field declared in a superclass is found. The
        // lowest class that declares the name wins, and the exception is thrown only after Object
        // has been tried.
        for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) {
                    throw e;
                }
            }
        }
    }

    /**
     * Runs the main looper tasks due within the given seconds and moves the clock on; this is how
     * the screens' 2 s, 5 s and 10 s delays are reached.
     */
    static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The system starts the service the screen asked for. */
    static void startService() {
        // Builds the service from the next service start recorded on the application, so call it
        // after the screen has asked for the service.
        Robolectric.buildService(BluetoothLeService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    }

    /** The LE scans running now. */
    static Set<BluetoothAdapter.LeScanCallback> scans() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
    }

    /** A device nearby answers the scans running now. */
    static void answer(BluetoothDevice device) {
        // Iterates over a copy, because a callback may stop its scan and leave the set while it is
        // being called. Every scan gets RSSI -80 and an empty scan record.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(scans())) {
            scan.onLeScan(device, -80, new byte[0]);
        }
    }

    /** The device at this address, with this name (null: it sends none). */
    static BluetoothDevice named(String address, String name) {
        // A null name leaves the device with no name, as a device that sends none.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** A module nearby, no pump, that offers only this service when linked, answers the scans. */
    static void module(String address, String name, BluetoothGattService service) {
        BluetoothDevice device = named(address, name);
        // On each GATT connection to this device, the service is added and the connection is
        // reported on a later main looper turn, so linking code only sees it after idling.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
        });
        answer(device);
    }

    /** The pump and, nearby, a band that is no pump, answer the scan. */
    void advertise() {
        // The band answers before the pump, so the one-row list asserted later shows that the
        // screen leaves out a device not named as a pump.
        answer(named("00:11:22:33:44:55", "Mi Band 4"));
        pump.advertise();
    }

    /** The floating button the app shows over its screens (null while hidden). */
    static View floatButton() {
        // Finds the first view of overlay type among the windows added to the window manager;
        // returns null when there is none.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windows)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return view;
            }
        }
        return null;
    }

    /** Holds the ring of the order list's delivering row until it closes, enters 100 yuan on the pad and confirms. */
    static Dialog send(ViewPager pager, int row) throws Exception {
        // Page 1 of the pager is the list being sent; a row view is built from the adapter and
        // given ACTION_DOWN only, with no ACTION_UP.
        ListView list = (ListView) pager.getChildAt(1).findViewById(R.id.pull_refresh_list);
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_isorder)
                .onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // held until the ring closes
        // One second of looper time lets the ring run and the amount dialog open.
        idle(1);
        Dialog amount = null;
        // Keeps the last shown dialog that has gv_gridView, which is the amount pad; other
        // dialogs, such as tips, are passed over.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            amount = shown.findViewById(R.id.gv_gridView) != null ? shown : amount;
        }
        TextView cap = (TextView) amount.findViewById(R.id.max);
        await(() -> !"最大可用余额:500元".equals(cap.getText().toString())); // the customer's balance left
        GridView keys = (GridView) amount.findViewById(R.id.gv_gridView);
        // Keys at positions 0, 10 and 10 enter the 100 yuan.
        shadowOf(keys).performItemClick(0);
        shadowOf(keys).performItemClick(10);
        shadowOf(keys).performItemClick(10);
        amount.findViewById(R.id.sure).performClick();
        // Runs the send and the pump's reply before the pad is returned.
        ShadowLooper.idleMainLooper();
        return amount;
    }

    /** Links the pump from the link screen as the driver does. */
    BluetoothActivityTest link() throws Exception {
        BluetoothActivityTest link = Robolectric.buildActivity(BluetoothActivityTest.class).setup().get();
        startService();
        // Nothing is advertised until the screen's private pwd field is filled from the backend.
        await(() -> !"".equals(field(link, "pwd")));
        idle(2); // the scan starts 2 s after the screen shows
        advertise();
        idle(5); // and lists what it found 5 s later
        // Row 0 is the pump, the one device the list keeps.
        shadowOf((ListView) link.findViewById(R.id.ll_devs)).performItemClick(0);
        idle(2); // the password goes 2 s after the services are found
        return link;
    }

    @Test
    public void linkScreenListsThePumpConnectsAndUnlocksIt() throws Exception {
        logIn("1001", "4");
        BluetoothActivityTest link = link();
        ListView devices = (ListView) link.findViewById(R.id.ll_devs);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("已搜索到1个设备", ((TextView) link.findViewById(R.id.tv_state)).getText().toString());
        assertTrue(texts(link).contains("设备:USR-BLE100-YD01"));

        // One GATT service is found; its cdd1 characteristic is kept for notifications and cdd2
        // for writes.
        assertEquals(1, DriverApplication.getInstance().getServices().size());
        assertEquals("0003cdd1-0000-1000-8000-00805f9b0131", DriverApplication.notifyCharacteristic.getUuid().toString());
        assertEquals("0003cdd2-0000-1000-8000-00805f9b0131", DriverApplication.writeCharacteristic.getUuid().toString());
        assertTrue(DriverApplication.isConnection);
        assertTrue(pump.linked());
        assertTrue(pump.notifying());
        assertFalse(ShadowToast.showedToast("YD8866")); // the password is written, not shown

        ActivityController<BluetoothActivityTest> again = Robolectric.buildActivity(BluetoothActivityTest.class).setup(); // opened again while linked: it drops the link
        ShadowLooper.idleMainLooper();
        assertFalse(pump.linked());
        assertFalse(DriverApplication.isConnection);
        idle(2);
        advertise();
        idle(5);
        again.pause().resume(); // back on the screen, it searches again while its list shows
        idle(2);
        // A second pump-named module answers the new search; the list then has both rows.
        answer(named("00:15:83:00:A1:02", "USR-BLE100-YD02"));
        ListView listed = (ListView) again.get().findViewById(R.id.ll_devs);
        listed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)); // the driver taps the pump's row
        listed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(5);
        assertEquals(2, listed.getCount());
    }

    @Test
    public void driverWithoutPumpGetsNoPassword() throws Exception {
        // Driver 1002 gets no Bluetooth password, so the screen's tip names a tanker that may not
        // be bound.
        logIn("1002", "4");
        Robolectric.buildActivity(BluetoothActivityTest.class).setup();
        await(() -> "未获取蓝牙密码可能未绑定车辆".equals(tip()));
    }

    @Test
    public void wrongPasswordDropsTheLink_screenBelowOffersToRelink() throws Exception {
        logIn("1001", "4");
        // The backend's password for tanker 1001 changes after the pump was made, and the failed
        // unlock below follows from that.
        server.store.find("pumps", "tankerId", "1001").put("pwd", "YD0000");
        Robolectric.buildActivity(DirverLogActivity.class).setup(); // the screen the driver was on
        link();
        ShadowLooper.idleMainLooper();
        assertFalse(pump.linked());
        assertFalse(DriverApplication.isConnection);
        assertEquals("连接失败...", ShadowToast.getTextOfLatestToast());
        assertEquals("连接加油机蓝牙断开，请重连", tip());
        // Acknowledging the disconnect tip starts the link screen again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
        assertEquals(BluetoothActivityTest.class.getName(), nextStarted());
    }

    @Test
    public void olderLinkScreensLinkAsTheirCodeDoes() throws Exception {
        logIn("1001", "4");
        ActivityController<BluetoothActivity> screen = Robolectric.buildActivity(BluetoothActivity.class).setup();
        BluetoothActivity older = screen.get();
        startService();
        await(() -> !"".equals(field(older, "pwd")));
        // nearby: a device that sends no name, the pump, a second pump, and the pump again, once without its name
        answer(named("00:11:22:33:44:66", null));
        pump.advertise();
        answer(named("00:15:83:00:A1:02", "USR-BLE100-YD02"));
        pump.advertise();
        // The pump's address once more, this time as a fresh device object with no name set.
        answer(ShadowBluetoothDevice.newInstance(pump.device.getAddress()));
        idle(10); // its scan ends 10 s after it starts
        assertTrue(scans().isEmpty());
        ListView found = (ListView) older.findViewById(R.id.ll_devs);
        // Five sightings give two rows, the pump and YD02: the nameless device is left out, and
        // the pump's repeat sightings add no row.
        assertEquals(2, found.getCount());
        shadowOf(found).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertTrue(DriverApplication.isConnection);
        assertTrue(pump.linked());
        assertTrue(pump.notifying());
        // This older screen does not show the password in a toast either.
        assertFalse(ShadowToast.showedToast("测试密码：YD8866"));
        screen.pause().stop().destroy();

        // The tanker link screen gets a fresh service and scan of its own.
        LinkTankerActivity tanker = Robolectric.buildActivity(LinkTankerActivity.class).setup().get();
        startService();
        answer(named("00:11:22:33:44:66", null)); // the first device found sends no name
        pump.advertise();
        // modules that are no pump: one offers only the generic access service, one a single characteristic
        module("00:15:83:00:A1:03", "USR-BLE100-YD03", new BluetoothGattService(
                UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        BluetoothGattService usr = new BluetoothGattService(
                UUID.fromString("0003cdd0-0000-1000-8000-00805f9b0131"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        usr.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0003cdd1-0000-1000-8000-00805f9b0131"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        module("00:15:83:00:A1:04", "USR-BLE100-YD04", usr);
        pump.advertise();
        idle(10);
        assertTrue(scans().isEmpty());
        ListView devices = (ListView) tanker.findViewById(R.id.ll_devs);
        // Three rows: the pump, then YD03 and YD04. The nameless device is dropped, and the pump's
        // second advertisement adds no row.
        assertEquals(3, devices.getCount());
        shadowOf(devices).performItemClick(0);
        ShadowLooper.idleMainLooper();
        View row = devices.getAdapter().getView(0, null, devices);
        // Only the tapped row shows iv_flag. Row 1, built by reusing row 0's view, shows it GONE,
        // so the adapter resets the flag when a view is reused.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_flag).getVisibility());
        assertEquals(View.GONE, devices.getAdapter().getView(1, row, devices).findViewById(R.id.iv_flag).getVisibility());
        assertTrue(pump.connected());
        // it turns notifications on for the characteristic of the pump service's UUID, unlocks nothing and keeps no link state
        assertEquals("0003cdd0-0000-1000-8000-00805f9b0131", DriverApplication.getInstance().getCharacteristic().getUuid().toString());
        assertFalse(pump.linked());
        assertFalse(DriverApplication.isConnection);
        // Tapping each of the other modules drops the pump connection; neither has the cdd0
        // characteristic, so the kept characteristic stays the cdd0 one.
        shadowOf(devices).performItemClick(1); // the module with no service of its own
        ShadowLooper.idleMainLooper();
        shadowOf(devices).performItemClick(2); // the module with one characteristic
        ShadowLooper.idleMainLooper();
        assertFalse(pump.connected());
        assertEquals("0003cdd0-0000-1000-8000-00805f9b0131", DriverApplication.getInstance().getCharacteristic().getUuid().toString());

        // opened while that module is linked, and left while they scan: the scans end with them
        Robolectric.buildActivity(BluetoothActivity.class).setup().pause().stop().destroy();
        assertTrue(scans().isEmpty());
        Robolectric.buildActivity(LinkTankerActivity.class).setup().pause().stop().destroy();
        assertTrue(scans().isEmpty());
    }

    @Test
    public void floatingButtonOpensThePanel_itsCommandsReachThePumpAreLoggedAndTheirRepliesGiveTips() throws Exception {
        logIn("1001", "4");
        link();
        DirverLogActivity screen = Robolectric.buildActivity(DirverLogActivity.class).setup().get();
        await(() -> (Boolean) field(screen, "isHook")); // getIsHook: this driver may suspend the pump
        floatButton().performClick();
        assertNull(floatButton()); // hidden while the panel shows
        // The panel is read from the screen's private mDialog.
        Dialog panel = (Dialog) field(screen, "mDialog");
        assertTrue(panel.isShowing());

        // Suspend reaches the pump and its reply gives the success tip; unsuspend then clears it.
        panel.findViewById(R.id.iv_suspend).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pump.suspended);
        assertEquals("挂起指令下发成功", tip());
        panel.findViewById(R.id.iv_unsuspend).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pump.suspended);
        assertEquals("取挂指令下发成功", tip());
        // Frames and replies are indexed from 0 in send order, so index 2 is this query, sent
        // after suspend and unsuspend.
        screen.queryState();
        ShadowLooper.idleMainLooper();
        assertTrue(pump.frames.get(2).contains("S10201"));
        assertTrue(pump.replies.get(2).contains("R00200Y4040000"));
        // The pump is given an order so that reset has one to clear.
        pump.order = "000000000020261217001";
        panel.findViewById(R.id.iv_reset).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(pump.order);
        assertEquals(" 恢复出厂加油机指令下发成功", tip());
        pump.order = "000000000020261217001";
        // Termination asks for confirmation before anything is sent.
        panel.findViewById(R.id.termination).performClick();
        assertEquals("清空加油机？", tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(pump.order);
        assertEquals("清空加油机指令下发成功", tip());
        // A second termination, with no order left on the pump, is refused and gives the
        // cancel-failed tip.
        panel.findViewById(R.id.termination).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("取消加油机订单失败，正在加油/已加/不存在", tip());
        panel.findViewById(R.id.iv_suspend).performClick(); // a reply after a refusal is judged alone
        ShadowLooper.idleMainLooper();
        assertEquals("挂起指令下发成功", tip());
        panel.findViewById(R.id.close).performClick();
        assertNotNull(floatButton());

        // A fresh log screen lists each command twice, as the frame and then the reply: 7 commands
        // give 14 rows, and the two terminations give four cancle rows.
        ListView log = (ListView) Robolectric.buildActivity(DirverLogActivity.class).setup().get().findViewById(R.id.dirverlog);
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < log.getAdapter().getCount(); i++) {
            commands.add(((OrderDetail) log.getAdapter().getItem(i)).getOrderId());
        }
        assertEquals("[suspend, suspend, unsuspend, unsuspend, query, query, reset, reset, cancle, cancle, cancle, cancle, suspend, suspend]",
                commands.toString());
        OrderDetail sent = (OrderDetail) log.getAdapter().getItem(0);
        // Row 0 keeps the first frame sent and row 1 the pump's first reply, both in their
        // position field.
        assertEquals(pump.frames.get(0), sent.getPosition());
        assertEquals(pump.replies.get(0), ((OrderDetail) log.getAdapter().getItem(1)).getPosition());
    }

    @Test
    public void driverWithoutHookRightCannotSuspend() throws Exception {
        logIn("1002", "4");
        // The link flag is forced on with no pump linked, so only the missing hook right can stop
        // the command.
        DriverApplication.isConnection = true;
        DirverLogActivity screen = Robolectric.buildActivity(DirverLogActivity.class).setup().get();
        // Waits until the screen's first hook request has been answered.
        await(() -> !(Boolean) field(screen, "isFristRquestHook"));
        floatButton().performClick();
        ((Dialog) field(screen, "mDialog")).findViewById(R.id.iv_suspend).performClick();
        assertEquals("您没有挂起权限", tip());
        // No frame reached the pump.
        assertTrue(pump.frames.isEmpty());
    }

    @Test
    public void orderRowsSendTheirOrdersToThePump_eachWithItsPadAndFuelFill_pumpRefusalsGiveTheirTips() throws Exception {
        logIn("1001", "4");
        link();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the key sound
        ViewPager pager = (ViewPager) Robolectric.buildActivity(AllOrderActivity.class).setup().get().findViewById(R.id.pager);
        // Page 1 must show its 4 orders before any row is pressed.
        await(() -> pager.getChildCount() == 2 && ((ListView) pager.getChildAt(1).findViewById(R.id.pull_refresh_list)).getCount() == 4);
        send(pager, 0);
        // The whole frame for row 0 is compared; the pump then holds that order id.
        assertTrue(pump.frames.get(0).contains("T121SO2026121700000000004T208鄂A12345T306000100T4046.50T506015.38T60200"));
        assertEquals("SO2026121700000000004", pump.order);
        assertEquals(" 加油指令下发成功", tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick(); // order/fuelFill
        // The order's backend state becomes 13 once the tip is acknowledged.
        await(() -> "13".equals(server.store.find("orders", "orderId", "SO2026121700000000004").getString("orderState")));
        settle(); // the list reloads

        pump.order = null; // the pump filled it
        Dialog pad = send(pager, 3); // the next order: its customer's balance and its unit price
        // Row 3's pad shows its customer's 3000.0 balance, and 100 yuan as 14.71 litres,
        // consistent with a unit price of 6.80 (100 / 6.80 = 14.706).
        assertTrue(texts(pad.getWindow().getDecorView()).startsWith("最大可用余额:3000.0元\n100元\n14.71升\n"));
        assertEquals("D20261217093000000006", pump.order);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
        await(() -> "13".equals(server.store.find("orders", "orderId", "D20261217093000000006").getString("orderState")));
        settle();

        // Each case runs its setup, sends row 3 again and expects its tip. The cases build on each
        // other's state: first the pump still holds the last order, then that order is cleared for
        // a success, then the pump is suspended, and last the plate is unset.
        Object[][] refusals = {
            {"失败，加油机有订单未执行完", null},
            {" 加油指令下发成功", (Runnable) () -> pump.order = null}, // the pump's next success, on a third send
            {"挂起状态，不允许下单", (Runnable) () -> { pump.order = null; pump.suspended = true; }},
            {"订单车牌与设定车牌不一致", (Runnable) () -> { pump.suspended = false; DriverApplication.carNumber = null; }},
        };
        for (Object[] refusal : refusals) {
            if (refusal[1] != null) {
                ((Runnable) refusal[1]).run();
            }
            send(pager, 3);
            assertEquals(refusal[0], tip());
        }
    }

    @Test
    public void replyUnitsAreReadAtTheirOwnPlace_notWhereAValueHoldsATagsLetters() throws Exception {
        // R0 00, the car number AY412345 (it holds "Y4"), then Y4 0001
        SepGerverData reply = SepDecodeTool.decode("@#170606151355000000010026R00200T208AY412345Y4040001" + "00##");
        // Each unit comes from its own tag, so T2 is the whole plate and Y4 is 0001, not text
        // taken from inside the plate.
        assertEquals("00", reply.getDataUnitList().get("R0"));
        assertEquals("AY412345", reply.getDataUnitList().get("T2"));
        assertEquals("0001", reply.getDataUnitList().get("Y4"));
    }
}
