/*
 * Scans for Bluetooth LE devices whose name contains YD, lists them, and connects to the one the
 * user taps through the static BluetoothLeService. onCreate builds the views, checks BLE support
 * and starts a 10-second scan, then registers mGattUpdateReceiver and starts the service. A tap,
 * ignored while scanning, shows a progress dialog with an 80-second timeout and connects. The
 * receiver then asks for service discovery, stores the services in DriverApplication and sends
 * message 3, which marks the tapped row and picks the characteristic that incoming data is matched
 * against. myHandler turns numbered messages into toasts or screen changes on the main thread.
 */
package com.quadanix.activity.tanker;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.baselibrary.widget.dialog.MaterialDialog;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.bluetooth.model.BluetoothDeviceBean;
import com.quadanix.bluetooth.model.BluetoothService;
import com.quadanix.bluetooth.service.BluetoothLeService;
import com.quadanix.bluetooth.utils.GattAttributes;
import com.quadanix.bluetooth.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 加载车罐,连接蓝牙
 *
 */
@SuppressLint({ "NewApi", "HandlerLeak", "InflateParams" })
public class LinkTankerActivity extends BaseActivity {
    private ViewFlipper mFixedViewFlipper;

    private ListView mListView;

    private Button bt_reserch;

    private BuletoothDeviseAdapter mAdapter;
    // Found devices; the adapter is built on this same list, so additions made in onLeScan appear
    // on the next refresh.
    private final List<BluetoothDeviceBean> list = new ArrayList<BluetoothDeviceBean>();

    private Handler handler;

    private DriverApplication myApplication;

    private String currentDevAddress;

    private String currentDevName;

    private BluetoothGattCharacteristic notifyCharacteristic;

    private BluetoothGattCharacteristic writeCharacteristic;

    private ImageView iv_back;

    private ImageView iv_phone_user;

    private TextView tv_title;

    private TextView tv_state;

    private String carNumber;

    /** 判断是调试模式还是演示模式 **/
    private boolean isDebugMode;

    // Static and set in checkBluetoothInit; stopScanRunnable checks it for null before stopping.
    private static BluetoothAdapter mBluetoothAdapter;

    // True from startScan until stopScan. While it is true, taps on the list are ignored and
    // startScan does not disconnect again.
    private boolean scaning = false;

    // Milliseconds: each scan is stopped 10 s after it starts.
    private static final long SCAN_PERIOD = 10000;

