/*
 * Binds each order row according to the adapter's type string and turns taps on the row's animated
 * button into handler messages or a fuel-amount dialog. When the dialog confirms an amount, sure
 * stores it on the chosen order. Then write sends the order's tags to the Bluetooth write
 * characteristic and keeps the sent payload in the local OrderDetail table. The network callbacks
 * let onSuccess hold back another write when the server reports unfinished orders, and show tips
 * on failure. The shared field order is set only on the dialog path, so that path must run before
 * sure or onSuccess uses it.
 */
package com.quadanix.fragment_adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quadanix.R;
import com.quadanix.activity.AllOrderActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.bluetooth.service.BluetoothLeService;
import com.quadanix.bluetooth.utils.Utils;
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.DaoMaster.DevOpenHelper;
import com.quadanix.greendao.DaoSession;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.greendao.OrderDetailDao;
import com.quadanix.http.ResultCallBack;
import com.quadanix.http.UpdateCallback;
import com.quadanix.model.AllOrder.Items.OrderList;
import com.quadanix.model.BaseBean;
import com.quadanix.utils.IdGenarator;
import com.quadanix.view.CallPhoneDialog;
import com.quadanix.view.CustView;
import com.quadanix.view.CustView.OnAnimationListener;
import com.quadanix.view.DailogAmount;
import com.quadanix.view.DailogAmount.DailogAmountListener;
import com.quadanix.view.TipDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LvAdapter extends CommonAdapter<OrderList> implements UpdateCallback, ResultCallBack, DailogAmountListener {

    private List<OrderList> listDatas;
    private TipDialog tipDialog;
    private String type;
    private int isgd;
    private Activity mContext;
    /**
     * Set to true only in the send branch of the button listener, and then passed to the handler
     * as the message object.
     */
    private boolean guadOrSongD;
    private Handler handler;
    /**
     * One-based page counter kept for the caller's paging; it is changed only through the four
     * page methods below.
     */
    private int page = 1;
    private CustView ivIsorder;
    /**
     * The order whose fuel button was last tapped while connected; sure and onSuccess both read
     * it.
     */
    private OrderList order;
    /**
     * Static, yet reassigned by getHelp in every constructor, so all instances share the DAO from
     * the most recently built adapter.
     */
    private static OrderDetailDao orderDetailDao = null;
    private DailogAmount mDailogAmount;
    private LinearLayout llAllMoney;
    private ArrayList<String> infoList;
    private CallPhoneDialog phoneDialog;
    private TextView tvComeBack;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    public void setInfoList(ArrayList<String> infoList) {
        this.infoList = infoList;
    }


    public LvAdapter(Activity context, List<OrderList> listDatas, int layoutId, LinearLayout llAllMoney, String type,
                     Handler handler) {
        super(context, listDatas, layoutId);
        this.listDatas = listDatas;
        this.type = type;
        this.handler = handler;
        mContext = context;
        this.llAllMoney = llAllMoney;
        phoneDialog = new CallPhoneDialog(context);
        // Must run before write, which inserts through orderDetailDao.
        getHelp();
        // Only an AllOrderActivity host receives this adapter through setCallBack; with other
        // hosts the adapter is not registered there.
        if (mContext instanceof AllOrderActivity) {
            ((AllOrderActivity) mContext).setCallBack(this);
        }
    }

    /**
     * Opens "quadanix-db" for writing and keeps only the OrderDetail DAO from a new session.
     */
    private void getHelp() {

        DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext, "quadanix-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();

        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        orderDetailDao = daoSession.getOrderDetailDao();


    }

    @SuppressLint("NewApi")
    @Override
    protected void fillData(CommonViewHolder holder, final int position) {

        // The tag is rewritten on every bind, so the animation listener reads the position the
        // view currently shows, not a stale captured one.
        final CustView ivIsorder = ((CustView) holder.getView(R.id.iv_isorder));
        ivIsorder.setTag(position);
        TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
        TextView tv_type = (TextView) holder.getView(R.id.tv_pay_type);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tvAddress = (TextView) holder.getView(R.id.tv_address);
        TextView tvUser = (TextView) holder.getView(R.id.tv_user);
        TextView tvIphone = (TextView) holder.getView(R.id.tv_iphone);
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_five);
        linearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the dialog shows the number of the
                // row that was bound.
                phoneDialog.setPhoneText(listDatas.get(position).orderTel);
                phoneDialog.setPhoneTip(mContext.getResources().getString(R.string.phone_contact));
                phoneDialog.show();
            }
        });
        TextView tvContactclient = (TextView) holder.getView(R.id.tv_contactclient);

        tvUser.setText(listDatas.get(position).name);
        tvIphone.setText(listDatas.get(position).orderTel);
        tvComeBack = (TextView) holder.getView(R.id.tv_come_back);

        ImageView ivOrderStatus = (ImageView) holder.getView(R.id.iv_order_status);
        tvAddress.setText(listDatas.get(position).address);
        String serviceTime = listDatas.get(position).serviceTime;
        tvTime.setText(serviceTime);
        tvAddress.setText(listDatas.get(position).address);
        String orderType = listDatas.get(position).orderType;// 订单类型，2 为企业单
        String orderState = listDatas.get(position).orderState;
        // This placeholder stays unless the row is bound in completed mode, which replaces it with
        // the paid amount.
        tvMoney.setText("服务未完成待结算");
        // 预约单
        if (orderType.equals("2")) {
            ivOrderStatus.setImageResource(R.drawable.qiye2x);
        } else if (orderType.equals("0")) {
            ivOrderStatus.setImageResource(R.drawable.vip_2x);
        } else if (orderType.equals("1")) {
            ivOrderStatus.setImageResource(R.drawable.user_2x);
        }

        // 已接单
        if (type.equals("1")) {
            llAllMoney.setVisibility(View.GONE);
            ivIsorder.setBackgroundResource(R.drawable.order_yuan_shape);
            ivIsorder.setmTextContent(mContext.getResources().getString(R.string.accept));
        }
        //待结算
        else if (type.equals("2")) {
            String orderId = listDatas.get(position).orderId;
            String appealState = listDatas.get(position).appealState;

            tv_type.setVisibility(View.GONE);
            // With an empty appealState the tag stays hidden by the line above.
            if (!TextUtils.isEmpty(appealState)) {
                //申诉中
                if (appealState.equals("0")) {
                    tv_type.setVisibility(View.VISIBLE);
                    tv_type.setBackgroundResource(R.drawable.text_yuanjiao_shap);
                    tv_type.setText("申诉中");
                    tv_type.setTextColor(Color.parseColor("#ff5e5e"));
                }
                //已申诉
                else if (appealState.equals("1")) {
                    tv_type.setVisibility(View.VISIBLE);
                    tv_type.setBackgroundResource(R.drawable.text_yuanjiao_shap_them);
                    tv_type.setText("已申诉");
                    tv_type.setTextColor(Color.parseColor("#3090e2"));
                }
            }

            llAllMoney.setVisibility(View.GONE);
            // For example, state "13" shows the continue-fuelling label and any other state shows
            // the start label. State "9" then hides the button and shows the come-back text
            // instead. An empty state leaves both views as the previous bind left them.
            if (!TextUtils.isEmpty(orderState)) {
                if (orderState.equals("13")) {
                    ivIsorder.setBackgroundResource(R.drawable.order_yuan_shape_jiaman);
                    ivIsorder.setmTextContent("继续加油");
                } else {
                    ivIsorder.setmTextContent("开始加油");
                    ivIsorder.setBackgroundResource(R.drawable.order_yuan_shape);
                }
                if (orderState.equals("9")) {
                    tvComeBack.setVisibility(View.VISIBLE);
                    ivIsorder.setVisibility(View.GONE);
                } else {
                    tvComeBack.setVisibility(View.GONE);
                    ivIsorder.setVisibility(View.VISIBLE);
                }
            }

            // Sends message 11 on every bind of a state "2" row, so scrolling the row back into
            // view sends it again.
            if ("2".equals(orderState)) {
                Message msg = new Message();
                msg.what = 11;
                handler.sendMessage(msg);
            }

        }
        // 已完成
        else {
            tv_type.setVisibility(View.VISIBLE);
            // Only states "1" and "3" count as paid; every other state, null included, shows the
            // unpaid tag.
            if ("1".equals(orderState) || "3".equals(orderState)) {
                tv_type.setBackgroundResource(R.drawable.text_yuanjiao_shap_them);
                tv_type.setText("已支付");
                tv_type.setTextColor(Color.parseColor("#3090e2"));
            } else {
                tv_type.setBackgroundResource(R.drawable.text_yuanjiao_shap);
                tv_type.setText("未支付");
                tv_type.setTextColor(Color.parseColor("#ff5e5e"));
            }
            tvContactclient.setVisibility(View.VISIBLE);
            tvContactclient.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneDialog.setPhoneText(listDatas.get(position).orderTel);
                    phoneDialog.setPhoneTip(mContext.getResources().getString(R.string.phone_contact));
                    phoneDialog.show();
                }
            });

            tvMoney.setText("￥" + listDatas.get(position).payAmount);
            llAllMoney.setVisibility(View.VISIBLE);
            ivIsorder.setVisibility(View.GONE);
            Message msg = new Message();
            msg.what = 12;
            // Message 12 is sent once per bound row in this mode, not once per list.
            handler.sendMessage(msg);

        }
        Log.e("lvAdapter------->", "type:" + type);
        ivIsorder.setOnAnimationEnd(new OnAnimationListener() {
            @Override
            public void OnAnimationEnd() {
                Message msg = new Message();
                Log.e("lvAdapter------->", "ivisorder" + ivIsorder.getmTextContent().toString());
                // Reads the tag rather than the outer position so that a recycled view reports the
                // row it now shows.
                int position = (Integer) ivIsorder.getTag();// 你可以拿到点击的Item
                // 已接单
                if (ivIsorder.getmTextContent().toString().equals(mContext.getResources().getString(R.string.accept))) {
                    isgd = position;
                    msg.what = 13;
                    msg.obj = isgd;
                    handler.sendMessage(msg);
                }
                else if (ivIsorder.getmTextContent().toString()
                        .equals(mContext.getResources().getString(R.string.send))) {
                    isgd = position;
                    guadOrSongD = true;
                    msg.what = 14;
                    msg.arg1 = isgd;
                    msg.obj = guadOrSongD;
                    handler.sendMessage(msg);
                }
                // 开始加油
                else if (ivIsorder.getmTextContent().toString().equals("开始加油")
                        || ivIsorder.getmTextContent().toString().equals("继续加油")) {

                    // Without a Bluetooth connection only message 15 is sent and no dialog opens.
                    if (!DriverApplication.isConnection) {

                        msg.what = 15;
                        handler.sendMessage(msg);
                    } else if (DriverApplication.isConnection) {
                        // Fixes the order that sure and onSuccess will later act on.
                        order = (OrderList) getItem(position);

                            mDailogAmount = new DailogAmount(mContext, order.orderId);
                            mDailogAmount.setmDailogAmountListener(LvAdapter.this);
                            mDailogAmount.show();
                            // unitPrice must be a numeric string; otherwise Double.parseDouble
                            // throws NumberFormatException.
                            mDailogAmount.setUnitPrice(Double.parseDouble(order.unitPrice));

                    }
                }

            }

            @Override
            public void OnAnimationCancle() {

            }
        });

    }

    /**
     * Builds a tag map from the order, encodes it with a new serial number, writes it to the BLE
     * characteristic, and records the payload locally.
     */
    private void write(OrderList order) {
        Map<Object, Object> map = new HashMap<>();
        map.put("TAG_ORDER_NUMBER", order.orderId);
        // An empty DriverApplication.carNumber falls back to a fixed plate string, so the tag is
        // always present.
        if (TextUtils.isEmpty(DriverApplication.carNumber)) {
            map.put("TAG_CAR_NUMBER", "鄂A00000");
        } else {
            map.put("TAG_CAR_NUMBER", DriverApplication.carNumber);
        }
        map.put("TAG_TOTAL_PRICE", order.orderTatol);
        map.put("TAG_PRICE", order.unitPrice);
        map.put("TAG_LITER_NUMBER", order.litersNumber);
        map.put("TAG_TYPE", order.oilType);

        // The same serial goes into the encoded payload and into the stored record's orderNo,
        // which links the two.
        String serialNumber = IdGenarator.serialNumber();
        String data = Utils.getTagToDate(serialNumber, map);
        Log.e("TAG", data);
        // The write goes first, then notifications are enabled on the notify characteristic so the
        // device's reply can arrive.
        Utils.write(data, DriverApplication.writeCharacteristic, true, mContext);
        Utils.notify(DriverApplication.notifyCharacteristic, mContext);
        // The record uses the constant orderId "sendOrder" and stores the whole encoded payload in
        // its position field.
        OrderDetail entity = new OrderDetail();
        entity.setOrderId("sendOrder");
        entity.setOrderNo(serialNumber);
        entity.setCreateTime(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
        entity.setPosition(data);

        orderDetailDao.insert(entity);
    }

    /**
     * Turns on notifications only when the characteristic's property bits include PROPERTY_NOTIFY;
     * otherwise nothing happens.
     */
    private void prepareBroadcastDataNotify(BluetoothGattCharacteristic characteristic) {
        int charaProp = characteristic.getProperties();
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            BluetoothLeService.setCharacteristicNotification(
                    characteristic, true);
        }
    }

    public void newsList(List<OrderList> listDatas) {
        // Replaces only this field's reference; the list handed to the superclass constructor is
        // not changed here.
        this.listDatas = listDatas;
        notifyDataSetChanged();
    }

    public void clean() {
        if (listDatas.size() > 0) {
            // Clears the caller's list object in place, because the constructor kept the same
            // reference.
            listDatas.clear();
        }
        notifyDataSetChanged();
    }

    public int nextPage() {
        // Pre-increments, so the first call from 1 returns 2.
        return ++page;
    }

    public void resetPage() {
        page = 1;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }



    /**
     * The key has four "#"-separated parts: position, orderId, description and payCode; fewer
     * parts throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onConduct(String positionAndOrderId, boolean flag, TextView ivIsorderAdd, View ivIsorder) {
        int position = Integer.parseInt(positionAndOrderId.split("#")[0]);
        String orderId = positionAndOrderId.split("#")[1];
        String description = positionAndOrderId.split("#")[2];
        String payCode = positionAndOrderId.split("#")[3];
        // For example, "3#A1#7#0" gives the send label and "3#A1#7#1" the settle label. Any
        // description other than "7" gives the send label. In every case the second view is
        // hidden.
        if (description.equals("7")) {
            if (payCode.equals("0")) {
                ivIsorderAdd.setText(mContext.getResources().getString(R.string.send));
                ivIsorderAdd.setBackgroundResource(R.drawable.order_yuan_shape_ls);
                ivIsorderAdd.setVisibility(View.VISIBLE);
            } else {
                ivIsorderAdd.setText(mContext.getResources().getString(R.string.settle));
                ivIsorderAdd.setBackgroundResource(R.drawable.order_yuan_shape_jiaman);
                ivIsorderAdd.setVisibility(View.VISIBLE);
            }
        } else {
            ivIsorderAdd.setText(mContext.getResources().getString(R.string.send));
            ivIsorderAdd.setBackgroundResource(R.drawable.order_yuan_shape_ls);
            ivIsorderAdd.setVisibility(View.VISIBLE);

        }
        ivIsorder.setVisibility(View.GONE);
    }


    @Override
    public void onSuccess(String response, int flag) {
        // Flag 1 answers the unfinished-order query and flag 2 the order-status change.
        switch (flag) {
            case 1:
                String num = null;
                try {
                    num = new JSONObject(response).getJSONObject("items").getString("num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A positive count shows a tip (only when the host is an AllOrderActivity) and
                // skips the write. A count of zero sends the current order.
                if (Integer.parseInt(num) > 0) {

                    if (mContext instanceof AllOrderActivity) {
                        ((AllOrderActivity) mContext).showTip("您有未完订单");
                    }

                    break;
                }
                write(order);

                break;
            case 2:// 返回修改订单状态的接口
                // The response is parsed into a BaseBean.
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                String errorCode = baseBean.errorCode;
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(Request request, Exception e, int flag) {
        // Both tips cast the host to AllOrderActivity, so this callback expects that host.
        switch (flag) {
            case 1:
                ((AllOrderActivity) mContext).showTip("获取您是否有未完成订单失败");
                break;
            case 2:
                ((AllOrderActivity) mContext).showTip("修改订单状态失败");
                break;
            default:
                break;
        }

    }

    @Override
    public void sure(String amount, String liter) {
        order.orderTatol = amount;
        order.litersNumber = liter;
        // The liter argument is replaced by amount divided by unit price, rounded to two decimals.
        // For example, amount "300" with unit price "6" gives "50.00".
        order.litersNumber = new DecimalFormat("######0.00").format(Double.parseDouble(amount) / Double.parseDouble(order.unitPrice));

        write(order);
    }


}
