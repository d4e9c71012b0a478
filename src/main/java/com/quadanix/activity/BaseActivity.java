/*
 * Shared base for the app's screens. On creation it registers with EventBus, checks once per
 * process for a newer app version, builds a tip dialog, a logout dialog and a floating control
 * dialog, and, for auto-login users, asks the server whether suspending is allowed. The floating
 * dialog's buttons go through onClick to the suspend, unsuspend, reset and clear commands. Each
 * command writes a frame from Utils.getStateInfo to the Bluetooth characteristic held in
 * DriverApplication, then records it with svae. EventBus string codes handled in onEventMainThread
 * open or close the dialogs, and subclasses supply initView, which runs after every setContentView
 * call.
 */
package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;

import com.android.baselibrary.utils.SharedUtils;
import com.android.baselibrary.widget.swipeback.SwipeBackActivityHelper;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.application.DriverApplication;
import com.quadanix.bluetooth.service.Circular;
import com.quadanix.bluetooth.utils.Utils;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.Update;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.IdGenarator;
import com.quadanix.view.LoginOutDialog;
import com.quadanix.view.TipDialog;
import com.quadanix.view.TipDialog.TipCallBack;
import com.quadanix.view.TipDialog.TipCancelBack;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import com.quadanix.utils.HttpAddress;

/**
 * Base activity that every screen extends; it is its own click listener, so the floating dialog's
 * buttons and any subclass view with id iv_back are dispatched through onClick.
 */
@SuppressLint("InlinedApi")
public abstract class BaseActivity extends FragmentActivity implements OnClickListener {
    /**
     * One tip dialog per activity, reused by showTip, the event handler and onClick; each use
     * replaces its text and, where set, its callbacks.
     */
    public TipDialog tipDialog;
    private SwipeBackActivityHelper mHelper;
    /**
     * Static, so it is shared by all instances: the first onCreate in the process runs
     * checkVersion and clears it, and later activities skip the version check.
     */
    private static boolean isload = true;
    private SharedPreferences sharedPreferences;
    private String token;
    /**
     * Per instance and initially true, so every newly created activity whose user is
     * auto-logged-in sends its own permission request; it turns false only after a successful
     * response.
     */
    private boolean isFristRquestHook = true;
    /**
     * Stays false until the permission response carries ishook "0"; the suspend and unsuspend
     * buttons check it.
     */
    private boolean isHook = false;
    private boolean is_suspend = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; without that pairing EventBus
        // would keep delivering to, and holding, destroyed activities.
        EventBus.getDefault().register(this);
        // Window features must be requested before content is set, which holds because subclasses
        // call setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        token = SharedUtils.getInstance(this).getString("token", null);
        // Example: the first screen opened runs checkVersion, and a second screen opened later
        // finds isload already false.
        if (isload) {
            checkVersion();
            isload = false;
        }
        // Translucent status and navigation bars are applied only when the real and usable display
        // sizes match, that is, when no on-screen key bar takes up space.
        if (!hasSoftKeys(getWindowManager())) {
            inittitle();
        }
        // The dialogs are built before request() because its success callback may call showTip,
        // which needs tipDialog.
        loginOutDialog = new LoginOutDialog(this);
        tipDialog = new TipDialog(this);
        initDialog();
        // The permission request is sent only when the saved isAutoLogin flag is true.
        if (isFristRquestHook && getIsLogin()) {
            request();
        }
        DriverApplication.getInstance().addActivity(this);
        //初始化
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //设置false，手动添加onPause,onResume方法
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Reads the isAutoLogin preference and returns false when it was never saved.
     */
    private boolean getIsLogin() {
        return SharedUtils.getInstance(getApplicationContext()).getBoolean("isAutoLogin", false);
    }

    //悬浮dialog控件
    private Dialog mDialog;
    private View mFloatLayout;
    private Circular circular;
    private ImageView iv_suspend, iv_unsuspend, iv_rest, iv_buletooth, termination, close;
    private TextView tv_termination, tv_buletooth;