    private MaterialDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_tanker);
        initView();
        checkBluetoothInit();
        registerReceiver(mGattUpdateReceiver, Utils.makeGattUpdateIntentFilter());
        Intent gattServiceIntent = new Intent(getApplicationContext(), BluetoothLeService.class);
        startService(gattServiceIntent);
    }

    /**
     * 渲染框里额外加入状态栏大小的view
     **/
    private void addStatusBarView() {
        // Adds a view in the theme colour, as tall as the status bar, to the android.R.id.content
        // frame.
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(this));
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        decorView.addView(view, params);
    }

    /** 下面是反射系统源码 得到status_bar_height的值 **/
    public int getStatusBarHeight(LinkTankerActivity context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            // The field of the internal dimen class holds a resource id, which is resolved to
            // pixels below. Any failure leaves the height at 0, so the added view then has no
            // height.
            int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void initView() {
        addStatusBarView();
        // Main-thread handler used to post the scan-stop and connect-timeout runnables.
        handler = new Handler();
        myApplication = DriverApplication.getInstance();
        mFixedViewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);

        bt_reserch = (Button) findViewById(R.id.bt_reserch);
        bt_reserch.setOnClickListener(this);

        findViewById(R.id.tv_phone).setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        iv_phone_user = (ImageView) findViewById(R.id.iv_phone_user);
        iv_phone_user.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setText("连接加油机");

        tv_state = (TextView) findViewById(R.id.tv_state);

        mListView = (ListView) findViewById(R.id.ll_devs);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept so that message 3 can mark this row once services are found.
                currentFlag = position;
                BluetoothDeviceBean mBluetoothDeviceBean = list.get(position);
                if (!scaning) {
                    showProgressDialog();
                    // If services are not discovered within 80 s, dismssDialogRunnable closes the
                    // dialog, disconnects and reports failure.
                    handler.postDelayed(dismssDialogRunnable, 80000);
                    connectDevice(mBluetoothDeviceBean.getDevice());
                }
            }
        });

    }

    private void checkBluetoothInit() {
        /** 判断手机是否支持蓝牙4.0 **/
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Message 1 shows a toast saying that BLE is not supported.
            myHandler.sendEmptyMessage(1);
            finish();
        }
        /** 检查蓝牙是否打开 **/
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            myHandler.sendEmptyMessage(1);
            finish();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                // Turns the adapter on without asking the user; the scan starts right after.
                mBluetoothAdapter.enable();
            }
            startScan();
        }
    }

    private void startScan() {
        if (!scaning) {
            // 标记为扫描中，并断开当前连接
            scaning = true;
            disconnectDevice();
        }
        // Each call posts a new stop runnable and starts scanning again, even if a scan is already
        // running.
        scanPrevious21Version();
    }

    /** 当前点击的设备位置 **/
    private int currentFlag;

    private void prepareBroadcastDataNotify(BluetoothGattCharacteristic characteristic) {
        final int charaProp = characteristic.getProperties();
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            /** 开启通知 **/
            BluetoothLeService.setCharacteristicNotification(characteristic, true);

        }
    }

    // Posted SCAN_PERIOD after scanPrevious21Version starts a scan, and removed by stopScan. It
    // ends the scan.
    private Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBluetoothAdapter != null) {
                stopScan();
            }
        }
    };

    private void stopScan() {
        // removeCallbacks drops every pending stopScanRunnable, so a stop from onDestroy also
        // cancels the timed one.
        scaning = false;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        handler.removeCallbacks(stopScanRunnable);
    }

    private void showProgressDialog() {
        // A new dialog is made on each tap; progressDialog keeps only the latest one, which is the
        // one the timeout and the receiver dismiss.
        progressDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        progressDialog.setView(view).show();
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Scan results are handled on the UI thread, so the list the adapter reads is changed
            // only there.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    final BluetoothDeviceBean mDev = new BluetoothDeviceBean(device, rssi);
                    currentDevName = device.getName();
                    // A device is added only if its name is non-empty and contains YD, and
                    // list.contains finds no equal bean already listed.
                    if (!list.contains(mDev) && !TextUtils.isEmpty(currentDevName) && currentDevName.contains("YD")) {
                        list.add(mDev);
                        // 去掉没有名称的设备
                        Iterator<BluetoothDeviceBean> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getDevice().getName() == null) {
                                iterator.remove();
                            }
                        }
                        // Message 5 refreshes the count text, shows the list page and rebuilds the
                        // adapter; message 6 shows the empty page.
                        if (list.size() > 0) {
                            myHandler.sendEmptyMessage(5);
                        } else {
                            myHandler.sendEmptyMessage(6);
                        }
                    }
                }
            });
        }

    };

    /**
     * 连接蓝牙
     *
     * @param device
     */
    private void connectDevice(BluetoothDevice device) {
        this.currentDevAddress = device.getAddress();
        this.currentDevName = device.getName();
        // 0 表示未连接
        if (BluetoothLeService.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
            BluetoothLeService.disconnect();
        }
        BluetoothLeService.connect(currentDevAddress, currentDevName, this);

    }

    /**
     * 断开连接
     */
    private void disconnectDevice() {
        BluetoothLeService.disconnect();
    }

    /**
     * 5.0以下版本进行扫描
     */
    @SuppressWarnings("deprecation")
    private void scanPrevious21Version() {
        // The stop runnable is posted before the scan starts, so each scan started here ends after
        // SCAN_PERIOD.
        handler.postDelayed(stopScanRunnable, SCAN_PERIOD);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    private void prepareGattServices(List<BluetoothGattService> gattServices) {
        prepareData(gattServices);
    }

    /** 准备数据用 **/
    private void prepareData(List<BluetoothGattService> gattServices) {

        // With null input nothing is stored, and the application keeps its previous services.
        if (gattServices != null) {
            /** service数据准备 **/
            List<BluetoothService> list = new ArrayList<BluetoothService>();
            String unknownLibelle = "UnkonwService";
            BluetoothService mService;
            for (BluetoothGattService gattService : gattServices) {
                String uuid = gattService.getUuid().toString();
                // 0x1800 and 0x1801 are the standard Generic Access and Generic Attribute
                // services, which are left out of the stored list.
                if (uuid.equals("00001800-0000-1000-8000-00805f9b34fb")
                        || uuid.equals("00001801-0000-1000-8000-00805f9b34fb")) {
                    // 跳过通用服务
                } else {
                    // Services that GattAttributes does not know get the name UnkonwService.
                    String name = GattAttributes.lookup(gattService.getUuid().toString(), unknownLibelle);
                    mService = new BluetoothService(name, gattService);
                    list.add(mService);
                }
            }
            /** 供服务间共享对象 **/
            DriverApplication.getInstance().setServices(list);
        }
    }

    // Runs on the main thread, so screen updates asked for by the receiver, the scan callback and
    // the timeout all pass through here by message number.
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                showToast("手机不支持低功耗蓝牙");
                break;
            case 2:
                showToast("连接失败");
                break;
            case 3:
                // Message 3 is sent once the discovered services are stored by prepareData.
                mAdapter.setFlag(currentFlag);

                if (myApplication.getServices().isEmpty()) {
                    // The device offers no service but the generic ones.
                    break;
                }
                // Only the first non-generic service is used, in the order
                // getSupportedGattServices returned them.
                BluetoothService service = myApplication.getServices().get(0);
                /** 假如已经选择了某个设备（多个） **/
                myApplication.setCharacteristics(service.getService().getCharacteristics());
                List<BluetoothGattCharacteristic> characteristics = myApplication.getCharacteristics();
                // Properties and permissions are all bits set, so this characteristic reports
                // every flag as present.
                BluetoothGattCharacteristic usrVirtualCharacteristic = new BluetoothGattCharacteristic(
                        UUID.fromString("0003cdd0-0000-1000-8000-00805f9b0131"), 0xFFFFFFFF, 0xFFFFFFFF);
                characteristics.add(usrVirtualCharacteristic);
                // The characteristic kept is the virtual one, named by the USR service's UUID.
                myApplication.setCharacteristic(usrVirtualCharacteristic);
                BluetoothGattCharacteristic characteristic = myApplication.getCharacteristic();
                notifyCharacteristic = characteristic;
                // The same object serves for both notify and write.
                writeCharacteristic = characteristic;
                // Asks BluetoothLeService to enable notification for the chosen characteristic.
                prepareBroadcastDataNotify(notifyCharacteristic);

                break;
            case 4:
                showToast("没有安装客户端");
                break;
            case 5:
                // The string resource takes the device count, e.g. 3 once three YD devices have
                // been found.
                tv_state.setText(String.format(getResources().getString(R.string.buletooth_search_describe), list.size()));
                mFixedViewFlipper.setDisplayedChild(1);
                // A new adapter is made on each message 5, which also resets its marked row to -1.
                mAdapter = new BuletoothDeviseAdapter(LinkTankerActivity.this, list);
                mListView.setAdapter(mAdapter);
                break;
            case 6:
                mFixedViewFlipper.setDisplayedChild(2);
                break;
            default:
                break;
            }
        }

    };

    // Connect timeout: posted 80 s after a tap, and removed once services are discovered or in
    // onDestroy.
    private Runnable dismssDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            disconnectDevice();
            myHandler.sendEmptyMessage(2);
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.quadanix.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // Connecting alone does not finish the flow; discovery must succeed before the
                // dialog closes.
                BluetoothLeService.discoverServices();
            } else if ("com.quadanix.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // The timeout is cancelled first so that it cannot disconnect a link that has just
                // succeeded.
                handler.removeCallbacks(dismssDialogRunnable);
                progressDialog.dismiss();
                prepareGattServices(BluetoothLeService.getSupportedGattServices());
                // The row is marked and the characteristic chosen from the services just stored.
                myHandler.sendEmptyMessage(3);
            } else if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(LinkTankerActivity.this, "Connect disconnect,please reconnect", Toast.LENGTH_SHORT)
                        .show();
            }

            // extras is read for every action; the branches below use it only for their own
            // actions.
            final Bundle extras = intent.getExtras();

            if ("com.quadanix.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                if (extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_BYTE_VALUE")
                        && extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_BYTE_UUID_VALUE")) {
                    if (myApplication != null) {
                        BluetoothGattCharacteristic requiredCharacteristic = myApplication.getCharacteristic();
                        String uuidRequired = requiredCharacteristic.getUuid().toString();
                        String receivedUUID = intent
                                .getStringExtra("com.quadanix.ble.backgroundservices.EXTRA_BYTE_UUID_VALUE");
                        // Outside debug mode, data is matched by UUID, ignoring case, against the
                        // characteristic picked in message 3, and the toast appears only when they
                        // agree.
                        if (LinkTankerActivity.this.isDebugMode) {
                            byte[] rawValue = intent
                                    .getByteArrayExtra("com.quadanix.ble.backgroundservices.EXTRA_BYTE_VALUE");
                        } else {
                            if (uuidRequired.equalsIgnoreCase(receivedUUID)) {
                                byte[] rawValue = intent
                                        .getByteArrayExtra("com.quadanix.ble.backgroundservices.EXTRA_BYTE_VALUE");
                                Toast.makeText(LinkTankerActivity.this, "接收到数据", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                if (extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE")
                        && extras.containsKey(
                                "com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID")) {
                    BluetoothGattCharacteristic requiredCharacteristic = myApplication.getCharacteristic();
                    String uuidRequired = requiredCharacteristic.getUuid().toString();
                    String receivedUUID = intent.getStringExtra(
                            "com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID");
                    byte[] rawValue = intent
                            .getByteArrayExtra("com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE");
                    if (LinkTankerActivity.this.isDebugMode) {
                    } else {
                        if (uuidRequired.equalsIgnoreCase(receivedUUID)) {
                        }
                    }
                }

            }
            if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_DESCRIPTORWRITE_RESULT")) {
                if (extras.containsKey("descriptor_write_result")) {

                    // Any result other than GATT_SUCCESS, which is 0, shows a failure toast.
                    int descriptorWriteResult = extras.getInt("descriptor_write_result");
                    if (descriptorWriteResult != BluetoothGatt.GATT_SUCCESS) {
                        Toast.makeText(LinkTankerActivity.this, "Operation failure", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR")) {
                if (extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE")) {
                    String err = extras
                            .getString("com.quadanix.ble.backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE");
                    // The characteristic error text goes only to standard output.
                    System.out.println("GattDetailActivity---------------------->" + "err:" + err);
                }
            }
            if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_CHARACTERISTIC_SUCCESS")) {
                Toast.makeText(LinkTankerActivity.this, "写入成功", Toast.LENGTH_LONG).show();

            }
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            }
            if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Back finishes the activity; the research button starts a new scan.
        case R.id.iv_back:
            finish();
            break;
        case R.id.bt_reserch:
            startScan();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume drops any connection, so returning to this screen means connecting again.
        disconnectDevice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed, any running scan is stopped and the pending timeout is
        // cancelled, so none of them act after the activity is gone.
        unregisterReceiver(mGattUpdateReceiver);
        if (scaning) {
            stopScan();
        }
        handler.removeCallbacks(dismssDialogRunnable);
    };

    @Override
    public void onBackPressed() {
        // Finishes directly, the same as the back image.
        finish();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
