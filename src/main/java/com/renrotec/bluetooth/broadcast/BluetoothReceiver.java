/*
 * Receives broadcasts from the BLE background service and bond-state changes and turns them into
 * EventBus events. Data frames are decoded by SepDecodeTool into a transaction id and a map of
 * data units. Error codes in R0 and Y5 are posted as "2704" messages and set the flag field. Each
 * reply that matches a stored order is saved as a new OrderDetail row. When no error was flagged,
 * the reply is also matched against the command stored for that transaction, and an event for that
 * command is posted. A GATT disconnect clears DriverApplication.isConnection and posts sticky
 * events "9999" and "9998", and a completed bond posts sticky "9997".
 */
package com.renrotec.bluetooth.broadcast;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadanix.application.DriverApplication;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.greendao.OrderDetailDao;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.SepDecodeTool;
import com.quadanix.utils.SepGerverData;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The two static fields are read once from DriverApplication when the class is initialised and are
 * shared by every receiver instance.
 */
@SuppressLint("NewApi") public class BluetoothReceiver extends BroadcastReceiver {
	private static DriverApplication application = DriverApplication.getInstance();
	private static OrderDetailDao orderDetailDao = DriverApplication.orderDetailDao;
	private String middleStr = "";
	/**
	 * Reset at the start of each getMessage and set by showRoError or checkError when the reply
	 * reports an error. It decides whether saveAndmatching runs, and because it is shared across
	 * calls, getMessage is synchronized.
	 */
	private boolean flag = false;