    /**
     * Inflates the termination layout into mDialog and wires its buttons. Apart from close, every
     * button uses the activity as listener, so onClick matches it by id.
     */
    private void initDialog() {
        mDialog = new Dialog(BaseActivity.this, R.style.dialog);
        mDialog.setCancelable(false);
        mFloatLayout = LayoutInflater.from(BaseActivity.this).inflate(R.layout.termination, null);
        mDialog.setContentView(mFloatLayout);
        circular = (Circular) mFloatLayout.findViewById(R.id.circular);
        close = (ImageView) mFloatLayout.findViewById(R.id.close);
        //设置关闭按钮响应事件
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                tv_termination.getText().toString();
                tv_buletooth.getText().toString();

                iv_suspend.getBackground();
                // EventBus delivers "2709" to every registered BaseActivity, so each one hides its
                // own floating dialog, not only this one.
                EventBus.getDefault().post(new BaseEvent("2709"));
                mDialog.dismiss();
            }
        });
        termination = (ImageView) mFloatLayout.findViewById(R.id.termination);
        tv_termination = (TextView) mFloatLayout.findViewById(R.id.tv_termination);
        iv_suspend = (ImageView) mFloatLayout.findViewById(R.id.iv_suspend);
        iv_unsuspend = (ImageView) mFloatLayout.findViewById(R.id.iv_unsuspend);
        iv_rest = (ImageView) mFloatLayout.findViewById(R.id.iv_reset);
        iv_buletooth = (ImageView) mFloatLayout.findViewById(R.id.iv_buletooth);
        tv_buletooth = (TextView) mFloatLayout.findViewById(R.id.tv_buletooth);
        iv_buletooth.setOnClickListener(this);
        iv_suspend.setOnClickListener(this);
        iv_unsuspend.setOnClickListener(this);
        termination.setOnClickListener(this);
        iv_rest.setOnClickListener(this);
    }

    /**
     * Sends the saved token and the tankerId (empty if none is saved) to AUTHORITY_CHECK. The
     * answer is read from items.ishook.
     */
    private void request() {
        Map<String, String> params = new HashMap<>();
        String token = SharedUtils.getInstance(getApplicationContext()).getString("token", null);
        params.put("token", token);
        params.put("tankId", SharedUtils.getInstance(getApplicationContext()).getString("tankerId", ""));
        OKHttpUtils_new.postAsync(this, HttpAddress.AUTHORITY_CHECK, params, new ResultCallBack() {
            @Override
            public void onSuccess(String response, int flag) {
                // If parsing fails, ishook stays null, a tip is shown, and isHook becomes false.
                // Example: {"items":{"ishook":"0"}} gives true, while "1" or a missing field gives
                // false.
                String ishook = null;
                try {
                    ishook = new JSONObject(response).getJSONObject("items")
                            .getString("ishook");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showTip("获取挂起权限失败");
                }
                //返回 0 表示有挂起权限
                if ("0".equals(ishook)) {
                    //表示挂有权限
                    isHook = true;
                } else {
                    isHook = false;
                }
                // Cleared after any successful response, even one that failed to parse. The
                // failure callback leaves both flags unchanged.
                isFristRquestHook = false;
            }

            @Override
            public void onFailure(Request request, Exception e, int flag) {

            }
        }, false, 1);
    }

    private LoginOutDialog loginOutDialog;


    /**
     * Logs a sent command as an OrderDetail row. The serial number goes in orderNo, the command
     * label in orderId and the frame in position. The pattern's hh gives hours 01 to 12 with no
     * AM/PM marker, so 14:05 is stored as 02:05.
     */
    private void svae(String trID, String cmd, String position) {
        OrderDetail resaultOrderDetail = new OrderDetail();
        String time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
        resaultOrderDetail.setCreateTime(time);
        resaultOrderDetail.setOrderNo(trID);
        resaultOrderDetail.setOrderId(cmd);
        resaultOrderDetail.setPosition(position);
        DriverApplication.orderDetailDao.insert(resaultOrderDetail);
    }

    /**
     * Sends a state query with code "01". The same serial number goes into both the frame and the
     * log row, so the two can be matched. Writing comes before enabling notifications.
     */
    public void queryState() {
        String serialNumber = IdGenarator.serialNumber();
        String data = Utils.getStateInfo("01",
                serialNumber);
        Utils.write(data, DriverApplication.writeCharacteristic, true, getApplicationContext());
        Utils.notify(DriverApplication.notifyCharacteristic, getApplicationContext());
        svae(serialNumber, "query", data);
    }

    /**
     * Same steps as queryState but with code "02" and the label "suspend"; onClick calls it only
     * while connected and with isHook true.
     */
    public void suspend() {
        String serialNumber = IdGenarator.serialNumber();
        String data = Utils.getStateInfo("02", serialNumber);
        Utils.write(data, DriverApplication.writeCharacteristic, true, getApplicationContext());
        Utils.notify(DriverApplication.notifyCharacteristic, getApplicationContext());
        svae(serialNumber, "suspend", data);
    }

    /**
     * Same steps with code "03" and the label "unsuspend"; onClick applies the same connection and
     * permission checks.
     */
    public void unsuspend() {
        String serialNumber = IdGenarator.serialNumber();
        String data = Utils.getStateInfo("03", serialNumber);
        Utils.write(data, DriverApplication.writeCharacteristic, true, getApplicationContext());
        Utils.notify(DriverApplication.notifyCharacteristic, getApplicationContext());
        svae(serialNumber, "unsuspend", data);
    }

    /**
     * Sends code "14", labelled "reset"; onClick requires only a connection, with no permission
     * check.
     */
    private void reset() {
        String serialNumber = IdGenarator.serialNumber();
        String data = Utils.getStateInfo("14", serialNumber);
        Utils.write(data, DriverApplication.writeCharacteristic, true, getApplicationContext());
        Utils.notify(DriverApplication.notifyCharacteristic, getApplicationContext());
        svae(serialNumber, "reset", data);
    }

    /**
     * Compares getRealMetrics (the whole panel) with getMetrics (the area apps receive). Example:
     * real 1080x1920 against usable 1080x1794 leaves 126 px, so it returns true. getRealMetrics
     * needs API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Requests translucent status and navigation bars on KitKat and later; on older versions it
     * does nothing.
     */
    private void inittitle() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
    }

    /**
     * Called from both setContentView overloads, so implementations can look up views from the
     * layout just set.
     */
    public abstract void initView();

    /**
     * Shows the tip first and then sets the text; any image or callbacks left from an earlier use
     * stay in place.
     */
    public void showTip(String titleStr) {
        tipDialog.show();
        tipDialog.setTipText(titleStr);
    }

    public TipDialog getTipDialog() {
        return tipDialog;
    }

    public void setCancelVisiable(int vis) {
        tipDialog.setCancelVisiable(vis);
    }

    /**
     * If the tip is already showing, it is dismissed and shown again, then given the new text and
     * image.
     */
    public void showTip(String titleStr, int resId) {
        if (tipDialog.getDialog().isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog.show();
        tipDialog.setTipText(titleStr);
        tipDialog.setTipImag(resId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initView();
    }

    /**
     * Sends the "com.liang.lib.ACTIVE_NUMBER" broadcast with msg 2; onStop sends the same action
     * with msg 1.
     */
    @Override
    protected void onResume() {
        // Paired with MobclickAgent.onPause in onPause, because automatic duration tracking is
        // turned off in onCreate.
        MobclickAgent.onResume(this);
        Intent intent = new Intent();
        intent.setAction("com.liang.lib.ACTIVE_NUMBER");
        intent.putExtra("msg", 2);
        sendBroadcast(intent);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Intent intent = new Intent();
        intent.setAction("com.liang.lib.ACTIVE_NUMBER");
        intent.putExtra("msg", 1);
        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onDestroy() {
        // Unregisters from EventBus to match onCreate, and dismisses the tip dialog, since a
        // dialog still showing when its activity is destroyed leaks its window.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        tipDialog.dismiss();
    }

    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * When the activity's own view tree has no view with this id and a swipe-back helper is set,
     * the helper is searched; otherwise the first result, possibly null, is returned.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);

        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    /**
     * Runs for every registered BaseActivity. "100" shows the logout dialog, "2704" shows a tip
     * with the event text, "2708" and "2709" show and hide the floating dialog, and "9998" offers
     * a Bluetooth reconnect. "2701" and unknown codes do nothing.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        String msg = event.getMsg();
        switch (msg) {
            case "100":
                // The dialog is shown before its text is set, the same order showTip uses.
                loginOutDialog.show();
                loginOutDialog.contentText(event.getContentStr());
                break;
            case "2701":
                break;
            case "2704":
                tipDialog.show();
                tipDialog.setTipText(event.getContentStr());
                tipDialog.setSureText("确定");
                tipDialog.setTipCallBack(new TipCallBack() {
                    @Override
                    public void know() {
                        tipDialog.dismiss();
                    }
                });
                break;

            case "2708":
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
                break;

            case "2709":
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;

            case "2710":
                // Only the content "00" produces the success tip; any other value is ignored
                // without a message.
                if (event.getContentStr().equals("00")) {

                    tipDialog.show();
                    tipDialog.setTipText("清空加油机指令下发成功");
                    tipDialog.setSureText("确定");
                    tipDialog.setTipCallBack(new TipCallBack() {
                        @Override
                        public void know() {
                            tipDialog.dismiss();
                        }
                    });
                }

                break;

            case "2711":
                // Same rule as "2710": only the content "00" shows the success tip, here through
                // showTip.
                if (event.getContentStr().equals("00")) {
                    showTip(" 恢复出厂加油机指令下发成功");

                }
                break;

            case "9998":
                tipDialog.show();
                tipDialog.setTipText("连接加油机蓝牙断开，请重连");
                tipDialog.setSureText("确定");
                tipDialog.setTipCallBack(new TipCallBack() {
                    @Override
                    public void know() {
                        // Confirming opens BluetoothActivityTest and leaves the tip open; only
                        // cancel dismisses it.
                        startActivity(new Intent(BaseActivity.this, BluetoothActivityTest.class));
                    }
                });
                tipDialog.setCancelText("取消");
                tipDialog.setTipCancelBack(new TipCancelBack() {
                    @Override
                    public void cancle() {
                        tipDialog.dismiss();
                    }
                });
                break;


        }
    }


    /**
     * Handles iv_back by finishing the screen. The floating dialog's buttons act only while
     * DriverApplication.isConnection is true; otherwise a tap does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_suspend:
                //挂起
                if (DriverApplication.isConnection) {
                    //连接
                    if (isHook) {
                        suspend();
                    } else {
                        // After a denial the button is made unclickable, so later taps are ignored
                        // for this dialog even if permission is granted afterwards.
                        iv_suspend.setClickable(false);
                        showTip("您没有挂起权限");

                    }
                }
                break;

            case R.id.iv_buletooth:
                //设置是否开启蓝牙

                final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Toggles the adapter. Disabling also marks the connection as lost, while enabling
                // leaves isConnection unchanged. The label then names the action the next tap will
                // take.
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                    DriverApplication.isConnection = false;
                    tv_buletooth.setText("打开蓝牙");
                    iv_buletooth.setImageResource(R.drawable.buletooth_p);
                } else {
                    mBluetoothAdapter.enable();
                    tv_buletooth.setText("关闭蓝牙");
                    iv_buletooth.setImageResource(R.drawable.buletooth_u);
                }
                break;

            case R.id.termination:
                //清空加油机
                if (DriverApplication.isConnection) {
                    tipDialog.show();
                    tipDialog.setTipText("清空加油机？");
                    tipDialog.setSureText("确定");
                    // The clear command (code "11", logged as "cancle") is sent only after the
                    // user confirms in the tip dialog.
                    tipDialog.setTipCallBack(new TipCallBack() {
                        @Override
                        public void know() {
                            String serialNumber = IdGenarator.serialNumber();
                            String data = Utils.getStateInfo("11", serialNumber);
                            Utils.write(data, DriverApplication.writeCharacteristic, true, getApplicationContext());
                            Utils.notify(DriverApplication.notifyCharacteristic, getApplicationContext());
                            svae(serialNumber, "cancle", data);
                        }
                    });
                }
                break;
            case R.id.iv_unsuspend:
                //不挂起
                if (DriverApplication.isConnection) {
                    // Same permission rule as suspend: isHook must be true, or the button is
                    // disabled and a tip shown.
                    if (isHook) {
                        unsuspend();
                    } else {
                        iv_unsuspend.setClickable(false);
                        showTip("您没有取挂权限");

                    }
                }
                break;
            case R.id.iv_reset:
                //恢复出厂设置
                if (DriverApplication.isConnection) {
                    reset();
                }
                break;
        }
    }

    /**
     * Posts fileType "0" to SERVIVCE_UPDATA. When result is "success", five update values are
     * saved; a different result or a network failure falls back to getBombUpdate.
     */
    private void checkVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("fileType", "0");
        OKHttpUtils_new.postAsync(this, HttpAddress.SERVIVCE_UPDATA, params, new ResultCallBack() {
            @Override
            public void onSuccess(String response, int flag) {
                JSONObject jsonObject;
                try {
                    System.out.println(response);
                    jsonObject = new JSONObject(response);
                    if (jsonObject.get("result").equals("success")) {
                        jsonObject = (JSONObject) jsonObject.get("items");
                        System.out.println(jsonObject);
                        // versionCode is parsed as an int, so a value like "12" is stored as 12; a
                        // non-numeric value throws, and the catch below only prints it, with no
                        // fallback.
                        SharedUtils.getInstance(BaseActivity.this).putInt("version_code", Integer.parseInt(jsonObject.get("versionCode").toString()));
                        SharedUtils.getInstance(BaseActivity.this).putString("version_name", jsonObject.get("currentVersion").toString());
                        SharedUtils.getInstance(BaseActivity.this).putString("apk_url", jsonObject.get("url").toString());
                        SharedUtils.getInstance(BaseActivity.this).putString("version_content", jsonObject.get("cnContent").toString());
                        SharedUtils.getInstance(BaseActivity.this).putString("must_update", jsonObject.get("mustUpdate").toString());
                    } else {
                        getBombUpdate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int flag) {
                getBombUpdate();
            }
        });
    }

    /**
     * Reports only whether the tip dialog is showing, not the floating dialog or the logout
     * dialog.
     */
    public boolean isShowing() {
        return tipDialog.getDialog().isShowing();
    }

    /**
     * Fallback source that reads an Update object by a fixed id through BmobQuery and saves the
     * same five keys as checkVersion. On failure the stored values stay as they were.
     */
    private void getBombUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BmobQuery<Update> bmobQuery = new BmobQuery<Update>();
                bmobQuery.getObject(BaseActivity.this, "OQWJ666M", new GetListener<Update>() {
                    @Override
                    public void onFailure(int arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(Update objectUpdate) {
                        SharedUtils.getInstance(BaseActivity.this).putInt("version_code", objectUpdate.versionCode);
                        SharedUtils.getInstance(BaseActivity.this).putString("version_name", objectUpdate.version);
                        SharedUtils.getInstance(BaseActivity.this).putString("apk_url", objectUpdate.updateUrl);
                        SharedUtils.getInstance(BaseActivity.this).putString("version_content", objectUpdate.content);
                        SharedUtils.getInstance(BaseActivity.this).putString("must_update", objectUpdate.mustUpdate);
                    }
                });
            }
        }).run();
    }
}
