/*
 * Shows one service order loaded from the server, lets the user act on it according to its state,
 * and for Status "2" also shows a map with the device position, the order position and the
 * distance between them. onCreate reads OrderId, Status and payCode from the intent, initData
 * binds the views and sends the detail request, and onSuccess with flag 1 fills the screen and
 * wires the action buttons from orderState and orderType. Each action stores a code in the shared
 * type field, opens a confirmation dialog and posts a status change, whose flag 2 reply picks its
 * message from type. The map is driven by the LocationSource callbacks, which pass each device fix
 * to initMarkerView together with the order coordinates from the detail reply.
 */
package com.quadanix.activity.order;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.EnterpriseActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.LocationBean;
import com.quadanix.model.OrderDetailsBean;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.Distribution;
import com.quadanix.utils.photo.FileUtils;
import com.quadanix.view.CallPhoneDialog;
import com.quadanix.view.InformationDialog;
import com.quadanix.view.SendDialog;
import com.quadanix.view.TipDialog;
import com.quadanix.view.UpdataDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

/**
 * 订单详情页
 */

public class OrderDetailsActivity extends BaseActivity implements
        LocationSource, AMapLocationListener, ResultCallBack,
        UpdataDialog.UpStatusCallBack, SendDialog.AddressCallBack {

    /**
     * View references bound in initData. The onSuccess branches for each order state show, hide
     * and relabel them.
     */
    private LinearLayout tickeAllLayout;
    private ImageView ticketImag;
    private TextView ticketTv;
    private LinearLayout ticketLayout;
    private ScrollView myScrollView;
    /**
     * Full user phone number from the detail reply. Only a masked copy is displayed.
     */
    private String orderPhoneStr;
    private ImageView ivPhoneUser;
    private TextView balanceTv;
    private TextView orderPhoneTv;
    private TextView nameTv;
    private ImageView phoneImag;
    private CallPhoneDialog phoneDialog;
    private LinearLayout addressLayout;
    private LinearLayout sendLayout;
    private LinearLayout selectAddressLayout;
    private LinearLayout checkLayout;
    private EditText addressDetailEt;
    private EditText proEt;
    private TextView ticketNumTv;
    private TextView remarkTv;
    private EditText moneyEt;
    private TextView monetDisTv;
    private LinearLayout moneyRealLayout;
    private LinearLayout moneyRealDisplayLayout;
    private TextView tvTickAmount;

    /**
     * Order id from the "OrderId" extra. It keys the detail, call and status-change requests and
     * is forwarded to the image and car-entry screens.
     */
    private String orderId;
    private AMap aMap;
    private MapView mapView;
    /**
     * Sink supplied by the map in activate and cleared in deactivate. onLocationChanged only
     * forwards fixes while it is non-null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Latest device fix from the location client. Both stay 0 until the first successful fix, and
     * initMarkerView draws nothing while either is 0.
     */
    private double latitude;
    private double longitude;
    /**
     * Order destination parsed from the detail reply. These are the end point for navigation and
     * the second map marker; 0 means not loaded yet.
     */
    private double lat;
    private double lon;
    /**
     * Marker showing the distance label at the device position, and the marker at the order
     * position. Both are destroyed and re-added on each redraw so markers do not pile up.
     */
    private Marker marker;
    private Marker addMarker;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvMoney;
    private TextView tvTel;
    private TextView tvIsfap;
    private TextView tvOdrderNum;
    private TextView tvTimeEnd;
    private TextView tvYype;
    private Button btGuaDan;
    private Button btIsok;
    private LinearLayout llQueDing;
    private LinearLayout ilTitle;
    private RelativeLayout rlTelGon;
    private RelativeLayout rlIsfapGon;
    private RelativeLayout rlDingdNum;
    private RelativeLayout rlEndTimeGon;
    /**
     * Zoom chosen by initMarkerView. 0 means no zoom has been picked yet, so the first redraw
     * zooms by distance and later redraws keep the camera's current zoom.
     */
    private float zoomNum = 0;
    private UpdataDialog updataDialog;
    /**
     * Code of the last action the user started: "1", "2", "3", "5" or "15". commit() reads it to
     * pick the status-change type, and the flag 2 reply reads it to pick the success message.
     */
    private String type = "";
    /**
     * Status extra from the intent. Only "2" enables the map and hides the hang-up button at
     * first.
     */
    private String status;
    /**
     * orderState from the detail reply. It selects the layout branch in onSuccess and the request
     * branch in commit(), and the hang-up handler may overwrite it before a dialog opens.
     */
    private String orderState;
    private ImageView ivBack;
    private ImageView ivMapNavigation;
    private ImageView cldMApNavigation;
    private ImageView ivOrderStatus;
    private SendDialog sendDialog;
    /**
     * Address picked in LocationActivity. sendRequestUpdata copies the typed detail address into
     * it, and a successful type "4" reply clears it.
     */
    private LocationBean addressBean;
    private ScrollView svView;
    private RelativeLayout rlCarLuru;
    private TextView tvCarSuliang;
    private TextView tvCarNums;
    /**
     * Number of cars already entered, taken from the detail reply and shown before the total as
     * "n/".
     */
    private String isCarNum;
    /**
     * Amount captured from moneyEt when the send button is tapped. commit() forwards it only in
     * the orderState "6" branch.
     */
    private String sureAmount;
    /**
     * Tip text assembled from the car tip strings and the entered car count. It is rebuilt on load
     * and on every non-address activity result.
     */
    private String luruxinxi;
    private LinearLayout rootLayout;
    private TextView tvPayType;
    /**
     * payCode extra. Event "2" resets it to "0" before reloading.
     */
    private String payCode;
    /**
     * Login token cached at creation. Status-change requests use it, while sendRequest reads the
     * token again from shared storage.
     */
    private String token;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById, and initData below depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_map);
        token = SharedUtils.getInstance(this).getString(
                "token", null);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("OrderId");
        status = intent.getStringExtra("Status");
        payCode = intent.getStringExtra("payCode");

        mapView = (MapView) findViewById(R.id.mapView);
        ivMapNavigation = (ImageView) findViewById(R.id.iv_map_navigation);
        cldMApNavigation = (ImageView) findViewById(R.id.iv_map_cld);
        svView = (ScrollView) findViewById(R.id.sv_view);

        // initData sends the detail request, so the map set-up below runs while that reply is
        // still pending.
        initData();
        // Only Status "2" shows the map and both navigation buttons. Every other status hides them
        // and never creates aMap.
        switch (status) {
            case "2":
                mapView.setVisibility(View.VISIBLE);
                ivMapNavigation.setVisibility(View.VISIBLE);
                cldMApNavigation.setVisibility(View.VISIBLE);
                if (aMap == null) {
                    // MapView needs onCreate with the saved state before getMap returns a usable
                    // map. Later lifecycle calls are forwarded in onResume, onPause,
                    // onSaveInstanceState and onDestroy.
                    mapView.onCreate(savedInstanceState);
                    aMap = mapView.getMap();
                    setUpMap();
                }
                // The map sits inside svView. Forbidding the scroll view from intercepting touches
                // lets drags on the map pan it instead of scrolling the page.
                aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                    @Override
                    public void onTouch(MotionEvent arg0) {
                        svView.requestDisallowInterceptTouchEvent(true);
                    }
                });
                break;
            default:
                mapView.setVisibility(View.GONE);
                ivMapNavigation.setVisibility(View.GONE);
                cldMApNavigation.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Binds every view and registers click listeners, then starts the detail request last, so the
     * views exist before onSuccess can fill them.
     */
    private void initData() {
        moneyRealLayout = (LinearLayout) findViewById(R.id.order_detail_money_real_layout);
        moneyRealDisplayLayout = (LinearLayout) findViewById(R.id.order_detail_money_real_display_layout);
        moneyEt = (EditText) findViewById(R.id.order_detail_money_real_et);
        monetDisTv = (TextView) findViewById(R.id.order_detail_money_real_tv);

        nameTv = (TextView) findViewById(R.id.activity_order_detail_name_tv);
        orderPhoneTv = (TextView) findViewById(R.id.activity_order_detail_phone_tv);
        phoneImag = (ImageView) findViewById(R.id.activity_order_detail_phone_imag);
        phoneImag.setOnClickListener(this);
        balanceTv = (TextView) findViewById(R.id.activity_order_detail_balance_tv);
        rootLayout = (LinearLayout) findViewById(R.id.order_detail_root_layout);
        myScrollView = (ScrollView) findViewById(R.id.sv_view);
        addressLayout = (LinearLayout) findViewById(R.id.order_detail_address_layout);
        sendLayout = (LinearLayout) findViewById(R.id.order_detail_send_layout);
        proEt = (EditText) findViewById(R.id.order_detail_address_pro_et);
        selectAddressLayout = (LinearLayout) findViewById(R.id.order_detail_address_layout);
        selectAddressLayout.setOnClickListener(this);
        addressDetailEt = (EditText) findViewById(R.id.order_detail_address_detail_et);

        tickeAllLayout = (LinearLayout) findViewById(R.id.rl_ticket_layout);
        ticketLayout = (LinearLayout) findViewById(R.id.order_detail_ticket_layout);
        ticketLayout.setOnClickListener(this);
        ticketTv = (TextView) findViewById(R.id.order_detail_ticket_tv);
        ticketImag = (ImageView) findViewById(R.id.order_detail_ticket_imag);
        checkLayout = (LinearLayout) findViewById(R.id.rl_ticket_cheek_layout);
        checkLayout.setOnClickListener(this);
        ticketNumTv = (TextView) findViewById(R.id.order_detail_ticket_num_tv);
        tvTickAmount = (TextView) findViewById(R.id.tickamount);
        remarkTv = (TextView) findViewById(R.id.tv_remark);
        tvYype = (TextView) findViewById(R.id.tv_type);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvIsfap = (TextView) findViewById(R.id.tv_isfap);
        tvOdrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvTimeEnd = (TextView) findViewById(R.id.tv_time_end);
        llQueDing = (LinearLayout) findViewById(R.id.ll_queding);
        btIsok = (Button) findViewById(R.id.bt_isok);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        rlTelGon = (RelativeLayout) findViewById(R.id.rl_tel_gon);
        rlIsfapGon = (RelativeLayout) findViewById(R.id.rl_isfap_gon);
        rlDingdNum = (RelativeLayout) findViewById(R.id.rl_dingd_num);
        rlEndTimeGon = (RelativeLayout) findViewById(R.id.rl_endtime_gon);

        btGuaDan = (Button) findViewById(R.id.bt_guadan);
        // Status "2" starts with the hang-up button hidden. The orderState branches in onSuccess
        // may show it again.
        if (status.equals("2")) {
            btGuaDan.setVisibility(View.GONE);
        }
        ivOrderStatus = (ImageView) findViewById(R.id.iv_order_status);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
        ilTitle = (LinearLayout) findViewById(R.id.ll_all);
        rlCarLuru = (RelativeLayout) findViewById(R.id.rl_car_luru);
        tvCarSuliang = (TextView) findViewById(R.id.tv_car_suliang);
        tvCarNums = (TextView) findViewById(R.id.tv_car_num);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);

        ivMapNavigation.setOnClickListener(this);
        cldMApNavigation.setOnClickListener(this);
        phoneDialog = new CallPhoneDialog(this);
        sendRequest();
    }

    /**
     * Shared click handler for the views that registered this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // Clears UpdateTicketActivity's static IS_UPDATE while closing the screen.
                UpdateTicketActivity.IS_UPDATE = "";
                break;
            case R.id.order_detail_address_layout:
                Intent detailIntent = new Intent(OrderDetailsActivity.this,
                        LocationActivity.class);
                // Request code 5 opens the address picker. onActivityResult recognises a returned
                // address by result code 5, not by this request code.
                startActivityForResult(detailIntent, 5);
                break;
            case R.id.order_detail_ticket_layout:
                // Empties the shared FileUtils.formlist before the image screen opens in "update"
                // mode, so it starts with no selected files.
                FileUtils.formlist.clear();
                Intent intentt = new Intent(OrderDetailsActivity.this,
                        UpdateImageActivity.class);
                intentt.putExtra("tag", "update");
                intentt.putExtra("orderId", orderId);
                intentt.putExtra("orderstate", orderState);
                startActivity(intentt);
                break;
            case R.id.rl_ticket_cheek_layout:
                Intent checkIntent = new Intent(OrderDetailsActivity.this,
                        UpdateImageActivity.class);
                checkIntent.putExtra("orderId", orderId);
                checkIntent.putExtra("tag", "check");
                checkIntent.putExtra("orderstate", orderState);
                startActivity(checkIntent);
                break;
            case R.id.iv_map_navigation:
                Intent intent = new Intent(this, MapNavigationActivity.class);
                // Start is the device fix and end is the order position. Any of them that has not
                // loaded yet is sent as 0.
                intent.putExtra("startLon", longitude);
                intent.putExtra("startLat", latitude);
                intent.putExtra("endLon", lon);
                intent.putExtra("endLat", lat);
                startActivity(intent);
                break;
            case R.id.iv_map_cld:
                // Launches another installed navigation app through
                // doStartApplicationWithPackageName, identified only by its package name.
                doStartApplicationWithPackageName("cld.navi.mainframe");
                break;
            case R.id.activity_order_detail_phone_imag:
                sendCallRequest();
                break;
        }
    }

    /**
     * Posts the detail request with flag 1, so its reply fills the screen in onSuccess. It is sent
     * from initData, from onResume when "is_click" is "1", and on event "2".
     */
    private void sendRequest() {
        String url = HttpAddress.SERVICE_ORDERDETAILS_URL;
        Map<String, String> map = new RequestParams().getOrderParams(
                SharedUtils.getInstance(this).getString("token", ""), orderId);
        OKHttpUtils_new.postAsync(this, url, map, this, true,
                1);
    }

    /**
     * Posts the call request with flag 3. onSuccess answers that flag only with the calling tip.
     */
    private void sendCallRequest() {
        String url = HttpAddress.SERVICE_CALL_URL;
        Map<String, String> map = new RequestParams().getCallParams(orderId,
                "2");
        OKHttpUtils_new.postAsync(this, url, map, this, true,
                3);
    }

    /**
     * Sets the ticket row. If "is_click" is "1" it shows the uploading state. Otherwise an empty
     * img shows the not-uploaded state with the check row hidden, and a non-empty img shows the
     * finished state. Both upload states remove the row's click listener, so the upload screen
     * cannot be reopened from here.
     */
    private void updateTicket(String imagUpload, String imag) {
        if (SharedUtils.getInstance(this).getString(
                "is_click", "")
                .equals("1")) {
            ticketTv.setText(getResources().getString(R.string.updating));
            ticketImag.setVisibility(View.GONE);
            tickeAllLayout.setVisibility(View.VISIBLE);
            ticketLayout.setOnClickListener(null);
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(imag)) {
                ticketTv.setText(getResources().getString(R.string.unupdate));
                checkLayout.setVisibility(View.GONE);
            } else {
                ticketTv.setText(getResources()
                        .getString(R.string.update_finish));
                ticketImag.setVisibility(View.GONE);
                ticketLayout.setOnClickListener(null);
                checkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives every reply. Each is first parsed as an order detail; flag 1 fills the screen,
     * while flags 2 and 3 are handled after the try block.
     */
    @Override
    public void onSuccess(String response, int flag) {
        OrderDetailsBean orderDetailsBean = JSON.parseObject(response,
                OrderDetailsBean.class);
        // Any exception while filling views is printed and swallowed, so the screen keeps whatever
        // was set up to that point and the flag checks below still run.
        try {
            if (orderDetailsBean.result.equals("success")) {
                if (flag == 1) {
                    rootLayout.setVisibility(View.VISIBLE);
                    // Placeholder text. It remains only if something throws before the final
                    // amount is written near the end of this branch.
                    tvMoney.setText("服务未完成待结算");
                    tvTime.setText(orderDetailsBean.items.serviceTime);
                    tvAddress.setText(orderDetailsBean.items.address);
                    tvOdrderNum.setText(orderDetailsBean.items.orderId);
                    String openInvoice = orderDetailsBean.items.openInvoice;
                    orderState = orderDetailsBean.items.orderState;
                    String appealState = orderDetailsBean.items.appealState;
                    String tel = orderDetailsBean.items.tel;
                    String money = orderDetailsBean.items.total.toString();
                    String allCarNum = orderDetailsBean.items.totalCar;
                    String tickAmount = orderDetailsBean.items.ticketAmount;
                    String freightPrice = orderDetailsBean.items.freightPrice;
                    isCarNum = orderDetailsBean.items.alreadyCar;
                    String orderType = orderDetailsBean.items.orderType;
                    // orderType "2", "0" and "1" each choose a badge. Any other value leaves the
                    // layout's default image.
                    if (orderType.equals("2")) {
                        ivOrderStatus.setImageResource(R.drawable.qiye2x);
                    } else if (orderType.equals("0")) {
                        ivOrderStatus.setImageResource(R.drawable.vip_2x);
                    } else if (orderType.equals("1")) {
                        ivOrderStatus.setImageResource(R.drawable.user_2x);
                    }
                    String remarkStr = orderDetailsBean.items.remark;
                    String imagUpload = orderDetailsBean.items.imgUpload;
                    String img = orderDetailsBean.items.img;
                    orderPhoneStr = orderDetailsBean.items.userTel;
                    remarkTv.setText(remarkStr);
                    moneyEt.setText(orderDetailsBean.items.total);
                    moneyEt.setFocusable(false);
                    moneyEt.setFocusableInTouchMode(false);
                    nameTv.setText(orderDetailsBean.items.name);
                    // Masks the middle four digits of an 11-digit number, e.g. "12345678901"
                    // becomes "123****8901". Text that does not contain that pattern is shown
                    // unchanged.
                    orderPhoneTv.setText(orderPhoneStr.replaceAll(
                            "(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    balanceTv.setText(orderDetailsBean.items.userAmount);
                    monetDisTv.setText("￥" + orderDetailsBean.items.total);
                    updateTicket(imagUpload, img);
                    // Order coordinates come from the reply as strings and are parsed here. Until
                    // this runs, lat and lon stay 0, which keeps the map markers from being drawn.
                    if (!AppUtils.isEmpty(orderDetailsBean.items.lat)
                            || !AppUtils.isEmpty(orderDetailsBean.items.lon)) {
                        lat = Double.valueOf(orderDetailsBean.items.lat);
                        lon = Double.valueOf(orderDetailsBean.items.lon);
                    }
                    // On the map screen, orderType "2" and "3" hide the map and both navigation
                    // buttons. Other order types draw the markers with whatever device fix is
                    // known so far.
                    if (status.equals("2")) {
                        if (orderType.equals("2") || orderType.equals("3")) {
                            mapView.setVisibility(View.GONE);
                            ivMapNavigation.setVisibility(View.GONE);
                            cldMApNavigation.setVisibility(View.GONE);
                        } else {
                            initMarkerView();
                        }
                    }
                    ivPhoneUser.setVisibility(View.GONE);
                    // orderType "2" shows the car-entry row as "entered/total". Tapping it opens
                    // EnterpriseActivity for result 666, and the returned result code becomes the
                    // new entered count.
                    if (orderType.equals("2")) {
                        rlCarLuru.setVisibility(View.VISIBLE);
                        luruxinxi = getResources().getString(R.string.car_tip_before) + isCarNum +
                                getResources().getString(R.string.car_tip_after);
                        rlCarLuru.setVisibility(View.VISIBLE);
                        tvCarSuliang.setText(isCarNum + "/");
                        tvCarNums.setText(allCarNum);
                        rlCarLuru.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderDetailsActivity.this, EnterpriseActivity.class);
                                intent.putExtra("OrderId", orderId);
                                startActivityForResult(intent, 666);
                            }
                        });
                    } else {
                        rlCarLuru.setVisibility(View.GONE);
                        luruxinxi = getResources().getString(R.string.update_tip);
                    }
                    // States "0" and "14" show accept and refuse. Both confirmations post directly
                    // with flag 2 instead of going through commit(), and each tap records type "1"
                    // or "15" for the reply message.
                    if (orderState.equals("0") || orderState.equals("14")) {
                        rlCarLuru.setVisibility(View.GONE);
                        ivBack.setVisibility(View.VISIBLE);
                        ivBack.setOnClickListener(this);
                        rlDingdNum.setVisibility(View.VISIBLE);
                        rlEndTimeGon.setVisibility(View.GONE);

                        llQueDing.setVisibility(View.VISIBLE);
                        btGuaDan.setVisibility(View.VISIBLE);

                        btGuaDan.setText(getResources().getString(
                                R.string.refuse_order));
                        sendLayout.setVisibility(View.GONE);

                        btIsok.setText(getResources().getString(
                                R.string.accept_order));
                        moneyRealLayout.setVisibility(View.GONE);
                        moneyRealDisplayLayout.setVisibility(View.GONE);
                        btIsok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                updataDialog = new UpdataDialog(
                                        OrderDetailsActivity.this,
                                        false,
                                        getResources().getString(
                                                R.string.accept_order_tip),
                                        new UpdataDialog.UpStatusCallBack() {

                                            @Override
                                            public void commit() {
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("token", token);
                                                params.put("orderId", orderId);
                                                OKHttpUtils_new
                                                        .postAsync(
                                                                OrderDetailsActivity.this,
                                                                HttpAddress.ORDERTAKERS,
                                                                params,
                                                                OrderDetailsActivity.this,
                                                                true,
                                                                2);
                                            }

                                            @Override
                                            public void cancle() {

                                            }

                                        });
                                updataDialog.show();
                                // type is set after the dialog is shown, but before the user can
                                // confirm, so the reply handler sees "1".
                                type = "1";
                            }
                        });
                        btGuaDan.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                updataDialog = new UpdataDialog(
                                        OrderDetailsActivity.this,
                                        false,
                                        getResources().getString(
                                                R.string.refuse_hand_tip),
                                        new UpdataDialog.UpStatusCallBack() {

                                            @Override
                                            public void commit() {
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("token",
                                                        token);
                                                params.put("orderId", orderId);
                                                OKHttpUtils_new
                                                        .postAsync(
                                                                OrderDetailsActivity.this,
                                                                HttpAddress.FROM_A_SINGLE,
                                                                params,
                                                                OrderDetailsActivity.this,
                                                                true,
                                                                2);

                                            }

                                            @Override
                                            public void cancle() {

                                            }
                                        });
                                updataDialog.show();
                                type = "15";
                            }
                        });
                    } else if (orderState.equals("2") || orderState.equals("13")) {
                        tvTickAmount.setText("￥" + tickAmount);
                        if (appealState.equals("0")) {
                            tvPayType.setVisibility(View.VISIBLE);
                            tvPayType.setBackgroundResource(R.drawable.text_yuanjiao_shap);
                            tvPayType.setText("申诉中");
                            tvPayType.setTextColor(Color.parseColor("#ff5e5e"));
                        } else if (appealState.equals("1")) {
                            tvPayType.setVisibility(View.VISIBLE);
                            tvPayType.setBackgroundResource(R.drawable.text_yuanjiao_shap_them);
                            tvPayType.setText("已申诉");
                            tvPayType.setTextColor(Color.parseColor("#3090e2"));
                        }
                        ivBack.setVisibility(View.VISIBLE);
                        ivBack.setOnClickListener(this);
                        llQueDing.setVisibility(View.VISIBLE);
                        btGuaDan.setVisibility(View.GONE);
                        rlDingdNum.setVisibility(View.VISIBLE);
                        rlEndTimeGon.setVisibility(View.GONE);
                        sendLayout.setVisibility(View.VISIBLE);
                        moneyRealLayout.setVisibility(View.GONE);
                        moneyRealDisplayLayout.setVisibility(View.GONE);
                        btIsok.setText(getResources().getString(
                                R.string.send_order));
                        btIsok.setOnClickListener(new View.OnClickListener() {
                            // Created on the first tap and reused on later taps of this button. It
                            // receives the order id, token and freight price from this reply.
                            private InformationDialog informationDialog;

                            @Override
                            public void onClick(View v) {
                                // Captures the amount field at tap time into sureAmount for
                                // commit().
                                sureAmount = moneyEt.getText().toString();
                                if (informationDialog == null) {
                                    informationDialog = new InformationDialog(
                                            OrderDetailsActivity.this,
                                            orderId, 2, "detail",
                                            token, freightPrice);
                                }
                                informationDialog.show();
                                type = "2";
                            }
                        });
                        if (orderState.equals("13")) {
                            tvYype.setText("加油中");
                        } else {
                            tvYype.setText(getResources().getString(
                                    R.string.sending));
                        }
                        btGuaDan.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Forces orderState to "2" before the dialog opens, so commit()
                                // takes its "2" branch and sends type "2" even when the loaded
                                // state was "13".
                                orderState = "2";
                                updataDialog = new UpdataDialog(
                                        OrderDetailsActivity.this,
                                        false,
                                        getResources().getString(
                                                R.string.call_order_tip),
                                        OrderDetailsActivity.this);
                                updataDialog.show();
                                type = "3";
                            }
                        });
                    } else if (orderState.equals("1") || orderState.equals("3")
                            || orderState.equals("4") || orderState.equals("5") || orderState.equals("6")) {
                        tvTickAmount.setText("￥" + tickAmount);
                        if (orderState.equals("5")) {
                            tvYype.setText(getResources().getString(
                                    R.string.chip_cancel));
                        } else {
                            tvYype.setText(getResources().getString(
                                    R.string.chip_finish));
                        }
                        ivBack.setVisibility(View.VISIBLE);
                        ivBack.setOnClickListener(this);
                        llQueDing.setVisibility(View.GONE);
                        rlCarLuru.setVisibility(View.GONE);
                        sendLayout.setVisibility(View.VISIBLE);
                        addressLayout.setVisibility(View.GONE);
                        moneyRealLayout.setVisibility(View.GONE);
                        moneyRealDisplayLayout.setVisibility(View.VISIBLE);
                    } else if (orderState.equals("9")) {
                        tvYype.setText(getResources().getString(
                                R.string.handing));
                        ivBack.setVisibility(View.VISIBLE);
                        ivBack.setOnClickListener(this);
                        rlCarLuru.setOnClickListener(null);
                        llQueDing.setVisibility(View.VISIBLE);
                        btGuaDan.setVisibility(View.VISIBLE);
                        rlCarLuru.setVisibility(View.GONE);
                        rlDingdNum.setVisibility(View.VISIBLE);
                        rlEndTimeGon.setVisibility(View.GONE);
                        btGuaDan.setVisibility(View.VISIBLE);
                        btGuaDan.setText(getResources().getString(
                                R.string.cancel_hand));
                        btIsok.setBackgroundColor(getResources().getColor(
                                R.color.sevalo_font_color));
                        btGuaDan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updataDialog = new UpdataDialog(
                                        OrderDetailsActivity.this,
                                        false,
                                        getResources().getString(
                                                R.string.cancel_hand_tip),
                                        OrderDetailsActivity.this);
                                updataDialog.show();
                                type = "5";
                            }
                        });
                    }
                    tvTel.setText(tel);
                    // Only "0" shows "no". Any other openInvoice value shows "yes".
                    if (openInvoice.equals("0")) {
                        tvIsfap.setText(getResources().getString(R.string.no));
                    } else {
                        tvIsfap.setText(getResources().getString(R.string.yes));
                    }
                    // Replaces the placeholder set at the start of this branch with the formatted
                    // total, e.g. "￥" followed by the amount.
                    tvMoney.setText("￥" + money);
                    // Tapping the phone row shows the contact number from this reply in the call
                    // dialog.
                    rlTelGon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            phoneDialog.setPhoneText(tel);
                            phoneDialog.setPhoneTip(getResources().getString(
                                    R.string.phone_contact));
                            phoneDialog.show();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flag 2 replies from status changes are parsed as BaseBean. errorCode "1" shows the
        // message chosen by type, finishes the screen once the tip is acknowledged, and broadcasts
        // BaseEvent "1". Any other code shows the server's errMsg.
        if (flag == 2) {
            BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
            String errorCode = baseBean.errorCode;
            if (errorCode.equals("1")) {
                if (type.equals("1")) {
                    showTip(getResources().getString(
                            R.string.receive_order_success));
                } else if (type.equals("2")) {
                    showTip(getResources().getString(R.string.record_success));
                } else if (type.equals("3")) {
                    showTip(getResources().getString(R.string.hand_success));
                } else if (type.equals("4")) {
                    addressBean = null;
                    showTip(getResources().getString(R.string.send_success));
                    proEt.setText("");
                    addressDetailEt.setText("");
                } else if (type.equals("5")) {
                    showTip(getResources().getString(R.string.cancel_hand_success));
                } else if (type.equals("15")) {
                    showTip(getResources()
                            .getString(R.string.refuse_success));
                }
                // The callback is set after showTip, so it applies to the tip dialog that is now
                // showing.
                getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
                    @Override
                    public void know() {
                        finish();
                    }
                });
                EventBus.getDefault().post(new BaseEvent("1"));
            } else {
                showTip(baseBean.errMsg, R.drawable.dialog_tip_cry_imag);
            }
        }
        if (flag == 3) {
            showTip(getResources().getString(R.string.calling_tip));
        }
    }

    /**
     * Any failed request, whatever its flag, dismisses an open tip, shows the network error and
     * hides the ll_all section.
     */
    @Override
    public void onFailure(Request request, Exception e, int flag) {
        Log.e("orderDetail:", "e:" + e);
        if (isShowing()) {
            getTipDialog().dismiss();
        }
        showTip(getResources().getString(R.string.net_error),
                R.drawable.dialog_tip_cry_imag);
        ilTitle.setVisibility(View.GONE);
    }

    /**
     * Posts a status change with flag 2, so the reply goes through the type-based message
     * handling. The typed detail address replaces the picked one's Address before the parameters
     * are built, and a null addressBean is passed on as is.
     */
    private void sendRequestUpdata(String orderid, String orderType,
                                   String sureAmount) {
        if (addressBean != null) {
            addressBean.Address = addressDetailEt.getText().toString();
        }
        Map<String, String> params = new RequestParams()
                .getUpDataTypeParams(token, orderid, orderType,
                        addressBean, sureAmount);
        OKHttpUtils_new.postAsync(this, HttpAddress.SERVICE_ORDERTYPE_URL, params,
                this, true, 2);
    }

    /**
     * Confirmation callback for the dialogs created with this activity as listener. The orderState
     * value picks the type sent: "0" or "1" gives "1" when type is "1", "5" when type is "15",
     * otherwise ""; "6" gives "3" with sureAmount; "2" gives "2"; "9" gives "4". Any other state
     * sends nothing.
     */
    @Override
    public void commit() {
        if (orderState.equals("1") || orderState.equals("0")) {
            String orderType = "";
            if (type.equals("1")) {
                orderType = "1";
            } else if (type.equals("15")) {
                orderType = "5";
            }
            sendRequestUpdata(orderId, orderType, null);
        } else if (orderState.equals("6")) {
            String orderType = "3";
            sendRequestUpdata(orderId, orderType, sureAmount);
        } else if (orderState.equals("2")) {
            String orderType = "2";
            sendRequestUpdata(orderId, orderType, null);
        } else if (orderState.equals("9")) {
            String orderType = "4";
            sendRequestUpdata(orderId, orderType, null);
        }

    }

    /**
     * Result code 5 carries a LocationBean under "address" and fills the province/city and detail
     * fields. Every other result code, for any request code, is taken as the entered car count;
     * for example code 3 shows "3/".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5) {
            if (data != null) {
                addressBean = (LocationBean) data.getSerializableExtra("address");
                if (addressBean != null) {
                    proEt.setText(addressBean.province + addressBean.city);
                    addressDetailEt.setText(addressBean.Address);
                }
            }
        } else {
            luruxinxi = getResources().getString(R.string.car_tip_before) +
                    resultCode + getResources().getString(R.string.car_tip_after);
            tvCarSuliang.setText(resultCode + "/");
        }
    }

    @Override
    public void initView() {

    }

    /**
     * Styles the location dot with the car icon and a fully transparent accuracy circle, turns off
     * the location button and zoom gestures, and registers this activity as the map's
     * LocationSource. setMyLocationEnabled(true) then triggers activate.
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.car));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        aMap.setMyLocationEnabled(true);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mLocationOption.setInterval(10000);
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                if (amapLocation.getLatitude() != latitude
                        && amapLocation.getLongitude() != longitude) {
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    mListener.onLocationChanged(amapLocation);
                    initMarkerView();
                }
            } else {
                String errText = getResources().getString(R.string.location_error)
                        + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Redraws both markers and the distance label. Nothing is drawn unless all four coordinates
     * are non-zero, so it takes effect only after both the detail reply and a device fix have
     * arrived.
     */
    private void initMarkerView() {
        if (marker != null || addMarker != null) {
            marker.destroy();
            addMarker.destroy();
        }
        View view = View.inflate(this, R.layout.map_dialog_tab, null);
        TextView tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        Distribution distribution = new Distribution();
        if (longitude != 0 && lon != 0 && latitude != 0 && lat != 0) {
            double distanceDou = distribution.getDistance(longitude, lon,
                    latitude, lat);
            // The distance is labelled in km. Below 1 it is shown in metres, e.g. 0.3456 becomes
            // 345 "M", and the camera always zooms to 16.
            if (distanceDou < 1.0) {
                int distance = (int) (distanceDou * 1000);
                tvDistance.setText(getResources().getString(R.string.diatance_tip) + distance
                        + "M");
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                zoomNum = 16;
            } else {
                // Truncated to whole km, e.g. 25.7 becomes 25. The first time, distances under 50
                // zoom to 15, 50 to 1999 zoom to 12, and 2000 or more zoom to 8; later redraws
                // keep the current camera zoom.
                int distance = (int) distanceDou;
                tvDistance.setText(getResources().getString(R.string.diatance_tip) + distance
                        + "KM");
                if (aMap != null) {
                    float zoom = 0;
                    if (aMap.getCameraPosition() != null) {
                        zoom = aMap.getCameraPosition().zoom;
                    }
                    if (zoomNum == 0) {
                        if (distance < 2000) {
                            if (distance < 50) {
                                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                                zoomNum = 15;
                            } else {
                                aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
                                zoomNum = 12;
                            }
                        } else {
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(8));
                            zoomNum = 8;
                        }
                    } else {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
                        zoomNum = zoom;
                    }
                }
            }
            // The inflated label becomes the device marker's icon, anchored at its bottom centre
            // above the device position. The order marker is centred on its point.
            Bitmap bitmap = convertViewToBitmap(view);
            marker = aMap
                    .addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
                            .position(new LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            addMarker = aMap
                    .addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(new LatLng(lat, lon))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.sevalo_address_now)));
        }
    }

    /**
     * A freshly inflated view has no size. Measuring with UNSPECIFIED gives its natural size, and
     * layout applies it so the drawing cache can be rendered into a bitmap.
     */
    private Bitmap convertViewToBitmap(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Event "2" resets payCode to "0" and reloads the order. Other messages are left to the base
     * class.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        switch (event.getMsg()) {
            case "2":
                payCode = "0";
                sendRequest();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Reloads the order on each resume while "is_click" is "1", so the ticket row reflects an
        // upload started from UpdateImageActivity.
        if (SharedUtils.getInstance(this).getString(
                "is_click", "")
                .equals("1")) {
            sendRequest();
        }
        MobclickAgent.onPageStart(getResources().getString(R.string.order_detail));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.order_detail));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Clears "is_click" so the next opening of this screen starts without the uploading state.
        SharedUtils.getInstance(this).putString("is_click", "");
        getTipDialog().dismiss();
        phoneDialog.dismiss();
    }

    @Override
    public void cancle() {

    }

    /**
     * SendDialog callback. It opens the same address picker as the address row; the result comes
     * back through onActivityResult with code 5.
     */
    @Override
    public void selectAddress() {
        Intent detailIntent = new Intent(OrderDetailsActivity.this,
                LocationActivity.class);
        startActivityForResult(detailIntent, 5);
    }

    @Override
    public void send() {
        String orderType = "3";
        sendRequestUpdata(orderId, orderType, null);
    }

    @Override
    public void cancelSend() {
        sendDialog.dismiss();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, leaving packageinfo null,
     * and the user gets an install tip. Otherwise the package's launcher activities are queried
     * and the first match is started with an explicit component.
     */
    private void doStartApplicationWithPackageName(String packagename) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            showTip("请先安装凯立德地图导航");
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);
        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            startActivity(intent);
        }
    }

}
