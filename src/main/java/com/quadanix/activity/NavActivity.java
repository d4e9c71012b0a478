/*
 * Hosts the app's main screen, where three tabs swap the home, order and user fragments into
 * fl_content, starting with home at creation. On resume, an auto-login user triggers two requests
 * answered in onSuccess. Flag 1 loads account details, stores the level, balance and pay-password
 * state in shared preferences, and broadcasts the level in a BaseEvent with code "101". Flag 2
 * asks for unconfirmed orders and opens a tip that cannot be dismissed with back, leading to one
 * order or to the full order list. Without auto-login, the stored level, or "-1", is broadcast
 * instead. Back presses go through a five-second double-press exit.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.activity.order.OrderDetailsActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.fragment.HomePageFragment;
import com.quadanix.fragment.OrderFragment;
import com.quadanix.fragment.UserFragment;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.DriverDetailsModel;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.DownLoadDialog;
import com.quadanix.view.TipDialog;
import com.quadanix.view.UpdataDialogNew;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import com.quadanix.utils.HttpAddress;

public class NavActivity extends BaseActivity implements ResultCallBack {

    // 首页
    private HomePageFragment mHmoeFragment;
    // 订单页面
    private OrderFragment mOrderFragment;

    // 首页
    private RadioButton rb_homepeage;
    // 订单
    private RadioButton rb_order;
    // 我的
    private RadioButton rb_user;

    private RadioGroup rg_nav;

    /**
     * Gates the unconfirmed-order request in onResume. Only that request's response flips it, so a
     * failed request leaves it true and the check is retried on the next resume.
     */
    private boolean isFirst = true;

    private String netStr;

    /**
     * The level string most recently broadcast to EventBus subscribers, always read from shared
     * preferences.
     */
    private String userAuthority;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        int verson = SharedUtils.getInstance(this).getInt("version_code", 0);
        // Shows the update dialog only for a stored, non-zero version code above the installed
        // one.
        if (verson != 0 && verson > AppUtils.getVersionCode(this)) {
            UpdataDialogNew updateDialog = new UpdataDialogNew(this, true,
                    SharedUtils.getInstance(this).getString("apk_url", ""), SharedUtils
                    .getInstance(this)
                    .getString
                            ("version_content", ""), null);
            updateDialog.show();
            // A value of "1" makes cancelling the dialog finish this screen.
            if (SharedUtils.getInstance(this).getString("must_update", "").equals("1")) {
                updateDialog.setUpStatusCallBack(new UpdataDialogNew.UpStatusCallBack() {
                    @Override
                    public void commit() {
                        // 不弹出Toast
                    }
                    @Override
                    public void cancle() {
                        NavActivity.this.finish();
                    }
                });
            }
        }
        netStr = NetWorkUtils.GetNetworkType(this);
        if (netStr.equals("2G")) {
            showTip(getResources().getString(R.string.net_tip));
        }
        // fragment 添加到活动中
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new HomePageFragment()).commit();
    }

    private void addStatusBarView() {
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT,
                getStatusBarHeight(NavActivity.this));
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content); // 获取activity最顶层的容器
        viewGroup.addView(view, params);
    }

    /**
     * Resolves the internal status_bar_height resource by reflection and returns 0 if any step
     * throws.
     */
    public int getStatusBarHeight(NavActivity context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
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
        // 首页
        rb_homepeage = (RadioButton) findViewById(R.id.rb_homepeage);
        // 订单页面
        rb_order = (RadioButton) findViewById(R.id.rb_order);
        // 我的
        rb_user = (RadioButton) findViewById(R.id.rb_user);
        // 总按钮组
        rg_nav = (RadioGroup) findViewById(R.id.rg_nav);

        // Listeners go on every child of rg_nav, not only the three buttons looked up above;
        // clicks from unknown ids fall to the default case in onClick.
        for (int i = 0; i < rg_nav.getChildCount(); i++) {
            rg_nav.getChildAt(i).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        // The base class handles every click first; the switch then acts only on the three tab
        // ids.
        super.onClick(view);
        switch (view.getId()) {
            // 首页
            case R.id.rb_homepeage:
                // Each tap builds a fresh fragment, and replace swaps out whatever is in
                // fl_content, so a tab's fragment instance is never reused, even when that tab is
                // already showing.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new HomePageFragment())
                        .commit();
                break;
            // 订单页面
            case R.id.rb_order:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new OrderFragment()).commit();
                break;
            // 我的
            case R.id.rb_user:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new UserFragment()).commit();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; for every key, back included, the method returns
        // false without calling the base implementation.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 点击返回按钮
                exitBy2Click(); // 调用双击退出函数
                break;
        }
        return false;
    }

    /**
     * True during the five seconds after a first back press; the timer clears it.
     */
    private Boolean isExit = false;

    /**
     * A first press sets isExit, shows the exit tip and schedules a Timer to clear the flag after
     * 5000 ms. A second press while the flag is still set exits the whole application through
     * DriverApplication. For example, presses at 0 s and 3 s exit, while presses at 0 s and 6 s
     * only show the tip twice.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(getApplicationContext(), R.string.exit_tip, Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 5000); // 如果 5 秒钟内没有点击 Back 键的话 , 则取消掉刚才执行的任务
        } else {
            DriverApplication.getInstance().exit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A download dialog still showing when this screen resumes is told setComplete.
        if ((DownLoadDialog.getInstance(this, false) != null) && (DownLoadDialog.getInstance(this, false).isShowing())) {
            DownLoadDialog.getInstance(this, false).setComplete();
        }
        boolean isAutoLogin = SharedUtils.getInstance(this).getBoolean("isAutoLogin", false);
        if (isAutoLogin) {
            getDataFromWeb();
            // The order check is sent only while isFirst is true. Since only the flag-2 reply
            // flips it, this activity instance sends no further checks after one successful reply.
            if (isFirst) {
                String token = SharedUtils.getInstance(this).getString("token", null);
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("orderState", "13");
                // 判断是否有未确认的订单
                OKHttpUtils_new.postAsync(this,
                        HttpAddress.GETOUTSTANDINGORDER, params, this, false,
                        2);
            }
        } else {
            // Without auto-login no request is made. The stored level, or "-1" if none is stored,
            // is broadcast with the same "101" code used after the details request, so subscribers
            // get a level either way.
            userAuthority = SharedUtils.getInstance(this).getString("user_level", "-1");
            EventBus.getDefault().post(new BaseEvent("101", userAuthority));
        }
        MobclickAgent.onPageStart(getResources().getString(R.string.all_order));
        MobclickAgent.onResume(this);
    }

    /**
     * 描述 : 获取余额
     */
    private void getDataFromWeb() {
        // The token may be null when none is stored; the reply comes back in onSuccess with flag
        // 1.
        String token = SharedUtils.getInstance(this).getString("token", null);
        OKHttpUtils_new.postAsync(this, HttpAddress.SERVICE_DRIVER_DETAILS_URL,
                new RequestParams().getTokenParams(token),
                this, false, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page that onResume opened under the same string resource, keeping
        // start and end paired.
        MobclickAgent.onPageEnd(getResources().getString(R.string.all_order));
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 2:
                // num defaults to "0", so if the body or its items object cannot be parsed,
                // neither dialog branch below runs.
                String num = "0";
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    JSONObject items = json.getJSONObject("items");
                    num = items.getString("num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isFirst = !isFirst;// 每隔一次在再次发送请求
                // 如果num = 1,获取这个订单ID,直接跳转至订单详情页面
                if (Integer.parseInt(num) == 1) {
                    try {
                        JSONObject mjsonObject = json.getJSONObject("items");
                        final String orderid = mjsonObject.getString("orderIds");
                        showTip("您有一个订单未确认,请立即确认");
                        tipDialog.setSureText("确定");
                        tipDialog.setTipCallBack(new TipDialog.TipCallBack() {
                            @Override
                            public void know() {
                                Intent intent = new Intent(NavActivity.this, OrderDetailsActivity.class);
                                intent.putExtra("OrderId", orderid);
                                intent.putExtra("Status", "2");
                                intent.putExtra("payCode", "0");
                                startActivity(intent);
                            }
                        });
                        // With cancelable off, back cannot close the tip, so the user has to press
                        // its button.
                        tipDialog.setCancelable(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 跳转到提示页面
                if (Integer.parseInt(num) > 1) {
                    final ArrayList<String> orderList = new ArrayList<>();
                    try {
                        String str = json.getJSONObject("items").getString("orderIds");
                        String[] splitStr = null;
                        splitStr = str.split(",");
                        for (int i = 0; i < splitStr.length; i++) {
                            orderList.add(splitStr[i]);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showTip("您有多个订单未确认,请立即确认");
                    tipDialog.setSureText("确定");
                    tipDialog.setTipCallBack(new TipDialog.TipCallBack() {
                        @Override
                        public void know() {
                            Intent intent = new Intent(NavActivity.this, AllOrderActivity.class);
                            if ((orderList != null) && (orderList.size() > 0)) {
                                intent.putStringArrayListExtra("orderList", orderList);
                            }
                            startActivity(intent);
                        }
                    });
                    tipDialog.setCancelable(false);
                }
                break;
            // 请求查询余额
            case 1:
                // Any failure while parsing or storing, such as a missing items object, is caught
                // and shown as a network-error tip.
                try {
                    DriverDetailsModel parseObject = JSON.parseObject(response, DriverDetailsModel.class);
                    SharedUtils.getInstance(this).putString("user_level", parseObject.items.level);
                    SharedUtils.getInstance(this).putString("blance", parseObject.items.blance);
                    SharedUtils.getInstance(this).putBoolean("isPayPassword", parseObject.items.isPayPassword);
                    // The level is read back from preferences rather than taken from the parsed
                    // object, then broadcast with code "101".
                    userAuthority = SharedUtils.getInstance(this).getString("user_level", "-1");
                    EventBus.getDefault().post(new BaseEvent("101", userAuthority));
                } catch (Exception e) {
                    e.printStackTrace();
                    showTip(getResources().getString(R.string.net_error), R.drawable.dialog_tip_cry_imag);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Request request, Exception e, int flag) {
        // Failures are only logged; because isFirst is untouched, an unanswered order check is
        // retried on the next resume.
        e.printStackTrace();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