	@Override public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		BluetoothGattCharacteristic characteristic;
		// The byte payload is turned into a String with the platform default charset and handed to
		// getMessage.
		if (action.equals("com.quadanix.bluetooth.le.ACTION_DATA_AVAILABLE")) {
			if (extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_BYTE_VALUE") && extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_BYTE_UUID_VALUE")) {
				byte[] array = intent.getByteArrayExtra("com.quadanix.ble.backgroundservices.EXTRA_BYTE_VALUE");
				String frame = new String(array);
				getMessage(frame, context);
			}
			if (extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE") && extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID")) {
				characteristic = DriverApplication.getInstance().getCharacteristic();
				String character_UUID = characteristic.getUuid().toString();
				String character_rev_UUID = intent.getStringExtra("com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID");
				byte[] array = intent.getByteArrayExtra("com.quadanix.ble.backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE");
			}
		}

		if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_DESCRIPTORWRITE_RESULT")) {
			if (extras.containsKey("descriptor_write_result")) {
				int retState = extras.getInt("descriptor_write_result");
			}
		}

		if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR")) {
			if (extras.containsKey("com.quadanix.ble.backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE")) {
				String err = extras.getString("com.quadanix.ble.backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE");
				System.out.println("GattDetailActivity---------------------->err:" + err);
			}
		}

		if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_CHARACTERISTIC_SUCCESS")) {
		}

		// Only BOND_BONDED produces an event, and the other bond states do nothing.
		if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
			final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
			switch (state) {
				case BluetoothDevice.BOND_BONDED:
					EventBus.getDefault().postSticky(new BaseEvent("9997"));
					break;
				case BluetoothDevice.BOND_BONDING:
					break;
				case BluetoothDevice.BOND_NONE:
					break;
				default:
					break;
			}
		}

		// Both events are posted sticky, so subscribers that register after the disconnect still
		// receive them.
		if (action.equals("com.quadanix.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			DriverApplication.isConnection = false;
			EventBus.getDefault().postSticky(new BaseEvent("9999"));
			EventBus.getDefault().postSticky(new BaseEvent("9998"));
		}
	}

	private synchronized void getMessage(String frame, Context mContext) {
		flag = false;
		try {
			// Any exception in this method or its helpers, including a decode failure, is caught
			// and reported as a "2704" event instead of propagating.
			SepGerverData mSepGerverData = SepDecodeTool.decode(frame);
			String workNum = mSepGerverData.getTrID();
			// R0 carries the status code of the reply
			String TrState = mSepGerverData.getDataUnitList().get("R0");
			// The error checks run before the save so that flag reflects this frame by the time
			// the matching step is decided.
			showRoError(TrState);
			checkError(mSepGerverData);
			// A frame without a transaction id or R0 value is not stored and produces a "2704"
			// message instead.
			if (!TextUtils.isEmpty(workNum) && !TextUtils.isEmpty(TrState)) {
				// The save runs even when an error was flagged, and only the matching step is
				// skipped.
				save(mSepGerverData, frame);
				if (!flag) {
					saveAndmatching(mSepGerverData);
				}
			} else {
				EventBus.getDefault().post(new BaseEvent("2704", "\u72b6\u6001\u7801\u6216\u6d41\u6c34\u53f7\u4e3a\u7a7a"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new BaseEvent("2704", "\u534f\u8bae\u89e3\u6790\u5f02\u5e38"));
		}
	}

	private void showRoError(String TrState) {
		// Each of the codes "01" to "09" posts a fixed "2704" message and sets flag. Any other
		// value leaves flag unchanged.
		switch (TrState) {
			case "03":
				EventBus.getDefault().post(new BaseEvent("2704", "\u5931\u8d25\uff0c\u672a\u77e5\u539f\u56e0"));
				flag = true;
				break;
			case "04":
				EventBus.getDefault().post(new BaseEvent("2704", "\u5931\u8d25\uff0c\u52a0\u6cb9\u673a\u6709\u8ba2\u5355\u672a\u6267\u884c\u5b8c"));
				flag = true;
				break;
			case "05":
				EventBus.getDefault().post(new BaseEvent("2704", "\u5931\u8d25\uff0c\u4e0b\u53d1\u8ba2\u5355\u65f6\u5019\u52a0\u6cb9\u673a\u5fd9 "));
				flag = true;
				break;
			case "06":
				EventBus.getDefault().post(new BaseEvent("2704", "\u5931\u8d25\uff0c\u4e0b\u53d1\u8ba2\u5355\u7684\u65f6\u5019\uff0c\u52a0\u6cb9\u673a\u5355\u4ef7\u9519"));
				flag = true;
				break;
			case "07":
				EventBus.getDefault().post(new BaseEvent("2704", "\u53d6\u6d88\u52a0\u6cb9\u673a\u8ba2\u5355\u5931\u8d25\uff0c\u6b63\u5728\u52a0\u6cb9/\u5df2\u52a0/\u4e0d\u5b58\u5728"));
				flag = true;
				break;
			case "08":
				EventBus.getDefault().post(new BaseEvent("2704", "\u6302\u8d77\u72b6\u6001\uff0c\u4e0d\u5141\u8bb8\u4e0b\u5355"));
				flag = true;
				break;
			case "09":
				EventBus.getDefault().post(new BaseEvent("2704", "\u8ba2\u5355\u8f66\u724c\u4e0e\u8bbe\u5b9a\u8f66\u724c\u4e0d\u4e00\u81f4"));
				flag = true;
				break;
			case "01":
				EventBus.getDefault().post(new BaseEvent("2704", "\u5931\u8d25"));
				flag = true;
				break;
			case "02":
				EventBus.getDefault().post(new BaseEvent("2704", "\u6821\u9a8c\u9519"));
				flag = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Looks up the stored order by transaction id and, if one exists, appends a new row with the
	 * same order id, this transaction id, the raw frame as position and the current time.
	 * Transactions without a stored order are not recorded.
	 */
	private void save(SepGerverData mSepGerverData, String frame) {
		String orderNo = mSepGerverData.getTrID();
		OrderDetail mOrderDetail = application.queryOrderDetail(orderNo);
		if (mOrderDetail != null) {
			String cmd = mOrderDetail.getOrderId();
			OrderDetail resaultOrderDetail = new OrderDetail();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			resaultOrderDetail.setCreateTime(formatter.format(curDate));
			resaultOrderDetail.setOrderId(cmd);
			resaultOrderDetail.setOrderNo(orderNo);
			resaultOrderDetail.setPosition(frame);
			orderDetailDao.insert(resaultOrderDetail);
		}
	}

	private void saveAndmatching(SepGerverData mSepGerverData) {
		String State = mSepGerverData.getDataUnitList().get("R0");
		String orderNo = mSepGerverData.getTrID();
		OrderDetail mOrderDetail = application.queryOrderDetail(orderNo);
		// the stored order id holds the command that was sent
		String cmd = mOrderDetail.getOrderId();
		// "query" and any unknown command post nothing.
		switch (cmd) {
			case "query":
				break;
			case "sendOrder":
				// Characters 30 through 50 (21 characters) of the stored position are taken as the
				// order number and posted under "2702" as "number#state". With R0 "00", for
				// example, the payload is those 21 characters followed by "#00".
				String orderNumber = mOrderDetail.getPosition().substring(30, 51);
				EventBus.getDefault().post(new BaseEvent("2702", orderNumber + "#" + State));
				break;
			case "reset":
				String resetyamzhi = mSepGerverData.getDataUnitList().get("Y4");
				String resetyamzt = mSepGerverData.getDataUnitList().get("T1");
				// Reset replies post only the R0 state under "2711". Cancel replies below do the
				// same under "2710".
				EventBus.getDefault().post(new BaseEvent("2711", State));
				break;
			case "cancle":
				String yamzhi = mSepGerverData.getDataUnitList().get("Y4");
				String yamzt = mSepGerverData.getDataUnitList().get("T1");
				EventBus.getDefault().post(new BaseEvent("2710", State));
				break;
			case "suspend":
				// Suspend and unsuspend confirmations post fixed "2704" messages carrying no reply
				// data.
				EventBus.getDefault().post(new BaseEvent("2704", "\u6302\u8d77\u6307\u4ee4\u4e0b\u53d1\u6210\u529f"));
				break;
			case "unsuspend":
				EventBus.getDefault().post(new BaseEvent("2704", "\u53d6\u6302\u6307\u4ee4\u4e0b\u53d1\u6210\u529f"));
				break;
			default:
				break;
		}
	}

	private void checkError(SepGerverData mSepGerverData) {
		// Y5 carries the error code of the dispenser
		String errorCode = mSepGerverData.getDataUnitList().get("Y5");
		// A missing or empty Y5 reports nothing. Codes "01" to "03" post a "2704" message and set
		// flag, which suppresses the matching step.
		if (!TextUtils.isEmpty(errorCode)) {
			switch (errorCode) {
				case "01":
					EventBus.getDefault().post(new BaseEvent("2704", "\u52a0\u6cb9\u673a\u901a\u8baf\u5f02\u5e38\uff0c\u6267\u884c\u4e0d\u6210\u529f"));
					flag = true;
					break;
				case "02":
					EventBus.getDefault().post(new BaseEvent("2704", "\u8ba2\u5355\u8f66\u724c\u4e0e\u8bbe\u5b9a\u8f66\u724c\u4e0d\u4e00\u81f4"));
					flag = true;
					break;
				case "03":
					EventBus.getDefault().post(new BaseEvent("2704", "\u4f20\u53c2\u6570\u4e0d\u6b63\u786e\uff0c\u6267\u884c\u5931\u8d25"));
					flag = true;
					break;
				default:
					break;
			}
		}
	}
}
