/*
 * Finds nearby BLE modules during a timed scan and lists those whose names contain "USR-BLE100" or
 * "YD", then connects to the one the user taps. A fetched password is then written to it. onCreate
 * requests the password over HTTP, registers the GATT broadcast receiver, starts
 * BluetoothLeService and checks the adapter; onResume starts a scan two seconds later. A tap
 * starts a 10-second connection timeout, and the GATT broadcasts drive the chain connected →
 * discoverServices → services discovered → prepareGattServices → sendPassword. Discovered
 * services, characteristics and the chosen notify/write characteristics are handed to
 * DriverApplication for use elsewhere.
 */
package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import android.widget.ViewFlipper;

import com.android.baselibrary.utils.SharedUtils;
import com.android.baselibrary.widget.dialog.MaterialDialog;
import com.quadanix.R;
import com.quadanix.activity.tanker.BuletoothDeviseAdapter;
import com.quadanix.application.DriverApplication;
import com.quadanix.bluetooth.model.BluetoothDeviceBean;
import com.quadanix.bluetooth.model.BluetoothService;
import com.quadanix.bluetooth.service.BluetoothLeService;
import com.quadanix.bluetooth.utils.GattAttributes;
import com.quadanix.bluetooth.utils.Utils;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.moder.event.BaseEvent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import com.quadanix.utils.HttpAddress;

@SuppressLint({"NewApi", "HandlerLeak", "InflateParams"})
public class BluetoothActivityTest extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallBack {

    // Button that clears the list and rescans, wired through onClick.
    private Button bt_reserch;
    // 判断是否正在扫描
    private boolean scaning = false;
    // Length of one scan in milliseconds; stopScanRunnable is posted with this delay each time a
    // scan starts.
    private static final long SCAN_PERIOD = 5000;
    private BuletoothDeviseAdapter adapter;
    // Backing list shared with the list adapter, so every add must be followed by
    // notifyDataSetChanged on the UI thread.
    private final List<BluetoothDeviceBean> devices = new ArrayList<>();
    private DriverApplication myApplication;
    private BluetoothLeScanner bleScanner;
    // Static, so the adapter obtained in checkBluetoothInit is shared by every instance of this
    // activity.
    private static BluetoothAdapter mBluetoothAdapter;
    private MaterialDialog progressDialog;
    private ImageView ivBack;
    private ImageView rightImageView;
    private TextView tvTitle;
    // List position last tapped; onEventMainThread passes it to the adapter on a "9997" event.
    private int currentFlag;
    private TextView tv_state;
    private ViewFlipper mFixedViewFlipper;
    private ListView mListView;
    // Filled by the HTTP response in onSuccess; stays empty until then, and sendPassword writes
    // nothing while it is empty.
    private String pwd = "";


