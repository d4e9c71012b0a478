/*
 * Scans for Bluetooth LE devices whose name contains "YD" and lists them. When the user taps one,
 * it connects through the static BluetoothLeService, picks notify and write characteristics,
 * writes a password fetched from the server and turns on notifications. onCreate sends the
 * password request, builds the views, registers mGattUpdateReceiver and starts a scan. Scan hits
 * post messages 5 or 6 to myHandler; a tap connects, the receiver answers the connected broadcast
 * with service discovery, and prepareData sends message 3, which does the characteristic setup.
 * Incoming data is decoded with SepDecodeTool, matched against OrderDetail rows held through
 * greenDAO, and reported on EventBus as a BaseEvent.
 */
package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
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
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Toast;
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
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.DaoSession;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.greendao.OrderDetailDao;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.SepDecodeTool;
import com.quadanix.utils.SepGerverData;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import com.quadanix.utils.HttpAddress;

@SuppressLint({ "NewApi", "HandlerLeak", "InflateParams" })
public class BluetoothActivity extends BaseActivity implements View.OnClickListener,
		ResultCallBack {
	private ImageView rightImageView;
	private ImageView ivBack;
	private TextView tvTitle;
	private ViewFlipper mFixedViewFlipper;
	private ListView mListView;
	private Button bt_reserch;
	// Scan results in the order they were found. The LE callback, the adapter built in message 5
	// and the item click handler all share this list; the click handler indexes it by row
	// position, so it must match what the adapter shows.
	private final List<BluetoothDeviceBean> list = new ArrayList<BluetoothDeviceBean>();
	private final List<BluetoothService> services = new ArrayList<BluetoothService>();
	private BuletoothDeviseAdapter mAdapter;
	// Static, assigned in checkBluetoothInit; stopScanRunnable checks it for null before stopping.
	private static BluetoothAdapter mBluetoothAdapter;
	// Milliseconds: each scan is stopped 10 s after it starts, through stopScanRunnable.
	private static final long SCAN_PERIOD = 10000;
	// Set true by startScan and false only by stopScan; while it is true, taps on list rows are
	// ignored.
	private boolean scaning = false;
	private String currentDevAddress;
	private String currentDevName;
	private BluetoothLeScanner bleScanner;
	private DriverApplication myApplication;
	private MaterialDialog progressDialog;
	private TextView tv_state;
	private Handler handler;
	// Row position of the last tapped device, handed to the adapter through setFlag once message 3
	// arrives.
	private int currentFlag;
	// Static and empty until onSuccess parses the server reply; message 3 writes whatever value it
	// holds at that moment.
	private static String pwd = "";
	private static OrderDetailDao orderDetailDao;
	private String carNumber;

	// Runs on a binder thread, so all work is moved to the UI thread before list or views are
	// touched.
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			BluetoothActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Duplicate detection below goes through list.contains, so it depends on
					// BluetoothDeviceBean's equals.
					BluetoothDeviceBean mDev = new BluetoothDeviceBean(device,
							rssi);
					currentDevName = device.getName();
					// Only new devices with a non-empty name containing "YD" are added; a device
					// already in the list causes no UI update.
					if (!list.contains(mDev) && !TextUtils.isEmpty(currentDevName)
							&& currentDevName.contains("YD")) {
						list.add(mDev);
						// drop devices that report no name
						Iterator<BluetoothDeviceBean> iterator = list.iterator();
						// The name is read again here rather than reusing currentDevName, so an
						// entry whose device now reports null is removed too.
						while (iterator.hasNext()) {
							BluetoothDeviceBean mBluetoothDeviceBean = iterator.next();
							if(mBluetoothDeviceBean.getDevice().getName()==null){
								iterator.remove();
							}
						}
						// If the removal left the list empty, message 6 shows the empty page
						// (child 2); otherwise message 5 rebuilds the adapter with the new count.
						if(list.size()>0){
							tv_state.setText(String.format(getResources().getString(R.string.buletooth_search_describe), list.size()));
							myHandler.sendEmptyMessage(5);
						}else{
							myHandler.sendEmptyMessage(6);
						}
					}
				}
			});
		}
	};

	// Connection timeout, posted 20 s after a tap; the services-discovered broadcast cancels it,
	// otherwise it closes the dialog, disconnects and toasts through message 2.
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

	// Posted by scanPrevious21Version; stopScan removes any pending copies.
	private Runnable stopScanRunnable = new Runnable() {
		@Override
		public void run() {
			if (mBluetoothAdapter != null) {
				stopScan();
			}
		}
	};

	// Created on the activity's thread, so messages are handled on the UI thread. Codes: 1 no BLE
	// support, 2 connect failure, 3 services ready, 4 no client, 5 show device list, 6 show empty
	// page.
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("手机不支持低功耗蓝牙");
				break;
			case 2:
				showToast("连接失败");
				break;
			case 3: {
				mAdapter.setFlag(currentFlag);
				DriverApplication.isConnection = true;
				int sdkInt = Build.VERSION.SDK_INT;
				System.out.println("sdkInt——————>" + sdkInt);
				// MTU 512 is requested only on Lollipop and above; the result only chooses which
				// log line is printed.
				if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
					if (BluetoothLeService.requestMtu(512)) {
						System.out.println("最大传输字节为512");
					} else {
						System.out.println("最大传输字节为20");
					}
				} else {
					System.out.println("最大传输字节为20");
				}

				List<BluetoothService> services = myApplication
						.getServices();
				for (BluetoothService bluetoothService:services) {
					BluetoothGattService service = bluetoothService
							.getService();
					// Each service with the 0003cdd0 UUID replaces the application's
					// characteristic list, so if several match the last one wins; if none match,
					// the earlier list stays.
					if (service
							.getUuid()
							.toString()
							.equals("0003cdd0-0000-1000-8000-00805f9b0131")) {
						 myApplication
								.setCharacteristics(service
										.getCharacteristics());
					}
				}
				DriverApplication.serviceType = DriverApplication.SERVICE_TYPE.TYPE_USR_DEBUG;

				List<BluetoothGattCharacteristic> list = 
						new ArrayList<BluetoothGattCharacteristic>();
				List<BluetoothGattCharacteristic> characteristics = myApplication
						.getCharacteristics();
				
				/**
				 * 虚拟一个NOTIFY特性加入characteristics
				 */
				BluetoothGattCharacteristic usrVirtualCharacteristic = 
						new BluetoothGattCharacteristic(UUID.fromString("0003cdd0-0000-1000-8000-00805f9b0131"),
								BluetoothGattCharacteristic.PROPERTY_READ|BluetoothGattCharacteristic.PROPERTY_WRITE|BluetoothGattCharacteristic.PROPERTY_NOTIFY,
								BluetoothGattCharacteristic.PERMISSION_READ|BluetoothGattCharacteristic.PERMISSION_WRITE);
				// Appended last to the list returned by getCharacteristics, with read, write and
				// notify properties.
				characteristics.add(usrVirtualCharacteristic);
				// From here on, data broadcasts take the decode branch in mGattUpdateReceiver.
				isDebugMode = true;
				list.addAll(characteristics);
				
				// The last characteristic with the 0003cdd0 UUID is kept. Because the virtual one
				// was appended at the end, [A, B, virtual] ends with virtual chosen.
				for (final BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
						if(bluetoothGattCharacteristic.getUuid().toString().equals("0003cdd0-0000-1000-8000-00805f9b0131")){
							myApplication.setCharacteristic(bluetoothGattCharacteristic);
						}
				}
				BluetoothGattCharacteristic characteristic;
				characteristic = myApplication.getCharacteristic();
				// After the loop above this test holds. Then each characteristic is checked, and
				// the last one whose Utils.getPorperties text equals "Notify" (or "Write"),
				// ignoring case, is taken; the else branch uses one characteristic for both roles.
				if(characteristic.getUuid().toString().equals("0003cdd0-0000-1000-8000-00805f9b0131")){
					for (BluetoothGattCharacteristic c : characteristics) {
						if(Utils.getPorperties(BluetoothActivity.this, c).equalsIgnoreCase("Notify")){
							notifyCharacteristic = c;
						}
						if(Utils.getPorperties(BluetoothActivity.this, c).equalsIgnoreCase("Write")){
							writeCharacteristic = c;
						}
					}
					Toast.makeText(BluetoothActivity.this, "获取参数1", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(BluetoothActivity.this, "获取参数2", Toast.LENGTH_LONG).show();
					 notifyCharacteristic = characteristic;
					 writeCharacteristic = characteristic;
				}
				// Published as static fields on DriverApplication as well as kept in this class's
				// statics.
				DriverApplication.notifyCharacteristic = notifyCharacteristic;
				DriverApplication.writeCharacteristic = writeCharacteristic;
				
				
				
				
				// The password is written before notifications are enabled, using the write
				// characteristic chosen just above.
				Utils.write(pwd,writeCharacteristic,false,BluetoothActivity.this);
				
				prepareBroadcastDataNotify(notifyCharacteristic);
				
				break;
			}
			case 4:
				showToast("没有安装客户端");
				break;
			case 5:
				mFixedViewFlipper.setDisplayedChild(1);
				mAdapter = new BuletoothDeviseAdapter(
						BluetoothActivity.this, list);
				mListView.setAdapter(mAdapter);
				break;
			case 6:
				mFixedViewFlipper.setDisplayedChild(2);
				break;
			}
		}
	};
	// Returns the live list, not a copy.
	public List<BluetoothService> getServices() {
		return services;
	}

	// Replaces the contents of the final list in place rather than reassigning it.
	public void setServices(List<BluetoothService> services) {
		this.services.clear();
		this.services.addAll(services);
	}

	// Static, so they outlive this instance; stopNotifyOrIndicate reads the notify one in
	// onDestroy.
	private static BluetoothGattCharacteristic notifyCharacteristic;
	private static BluetoothGattCharacteristic  writeCharacteristic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link_tanker);
		carNumber = getIntent().getStringExtra("carId");
		request();
		init();
		
		registerReceiver(mGattUpdateReceiver, Utils.makeGattUpdateIntentFilter());
		Intent gattServiceIntent = new Intent(getApplicationContext(),
				BluetoothLeService.class);
		startService(gattServiceIntent);
		checkBluetoothInit();
		getHelp();
	}
	
	
	// Opens the greenDAO database "quadanix-db" and stores the DAO in a static field that
	// queryOrderDetail and writeDataBase depend on.
	private void getHelp() {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,
				"quadanix-db", null);
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		DaoSession daoSession = daoMaster.newSession();
		orderDetailDao = daoSession.getOrderDetailDao();
	}
    // Returns the first row whose orderNo matches, or null when none does.
    private OrderDetail queryOrderDetail(String orderNo) {  
		Query<OrderDetail> query = orderDetailDao.queryBuilder().where(
				OrderDetailDao.Properties.OrderNo.eq(orderNo)).build();
		List<OrderDetail> list = query.list();
		// The SQL logging flags are global and set after this query runs, so they only affect
		// later queries.
		QueryBuilder.LOG_SQL = true;  
		QueryBuilder.LOG_VALUES = true; 
		if (list.size() == 0)
			return null;
		else
			return list.get(0);
    }
	// Flag 1 routes the reply to case 1 of onSuccess. The token is null if none is stored.
	private void request() {
		Map<String, String> params = new HashMap<String, String>();
		String token = SharedUtils.getInstance(this).getString("token", null);
		params.put("token", token);
		params.put("tankId", SharedUtils.getInstance(this).getString("tankerId",""));
		OKHttpUtils_new.postAsync(this,HttpAddress.GETBLUETOOTHPWD, params, this, false,1);
	}

	// Places a view in the theme colour, as tall as the status bar, into the content root.
	private void addStatusBarView() {
		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(
				R.color.sevalo_theme_color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
		ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
		decorView.addView(view, params);
	}

	// Reads the hidden status_bar_height dimension id by reflection; any exception leaves the
	// height at 0, so the added view takes no space.
	public int getStatusBarHeight(BluetoothActivity context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	public void init() {
		addStatusBarView();
		handler = new Handler();
		myApplication = DriverApplication.getInstance();
		mFixedViewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
		bt_reserch = (Button) findViewById(R.id.bt_reserch);
		bt_reserch.setOnClickListener(this);
		rightImageView = (ImageView) findViewById(R.id.iv_phone_user);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("连接加油机");
		rightImageView.setVisibility(View.GONE);
		ivBack.setOnClickListener(this);
		tv_state = (TextView) findViewById(R.id.tv_state);
		mListView = (ListView) findViewById(R.id.ll_devs);
		// A tap while scanning does nothing; otherwise it shows the dialog, arms the 20 s timeout
		// and connects.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				currentFlag = position;
				final BluetoothDeviceBean mBluetoothDeviceBean = list
						.get(position);
				if (!scaning) {
					showProgressDialog();
					handler.postDelayed(dismssDialogRunnable, 20000);
					connectDevice(mBluetoothDeviceBean.getDevice());
				}
			}

		});
	}

	// With no BLE feature or no adapter, message 1 shows a toast and the activity finishes;
	// otherwise Bluetooth is switched on if it is off and a scan starts.
	private void checkBluetoothInit() {
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			myHandler.sendEmptyMessage(1);
			finish();
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			myHandler.sendEmptyMessage(1);
			finish();
		} else {
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}
			startScan();
		}
	}

	// Disconnects only when a scan is not already running; the list is cleared on every call, so a
	// rescan starts from an empty list.
	private void startScan() {
		if (!scaning) {
			scaning = true;
			disconnectDevice();
		}
		list.clear();
		scanPrevious21Version();

	}

	/**
	 * 停止扫描
	 */
	private void stopScan() {
		// Removing the pending stop runnable keeps an old timer from cutting a later scan short.
		scaning = false;
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		handler.removeCallbacks(stopScanRunnable);
	}

	/**
	 * 显示进度条
	 * */
	private void showProgressDialog() {
		// A new dialog is made on each tap; the field keeps only the latest, which later dismiss
		// calls act on.
		progressDialog = new MaterialDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
		progressDialog.setView(view).show();
	}

	/**
	 * 连接设备
	 * 
	 * @param device
	 */
	private void connectDevice(BluetoothDevice device) {
		// Any connection not in STATE_DISCONNECTED is closed first, so only one device is
		// connected at a time.
		currentDevAddress = device.getAddress();
		currentDevName = device.getName();
		if (BluetoothLeService.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
			BluetoothLeService.disconnect();
		}
		BluetoothLeService.connect(currentDevAddress, currentDevName,
				BluetoothActivity.this);
	}

	/**
	 * 断开连接
	 * */
	private void disconnectDevice() {
		BluetoothLeService.disconnect();
	}

	// The stop timer is posted before the scan starts, so the scan ends SCAN_PERIOD later.
	private void scanPrevious21Version() {
		handler.postDelayed(stopScanRunnable, SCAN_PERIOD);
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void scanAfter21Version() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bleScanner.stopScan(new ScanCallback() {
					@Override
					public void onScanResult(int callbackType, ScanResult result) {
						super.onScanResult(callbackType, result);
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
				BluetoothDeviceBean mDev = new BluetoothDeviceBean(
						result.getDevice(), result.getRssi());
				if (!list.contains(mDev)) {
					list.add(mDev);
				}
			}

		});
	}


	private BluetoothGattCharacteristic characteristic;
	
	public void setCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		this.characteristic = characteristic;
	}

	public BluetoothGattCharacteristic getCharacteristic() {
		return characteristic;
	}

	private void prepareGattServices(List<BluetoothGattService> gattServices) {
		prepareData(gattServices);
	}
	
	private boolean isDebugMode;

	// Gathers every service from each discovery; nothing here clears it, so it grows across
	// reconnects.
	private List<BluetoothService> BluetoothServicelist = 
			new ArrayList<>();

	// Skips the standard Generic Access (0x1800) and Generic Attribute (0x1801) services and names
	// the rest through GattAttributes, falling back to "UnkonwService". A null list returns before
	// message 3, so setup stops there.
	private void prepareData(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		List<BluetoothService> list = new ArrayList<BluetoothService>();
		for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString();
			if (uuid.equals("00001800-0000-1000-8000-00805f9b34fb"))
				continue;
			else if (uuid.equals("00001801-0000-1000-8000-00805f9b34fb"))
				continue;
			String name = GattAttributes.lookup(gattService.getUuid()
					.toString(), "UnkonwService");
			BluetoothService mService = new BluetoothService(name, gattService);
				list.add(mService);
				BluetoothServicelist.add(mService);
		}
		// The same list is stored on the application and on this activity before message 3 reads
		// it back from the application.
		DriverApplication.getInstance().setServices(list);
		setServices(list);
		myHandler.sendEmptyMessage(3);
		
	}

	// Asks BluetoothLeService to enable notifications for the chosen characteristic;
	// stopBroadcastDataNotify is the matching call that disables them.
	private void prepareBroadcastDataNotify(
			BluetoothGattCharacteristic characteristic) {
		final int charaProp = characteristic.getProperties();
		if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			BluetoothLeService.setCharacteristicNotification(
					characteristic, true);
		}
	}

	void stopBroadcastDataNotify(BluetoothGattCharacteristic characteristic) {
		final int charaProp = characteristic.getProperties();
		if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			BluetoothLeService.setCharacteristicNotification(
					characteristic, false);
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
	
	private static Map<String,String> stateMap = new HashMap<String,String>();
	static {
		stateMap.put("0", "正常状态");
		stateMap.put("1", "挂起状态");
	}
	
	// Rows hold the command in orderId and the serial in orderNo; queryOrderDetail finds rows by
	// orderNo, and the data branch reacts to rows whose orderId is "sendOrder".
	private void writeDataBase(String cmd, String serialNumber) {
		OrderDetail entity = new OrderDetail();
		entity.setOrderId(cmd);
		entity.setOrderNo(serialNumber);
		// "hh" is the 12-hour clock with no AM/PM marker, so 14:05 is stored as "02-05".
		entity.setCreateTime(new SimpleDateFormat("yyyy-MM-dd hh-mm")
				.format(new Date()));
		orderDetailDao.insert(entity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, first start included, so any earlier connection is dropped
		// whenever this screen returns.
		disconnectDevice();
	}

	@Override
	public void onDestroy() {
		// Notifications are stopped, the receiver is unregistered, a running scan is stopped and
		// the connection timeout is cancelled.
		super.onDestroy();
		stopNotifyOrIndicate();
		unregisterReceiver(mGattUpdateReceiver);
		if (scaning) {
			stopScan();
		}
		handler.removeCallbacks(dismssDialogRunnable);
	}

	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	private void stopNotifyOrIndicate() {
		if (notifyCharacteristic != null) {
			stopBroadcastDataNotify(notifyCharacteristic);
		}
	}

	// Handles broadcasts from BluetoothLeService, including connect, discovery, data, descriptor
	// write, characteristic error and success.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Connection alone does not finish setup: discovery is started, and the discovered
			// broadcast continues the flow.
			if ("com.quadanix.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				BluetoothLeService.discoverServices();
			} else if ("com.quadanix.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Cancelling the timeout first keeps it from disconnecting a connection that has
				// just succeeded.
				handler.removeCallbacks(dismssDialogRunnable);
				progressDialog.dismiss();
				prepareGattServices(BluetoothLeService.getSupportedGattServices());
			} else if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
				if (progressDialog != null)
					progressDialog.dismiss();
				DriverApplication.isConnection = false;
				Toast.makeText(BluetoothActivity.this, "Connect disconnect,please reconnect", Toast.LENGTH_LONG).show();
			}
				// Extras are read for every action, so the checks below run whatever the action
				// is.
				Bundle extras = intent.getExtras();
				if (action.equals("com.quadanix.bluetooth.le.ACTION_DATA_AVAILABLE")) {
					// The data branch needs both the value and the UUID extras; a broadcast
					// missing either is ignored.
					if (extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_BYTE_VALUE")&& extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_BYTE_UUID_VALUE")&& myApplication!=null) {
						BluetoothGattCharacteristic blurtoothGattCharacteristic = myApplication.getCharacteristic();
						String uuidRequired = blurtoothGattCharacteristic.getUuid().toString();
						String receivedUUID = intent.getStringExtra("com.quadanix.ble.backgroundservices.EXTRA_BYTE_UUID_VALUE");
						
						if(isDebugMode){
							byte[] array = intent.getByteArrayExtra("com.quadanix.ble.backgroundservices.EXTRA_BYTE_VALUE");
							// The bytes are turned into text with the platform default charset
							// before they are shown and decoded.
							Toast.makeText(BluetoothActivity.this, "返回数据："+new String(array), Toast.LENGTH_LONG).show();
							try {
								// R0 carries the status code; trID is looked up as an OrderDetail
								// orderNo.
								SepGerverData mSepGerverData = SepDecodeTool.decode(new String(array));
								String trID = mSepGerverData.getTrID();
								String state = mSepGerverData.getDataUnitList().get("R0");
								String s = mSepGerverData.getDataUnitList().get("Y4");
								Toast.makeText(BluetoothActivity.this, "返回状态："+state, Toast.LENGTH_LONG).show();
								
								if (!TextUtils.isEmpty(trID)) {
									OrderDetail mOrderDetail = queryOrderDetail(trID);
									// Returning here ends onReceive for this intent, so the
									// descriptor checks below are skipped too.
									if (mOrderDetail == null)
										return;
									if (mOrderDetail.getOrderId().equals("sendOrder")) {
										//获取加油机标识
										String postion = mOrderDetail.getPosition();
										if(TextUtils.isEmpty(postion)){
											return;
										}
										
										Toast.makeText(BluetoothActivity.this, "postion 未获取到", Toast.LENGTH_SHORT).show();
										
										// Payload is "state#position"; state "00" with position
										// "3" gives "00#3", posted under code "2702".
										String str = state+"#"+postion;
										EventBus.getDefault().post(new BaseEvent("2702", str));
										
										// If R0 was absent, state is null: the event carries
										// "null#…" and the switch throws NullPointerException,
										// which the catch below takes.
										switch (state) {
										case "00":
										
											Toast.makeText(BluetoothActivity.this, "成功", Toast.LENGTH_LONG).show();

											break;
										case "01":
											Toast.makeText(BluetoothActivity.this, "失败", Toast.LENGTH_LONG).show();

											break;
										case "02":
											Toast.makeText(BluetoothActivity.this, "校验错", Toast.LENGTH_LONG).show();

											break;
										case "03":
											Toast.makeText(BluetoothActivity.this, "失败，未知原因", Toast.LENGTH_LONG).show();

											break;
										}
									}else{
										Toast.makeText(BluetoothActivity.this, "返回机器状态："+state, Toast.LENGTH_LONG).show();
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
								if(uuidRequired.equalsIgnoreCase(receivedUUID)){
									byte[] array = intent.getByteArrayExtra("com.quadanix.ble.backgroundservices.EXTRA_BYTE_VALUE");
								}
						}
					}

				   if(extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE")&& extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID")){
					   BluetoothGattCharacteristic blurtoothGattCharacteristic = myApplication.getCharacteristic();
					   String uuidRequired = blurtoothGattCharacteristic.getUuid().toString();
					   String receivedUUID = intent.getStringExtra("com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID");
					   byte[] array = intent.getByteArrayExtra("com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE");
						if(!isDebugMode){
						   if(uuidRequired.equalsIgnoreCase(receivedUUID)){
						   }
					   }
					}
				}
			
			// Only a non-success GATT status is reported; a success result shows nothing.
			if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_DESCRIPTORWRITE_RESULT")) {
				if (extras.containsKey("descriptor_write_result")) {
					int result = extras.getInt("descriptor_write_result");
					if (result != BluetoothGatt.GATT_SUCCESS) {
						Toast.makeText(BluetoothActivity.this, "Operation failure", Toast.LENGTH_SHORT).show();
					}
				}
			}
			if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR")) {
				if (extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE")) {
					String err = extras.getString("com.quadanix.ble.backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE");
					System.out.println("GattDetailActivity---------------------->err:" + err);
					Toast.makeText(BluetoothActivity.this, "GattDetailActivity---------------------->err:" + err, Toast.LENGTH_LONG).show();
				}
			}
			
			if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_CHARACTERISTIC_SUCCESS")) {
					Toast.makeText(BluetoothActivity.this, "写入成功", Toast.LENGTH_LONG).show();
			}
			if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
			}
		}
	};

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			try {
				JSONObject obj = new JSONObject(response);
				 pwd = obj.getJSONObject("items").getString("pwd");
			} catch (JSONException e) {
				e.printStackTrace();
				tipDialog.setTipText("获取蓝牙密码失败");
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		tipDialog.setTipText("获取蓝牙密码失败");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
