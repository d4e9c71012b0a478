/*
 * Handles JPush broadcasts: onReceive logs every intent's extras through printBundle, then
 * branches on the action, and only custom messages go on to initNoti. initNoti wakes the screen
 * through onAwaken and parses the JSON in EXTRA_EXTRA. It then posts an EventBus BaseEvent whose
 * code depends on the message type, and shows a notification that opens MainActivity,
 * ChipOrderActivity or AllOrderActivity, with a sound chosen from the payload. The static counter
 * jpushID is shared by all branches and serves as the notification id, so each custom message is
 * shown under a new id instead of replacing the last one.
 */
package com.quadanix.jpush.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.quadanix.MainActivity;
import com.quadanix.R;
import com.quadanix.activity.AllOrderActivity;
import com.quadanix.activity.chip.ChipOrderActivity;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.TTSController;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
@SuppressLint("NewApi")
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	protected TTSController mTtsManager;
	/**
	 * Replaced by a new wake lock on every onAwaken call; only the most recent one is referenced
	 * here.
	 */
	private PowerManager.WakeLock mWakeLock;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Logged before the action is dispatched, so the full extras show up for every action,
		// including unhandled ones.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// Each branch compares with the constant first, so a null action falls through to the
		// unhandled branch instead of throwing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] Registration Id : " + regId);

		} else
		// 接收到推送下来的自定义消息
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] msg: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Only custom messages build a local notification; notifications that JPush displays
			// itself are just counted in the next branches.
			initNoti(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] ");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// Advancing the shared counter here also moves the next custom notification's id: one
			// message (id 1), then one received notification (counter 2), then another message
			// gives id 3.
			jpushID++;
			Log.d(TAG, "[MyReceiver] : " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] open noti");
			// 打开了一个推送下来的通知
			jpushID++;

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 显示内容
	private static String printBundle(Bundle bundle) {
		// Builds one "key, value" line per extra. The two JPush keys stored as int and boolean are
		// read with their typed getters, because getString returns null for a value of another
		// type.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra string is logged and skipped, so it adds no line.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					// Each top-level key of the extra JSON becomes its own line, labelled with the
					// bundle key; a nested value is printed by optString as its JSON text.
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A malformed extra only loses its own lines; the loop carries on with the
					// remaining keys.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	/**
	 * Static, so its value persists across receiver instances in the process. It starts at 0, so
	 * the first custom notification gets id 1 unless other events advanced it earlier.
	 */
	private static int jpushID = 0;

	/**
	 * 初始化通知信息
	 * @param context
	 * @param bundle
	 */
	@SuppressLint("NewApi")
	private void initNoti(Context context, Bundle bundle) {
		// Incremented first, so the notify call at the end of whichever branch runs uses a new id.
		jpushID++;
		// 创建一个通知
		Notification n = new Notification(R.drawable.drivcelogo, context.getResources().getString(R.string.app_name),
				System.currentTimeMillis());
		// Every branch later overwrites this with DEFAULT_VIBRATE by plain assignment.
		n.defaults = Notification.DEFAULT_LIGHTS;
		String orderMessage = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// The screen is woken before the payload is parsed, so it lights up even when parsing
		// fails and no notification is shown.
		onAwaken(context);
		try {
			// Any JSON or missing-key failure below jumps to the catch at the end; notify is the
			// last call in each branch, so no notification is shown for such a payload.
			JSONObject jsonObject = new JSONObject(orderMessage);
			Log.d(context.getResources().getString(R.string.app_name), jsonObject.toString());
			String typeStr = jsonObject.getString("type");
			// "type" selects the branch: "0" is a plain message, "3" a chip request, and any other
			// value is treated as an order.
			if (typeStr.equals("0")) {
				// 推送自定义信息类型定位
				String contentStr = jsonObject.getString("content");
				// Listeners receive the content under event code "100" before the notification is
				// shown.
				EventBus.getDefault().post(new BaseEvent("100", contentStr));
				Intent intents = new Intent(context, MainActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intents, Intent.FLAG_ACTIVITY_NEW_TASK);
				// visibility is set only on API 21 and up, where the field exists.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					n.visibility = Notification.VISIBILITY_PRIVATE;
				}
				// The Builder round trip returns a new Notification, so the flags and defaults
				// assigned next apply to that new object.
				n = setLatestEventInfo(n, context, context.getResources().getString(R.string.app_name),
						bundle.getString(JPushInterface.EXTRA_TITLE), contentIntent);
				// Tapping the notification dismisses it.
				n.flags = Notification.FLAG_AUTO_CANCEL;
				n.defaults = Notification.DEFAULT_VIBRATE;
				NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNM.notify(jpushID, n);
			} else if (typeStr.equals("3")) {
				// 芯片申请通知
				String chipType = jsonObject.getString("chipType");
				// chipType goes out under event code "12" and is also handed to ChipOrderActivity
				// as the "chipType" extra.
				EventBus.getDefault().post(new BaseEvent("12", chipType));
				Intent intents = new Intent(context, ChipOrderActivity.class);
				intents.putExtra("chipType", chipType);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intents, Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					n.visibility = Notification.VISIBILITY_PRIVATE;
				}
				n = setLatestEventInfo(n, context, context.getResources().getString(R.string.app_name),
						bundle.getString(JPushInterface.EXTRA_TITLE), contentIntent);
				n.flags = Notification.FLAG_AUTO_CANCEL;
				n.defaults = Notification.DEFAULT_VIBRATE;
				// 提示音按资源 ID 引用
				if (chipType.equals("3")) {
					n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099648");
				} else if (chipType.equals("2")) {
					n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099649");
				}
				NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNM.notify(jpushID, n);
			} else {
				// get().toString() accepts numbers as well as strings, so a JSON 1 still equals
				// "1" below; a missing key throws here, before any event or notification is
				// posted.
				String orderType = jsonObject.get("orderType").toString();
				String payMethod = jsonObject.get("payMethod").toString();
				String is_delete = jsonObject.get("is_delete").toString();
				Intent intents = new Intent(context, AllOrderActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intents,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					n.visibility = Notification.VISIBILITY_PRIVATE;
				}
				n = setLatestEventInfo(n, context, context.getResources().getString(R.string.app_name),
						bundle.getString(JPushInterface.EXTRA_TITLE), contentIntent);
				n.flags = Notification.FLAG_AUTO_CANCEL;
				n.defaults = Notification.DEFAULT_VIBRATE;
				// Code "1" is posted for every order push, before the sound is chosen; the "Jpush"
				// event below is sent only when is_delete is "4".
				EventBus.getDefault().post(new BaseEvent("1"));
				// is_delete "0" chooses the sound by orderType and payMethod, "4" has its own
				// sound, and any other value leaves no sound. For example, orderType "1" with
				// payMethod "3" passes the 5/8 and 7 checks and takes the orderType "1" fallback.
				if (is_delete.equals("0")) {
					switch (orderType) {
					case "0":
						// payMethod 5 or 8, and payMethod 7, map to the same two sounds for
						// orderType "0" and "1"; only the fallback sound differs.
						if (payMethod.equals("5") || payMethod.equals("8")) {
							n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099651");
						} else if (payMethod.equals("7")) {
							n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099652");
						} else {
							n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099650");
						}
						break;
					case "1":

						if (payMethod.equals("5") || payMethod.equals("8")) {
							n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099651");
						} else if (payMethod.equals("7")) {
							n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099652");
						} else {
							n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099653");
						}
						break;
					// orderType "2" ignores payMethod; orderTypes not listed here get no sound.
					case "2":
						n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099654");
						break;
					default:
						break;
					}
				} else if (is_delete.equals("4")) {
					n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099655");
					EventBus.getDefault().post(new BaseEvent("Jpush"));
				}
				
				NotificationManager mNM = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNM.notify(jpushID, n);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/** The removed Notification.setLatestEventInfo, through Notification.Builder. */
	private static Notification setLatestEventInfo(Notification n, Context context, CharSequence title,
			CharSequence text, PendingIntent contentIntent) {
		// recoverBuilder creates a Builder from n, and build() returns a new Notification; callers
		// must use the return value, not the instance they passed in.
		return Notification.Builder.recoverBuilder(context, n).setContentTitle(title).setContentText(text)
				.setContentIntent(contentIntent).build();
	}
	/**
	 * Holds a bright-screen wake lock for ten seconds. ON_AFTER_RELEASE keeps the screen on briefly after release.
	 * Needs the WAKE_LOCK permission.
	 */
	private void onAwaken(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "test");
		// The timed acquire releases itself after 10,000 ms, so no release call is needed.
		mWakeLock.acquire(10 * 1000);
	}


}