    /**
     * 停止扫描任务
     */
    private Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the scan started by scanPrevious21Version and then picks the flipper page:
            // with, say, 3 devices found it shows page 1 and formats 3 into the status text,
            // otherwise page 2.
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            scaning = false;
            if (devices != null && devices.size() > 0) {
                myHandler.sendEmptyMessage(0);
                adapter.notifyDataSetChanged();
                tv_state.setText(String.format(getResources().getString(R.string.buletooth_search_describe), devices.size()));
            } else {
                myHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * 扫描接口函数
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             byte[] scanRecord) {
            // Scan results can arrive off the main thread, so the list and adapter are touched
            // only inside runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BluetoothDeviceBean mDev = new BluetoothDeviceBean(device, rssi);
                    String currentDevName = device.getName();
                    // Unnamed devices are ignored, and duplicates are detected with List.contains,
                    // so whether a rescan of the same device is skipped depends on
                    // BluetoothDeviceBean's equals.
                    if (!TextUtils.isEmpty(currentDevName) && !devices.contains(mDev)) {
                        if (currentDevName.contains("USR-BLE100") || currentDevName.contains("YD")) {
                            devices.add(mDev);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            });
        }
    };
    // Receives BluetoothLeService's GATT broadcasts and advances the connection chain one step per
    // action.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // A connection only gives a link; services must be discovered before any
            // characteristic can be found.
            if ("com.quadanix.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // 连接成功
                BluetoothLeService.discoverServices();
            } else if ("com.quadanix.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                // 蓝牙服务发现成功时
                handler.removeCallbacks(dismssDialogRunnable);
                // The connection timeout is removed before the dialog closes, so a successful
                // discovery is not later undone by dismssDialogRunnable disconnecting.
                progressDialog.dismiss();
                prepareGattServices(BluetoothLeService
                        .getSupportedGattServices());
                sendPassword();
            } else if (action
                    .equals("com.quadanix.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                // 收到蓝牙连接断开广播时
                if (progressDialog != null)
                    progressDialog.dismiss();
                // The shared connection flag is cleared here and set again only in sendPassword.
                DriverApplication.isConnection = false;
                showToast("连接失败...");
            }
        }
    };
    // Collects every non-standard service seen by prepareData for this activity instance.
    private List<BluetoothService> BluetoothServicelist = new ArrayList<>();

    // Switches the ViewFlipper page on scan completion: message 0 shows the results page, message
    // 1 the empty page.
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //找到蓝牙
                    mFixedViewFlipper.setDisplayedChild(1);
                    break;
                case 1:
                    //没蓝牙
                    mFixedViewFlipper.setDisplayedChild(2);
                    break;

            }
        }
    };

    // Created in init; carries the scan stop, the connection timeout and the delayed password
    // write.
    private Handler handler;
    // Connection timeout posted by onItemClick: after 10 seconds without service discovery it
    // closes the dialog and drops the link.
    private Runnable dismssDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null)
                progressDialog.dismiss();
            disconnectDevice();
        }
    };
    // Static handles picked in setAttribute and also copied into DriverApplication.
    private static BluetoothGattCharacteristic notifyCharacteristic;
    private static BluetoothGattCharacteristic writeCharacteristic;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_tanker);
        // The password request is asynchronous; its answer normally arrives well before a user
        // connects, but sendPassword only writes if it has arrived.
        request();
        registerAndCheck();
    }


    @Override
    public void initView() {
        init();
    }

    // Binds the views, attaches the list adapter to the shared devices list and routes both button
    // clicks to onClick.
    public void init() {
        handler = new Handler();
        myApplication = DriverApplication.getInstance();
        addStatusBarView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("连接加油机");
        mFixedViewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
        bt_reserch = (Button) findViewById(R.id.bt_reserch);
        rightImageView = (ImageView) findViewById(R.id.iv_phone_user);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_state = (TextView) findViewById(R.id.tv_state);
        mListView = (ListView) findViewById(R.id.ll_devs);
        adapter = new BuletoothDeviseAdapter(this, devices);
        mListView.setAdapter(adapter);
        ivBack.setVisibility(View.VISIBLE);
        rightImageView.setVisibility(View.GONE);
        bt_reserch.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    // Adds a theme-colored strip with the height of the status bar to the content root.
    private void addStatusBarView() {
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        decorView.addView(view, params);
    }

    // Reads the id of the platform's internal status_bar_height dimension by reflection and
    // converts it to pixels; any failure leaves the result at 0, giving a zero-height strip.
    private int getStatusBarHeight(BluetoothActivityTest context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    // The receiver must be registered before the service starts, otherwise early GATT broadcasts
    // would be missed.
    private void registerAndCheck() {
        // 绑定广播接收
        registerReceiver(mGattUpdateReceiver, Utils.makeGattUpdateIntentFilter());
        Intent gattServiceIntent = new Intent(getApplicationContext(),
                BluetoothLeService.class);
        startService(gattServiceIntent);
        checkBluetoothInit();
    }

    // Closes the activity when the device has no BLE feature or no adapter, and switches Bluetooth
    // on when it is off.
    private void checkBluetoothInit() {
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast("手机不支持低功耗蓝牙");
            finish();
        }

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            showToast("手机不支持低功耗蓝牙");
            finish();
        } else if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // Disconnects only when a scan is not already flagged as running; the scan itself is
        // started either way.
        if (!scaning) {
            scaning = true;
            disconnectDevice();
        }
        scanPrevious21Version();
    }


    /**
     * 停止蓝牙扫描
     */
    private void stopScan() {
        // Removing the pending stopScanRunnable means the result page and count are not shown for
        // a scan ended this way.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        handler.removeCallbacks(stopScanRunnable);
    }

    /**
     * 刷新蓝牙设备列表
     */
    private void onRefresh() {
        // Clears the list before rescanning so the count shown at the end reflects only this scan.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        startScan();
    }

    /**
     * 连接
     */
    private void connectDevice(BluetoothDevice device) {
        // 如果已经有一个连接，首先断开
        if (BluetoothLeService.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
            BluetoothLeService.disconnect();
        }
        // 连接新的
        BluetoothLeService.connect(device.getAddress(), device.getName(), this);
    }

    private void disconnectDevice() {
        BluetoothLeService.disconnect();
    }

    /***
     * 5.0版本以前扫描设备
     */
    private void scanPrevious21Version() {
        // The stop is scheduled before scanning starts, so every scan ends after SCAN_PERIOD
        // unless stopScan removes it.
        handler.postDelayed(stopScanRunnable, SCAN_PERIOD);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }


    /**
     * 5.0+的扫描方式
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scanAfter21Version() {
        // Same filtering as mLeScanCallback but with the Lollipop scanner, which is fetched lazily
        // on first use.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleScanner.stopScan(new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                        scaning = false;
                        if (devices != null && devices.size() > 0) {
                            myHandler.sendEmptyMessage(0);
                            adapter.notifyDataSetChanged();
                            tv_state.setText(String.format(getResources().getString(R.string.buletooth_search_describe), devices.size()));
                        } else {
                            myHandler.sendEmptyMessage(1);
                        }
                    }
                });

            }
        }, SCAN_PERIOD);
        if (bleScanner == null) {
            bleScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        bleScanner.startScan(new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                BluetoothDeviceBean mDev = new BluetoothDeviceBean(result.getDevice(), result.getRssi());
                String currentDevName = mDev.getDevice().getName();
                if (!TextUtils.isEmpty(currentDevName) && !devices.contains(mDev)) {
                    if (currentDevName.contains("USR-BLE100") || currentDevName.contains("YD")) {
                        devices.add(mDev);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void prepareGattServices(List<BluetoothGattService> gattServices) {
        prepareData(gattServices);
    }

    // Skips the two standard generic services, names the rest through GattAttributes with
    // "UnkonwService" as fallback, and publishes them to DriverApplication, where setAttribute
    // reads them back.
    private void prepareData(List<BluetoothGattService> gattServices) {
        if (gattServices != null) {
            List<BluetoothService> list;
            BluetoothService mService;
            String name;
            String uuid;
            list = new ArrayList<BluetoothService>();
            for (BluetoothGattService gattService : gattServices) {
                uuid = gattService.getUuid().toString();
                //初始过滤掉自带的服务
                if (uuid.equals("00001800-0000-1000-8000-00805f9b34fb") || uuid.equals("00001801-0000-1000-8000-00805f9b34fb")) {
                    continue;
                }
                name = GattAttributes.lookup(gattService.getUuid().toString(),
                        "UnkonwService");
                mService = new BluetoothService(name, gattService);
                list.add(mService);
                BluetoothServicelist.add(mService);
            }
            DriverApplication.getInstance().setServices(list);

        }
    }


    //发送密码
    private void sendPassword() {
        // Marks the link as usable and posts a sticky "11" event so subscribers registered later
        // still receive it.
        DriverApplication.isConnection = true;
        EventBus.getDefault().postSticky(new BaseEvent("11"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Asks for a 512-byte MTU on Lollipop and later; the printed size only reflects
            // whether the request was accepted.
            if (BluetoothLeService.requestMtu(512)) {
                System.out.println("最大传输字节为512");
            } else {
                System.out.println("最大传输字节为20");
            }
        } else {
            System.out.println("最大传输字节为20");
        }

        setAttribute();
        //延迟发送
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(pwd)) {
                    Utils.write(pwd, writeCharacteristic, false, BluetoothActivityTest.this);
                    Utils.notify(notifyCharacteristic, BluetoothActivityTest.this);
                }
            }
        }, 2000);

    }

    /**
     * 找特征
     */
    private void setAttribute() {
        // Finds the vendor service with UUID 0003cdd0-... and stores its characteristics in
        // DriverApplication.
        List<BluetoothService> services = myApplication.getServices();

        for (BluetoothService itm : services) {
            BluetoothGattService itemService = itm.getService();
            String itemStr = itemService.getUuid().toString();
            if (itemStr.equals("0003cdd0-0000-1000-8000-00805f9b0131")) {
                myApplication.setCharacteristics(itemService.getCharacteristics());
            }
        }
        final List<BluetoothGattCharacteristic> characteristics = myApplication.getCharacteristics();
        // Builds a characteristic carrying the same vendor UUID with notify, read and write
        // properties and appends it to the stored list.
        BluetoothGattCharacteristic usrVirtualCharacteristic = new BluetoothGattCharacteristic(UUID.fromString("0003cdd0-0000-1000-8000-00805f9b0131"),
                (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE),
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        characteristics.add(usrVirtualCharacteristic);
        // Each matching UUID overwrites the previous choice; the appended characteristic is last
        // and matches, so the loop ends with it selected.
        for (final BluetoothGattCharacteristic item : characteristics) {
            String str = item.getUuid().toString();
            if (str.equals("0003cdd0-0000-1000-8000-00805f9b0131")) {
                myApplication.setCharacteristic(item);
            }
        }

        BluetoothGattCharacteristic characteristic = myApplication
                .getCharacteristic();
        if (characteristic.getUuid().toString()
                .equals("0003cdd0-0000-1000-8000-00805f9b0131")) {
            // Picks characteristics by the property label Utils.getPorperties reports; when
            // several match, the last one in the list wins for notify and for write.
            for (BluetoothGattCharacteristic item : characteristics) {
                if (Utils.getPorperties(this, item).equalsIgnoreCase("Notify")) {
                    notifyCharacteristic = item;

                }
                if (Utils.getPorperties(this, item).equalsIgnoreCase("Write")) {
                    writeCharacteristic = item;

                }
            }

        } else {
            notifyCharacteristic = characteristic;
            writeCharacteristic = characteristic;
        }

        // Published so other screens can write to and listen on the connected module.
        DriverApplication.notifyCharacteristic = notifyCharacteristic;
        DriverApplication.writeCharacteristic = writeCharacteristic;

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the search button clears the list and rescans.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_reserch:
                onRefresh();
                break;

        }
    }

    //获取蓝牙密码
    private void request() {
        // Sends the stored token and tanker id; request flag 1 is what onSuccess switches on to
        // parse the password.
        Map<String, String> params = new HashMap<>();
        String token = SharedUtils.getInstance(this).getString("token", null);
        params.put("token", token);
        params.put("tankId", SharedUtils.getInstance(this).getString("tankerId", ""));
        OKHttpUtils_new.postAsync(this, HttpAddress.GETBLUETOOTHPWD, params, this, false, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Remembered so a later "9997" event can tell the adapter which row to mark.
        currentFlag = position;
        BluetoothDeviceBean mBluetoothDeviceBean = devices.get(position);
        // Taps during a scan are ignored; connecting starts only after the scan has stopped.
        if (!scaning) {
            showProgressDialog();
            //开启10秒如果没连接成功，自动断开
            handler.postDelayed(dismssDialogRunnable, 10000);
            connectDevice(mBluetoothDeviceBean.getDevice());
        }
    }

    private void showProgressDialog() {
        progressDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.progressbar_item, null);
        progressDialog.setView(view).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops any current link each time the screen comes back, then rescans after two seconds.
        disconnectDevice();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in registerAndCheck; a running scan is stopped
        // together with its pending stop task.
        unregisterReceiver(mGattUpdateReceiver);

        if (scaning) {
            stopScan();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onSuccess(String response, int flag) {
        // Flag 1 is the Bluetooth password request; the password is read from items.pwd, and an
        // empty value or a JSON error shows a tip instead.
        switch (flag) {
            case 1:
                try {
                    pwd = new JSONObject(response).getJSONObject("items").getString("pwd");
                    if (TextUtils.isEmpty(pwd)) showTip("未获取蓝牙密码可能未绑定车辆");


                } catch (JSONException e) {
                    e.printStackTrace();
                    showTip("获取蓝牙密码失败");
                }

                break;


        }

    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // "9999" clears the adapter's marked row with -1; "9997" marks the row last tapped.
        if (event.getMsg().equals("9999") && adapter != null) {
            adapter.setFlag(-1);
        } else if (event.getMsg().equals("9997") && adapter != null) {
            adapter.setFlag(currentFlag);
        }
    }

    @Override
    public void onFailure(Request request, Exception e, int flag) {
        // Any failed password request shows the same tip as a parse error, and pwd stays as it
        // was.
        showTip("获取蓝牙密码失败");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
