/*
 * Shows a reconciliation dialog for one order and routes all of its server calls through one
 * ResultCallBack, telling each reply apart by an integer flag. Flag 1 loads the reconciliation at
 * construction, 2 submits the entered amount, 3 files an appeal, 4 completes the order and 5 polls
 * the payment state. A flag-2 success starts QRHandler, which calls isCommit every 3 seconds until
 * a flag-5 reply reports responseCode 0. That reply stops the polling and posts an order-type
 * update, whose reply is handled as flag 4. Outcomes reach the user through TipDialog messages,
 * the InformationListener and a sticky EventBus event.
 */
package com.quadanix.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.LogUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.AddALLBean;
import com.quadanix.model.PayTypeBean;
import com.quadanix.model.ReconciliationBean;
import com.quadanix.moder.event.BaseEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import com.quadanix.utils.HttpAddress;

public class InformationDialog implements View.OnClickListener, ResultCallBack {
    public interface InformationListener {
        void cancel();

        void updateMoney();
    }

    /**
     * Compared with "detail" in every TipDialog callback below; when it matches, acknowledging the
     * tip finishes the host activity. The empty default keeps equals from failing when the
     * three-argument constructor is used.
     */
    private String tag = "";
    private QRHandler qrHandler;

    /**
     * Bound to the looper of the thread that runs init. Each message re-posts itself after 3000
     * ms, so a loop, once started, keeps going until removeCallbacksAndMessages empties the queue.
     */
    class QRHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 only reschedules itself and does no other work.
                case 0:
                    sendEmptyMessageDelayed(0, 3000);
                    break;
                case 1:
                    // 轮询订单付款状态
                    isCommit();
                    // Rescheduled whether or not the previous poll has answered, so polls go out
                    // every 3 seconds even while earlier requests are pending or have failed.
                    sendEmptyMessageDelayed(1, 3000);
                    break;
            }
        }
    }


    private String token;
    private String orderId;
    private String money;
    private String ammountUser;
    private EditText comtentEt;
    private EditText ammountEt;
    private EditText titckEt;
    private TextView ammountTv;
    private TextView tv_description;
    private QRDialog qrDialog;
    private Dialog mDialog;
    private Activity context;
    private Button cancelBtn;
    private Button updateBtn;
    private TextView tv_appeal;
    private TipDialog tipDialog;
    private int type;
    private InformationListener informationListener;

    /**
     * Leaves tag empty and token and freightPrice null, so the description shows the text null in
     * place of the freight and sendRequestMoney sends a null token.
     */
    public InformationDialog(Activity context, String orderId, int type) {
        this.context = context;
        this.orderId = orderId;
        this.type = type;
        // The reconciliation request goes out before init builds the views; the flag-1 reply
        // writes into ammountEt and titckEt, so it has to arrive after init returns.
        sendRequest();
        init();
    }

    public InformationDialog(Activity context, String orderId, int type, String tag, String token, String freightPrice) {

        this.context = context;
        this.orderId = orderId;
        this.type = type;
        this.tag = tag;
        this.token = token;
        this.freightPrice = freightPrice;
        sendRequest();
        init();
    }

    private String freightPrice;

    /**
     * Reads the token from SharedUtils with an empty-string default rather than from the token
     * field; the reply comes back to onSuccess as flag 1.
     */
    private void sendRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedUtils.getInstance(context).getString("token", ""));
        params.put("orderId", orderId);
        OKHttpUtils_new.postAsync(context, HttpAddress.RECONCILIATION, params, InformationDialog.this, true, 1);
    }

    /**
     * %1$s takes freightPrice; with 12.5 the text becomes 含运费12.5请对比无误后确认.
     */
    private String note = "含运费%1$s请对比无误后确认";

    private void init() {
        tipDialog = new TipDialog(context);
        View informationView = LayoutInflater.from(context).inflate(R.layout.dialog_order_information, null);
        tv_description = (TextView) informationView.findViewById(R.id.tv_description);

        String noteText = String.format(note, freightPrice);
        tv_description.setText(noteText);


        ammountEt = (EditText) informationView.findViewById(R.id.dialog_information_ammount_et);
        titckEt = (EditText) informationView.findViewById(R.id.dialog_information_tick_et);
        comtentEt = (EditText) informationView.findViewById(R.id.dialog_information_comment_et);
        tv_appeal = (TextView) informationView.findViewById(R.id.tv_appeal);
        tv_appeal.setOnClickListener(this);
        ammountTv = (TextView) informationView.findViewById(R.id.dialog_information_ammount_tv);
        ammountTv.setOnClickListener(this);
        cancelBtn = (Button) informationView.findViewById(R.id.dialog_information_cancel_btn);
        cancelBtn.setOnClickListener(this);
        updateBtn = (Button) informationView.findViewById(R.id.dialog_information_update_btn);
        updateBtn.setOnClickListener(this);
        mDialog = new Dialog(context, R.style.dialog);

        Window window = mDialog.getWindow();

        mDialog.setContentView(informationView);
        // Goes through the wrapper, which calls mDialog, so it has to follow the Dialog's
        // creation.
        setCanceledOnTouchOutside(false);
        //设置 加载动画的方式
        window.setWindowAnimations(R.style.AnimationPreview);
        // Width fills the screen and height follows the content; the changes take effect only once
        // passed back through setAttributes.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;    //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Created last in init; the first message it receives is posted by a flag-2 success.
        qrHandler = new QRHandler();
    }


    /**
     * 获取 评论内容
     */
    public String getContentStr() {
        return comtentEt.getText().toString();
    }


    /**
     * 设置订单金额
     */
    public void setAccountStr(String accountStr) {
        ammountTv.setText(accountStr);
    }


    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Fills the amount field and makes it read-only, so a later tap on the amount label submits
     * exactly this value.
     */
    public void steMomeny(String amount) {
        ammountEt.setText(amount);
        //禁掉输入框
        ammountEt.setFocusable(false);
        ammountEt.setFocusableInTouchMode(false);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_appeal: {
                Map<String, String> params = new HashMap<>();
                params.put("token", SharedUtils.getInstance(context).getString("token", ""));
                params.put("orderId", orderId);
                OKHttpUtils_new.postAsync(context, HttpAddress.APPEAL, params, InformationDialog.this, true, 3);
                break;
            }
            // Submits whatever ammountEt holds, with no check for empty input at this point.
            case R.id.dialog_information_ammount_tv:
                sendRequestMoney();
                break;
            // The listener, if set, is told before the dialog closes; a polling loop that is
            // already running is not stopped here.
            case R.id.dialog_information_cancel_btn:
                if (informationListener != null) {
                    informationListener.cancel();
                }
                dismiss();
                break;
            case R.id.dialog_information_update_btn: {
                Map<String, String> params = new HashMap<>();
                params.put("token", SharedUtils.getInstance(context).getString("token", ""));
                params.put("orderId", orderId);
                //订单完成填写小票金额
                String ticket = titckEt.getText().toString();
                // Only an empty ticket is rejected; any non-empty text is sent as orderAmount, and
                // the reply is handled as flag 4.
                if (TextUtils.isEmpty(ticket)) {
                    tipDialog.setTipText("请输入小票金额");
                    tipDialog.show();
                    return;
                }
                //填写小票
                params.put("orderAmount", ticket);
                OKHttpUtils_new.postAsync(context, HttpAddress.COMPLETE, params, InformationDialog.this, true, 4);
                break;
            }
            default:
                break;
        }


    }

    /**
     * Uses the token field, while the other requests read the token from SharedUtils; the reply
     * arrives as flag 2.
     */
    private void sendRequestMoney() {
        OKHttpUtils_new.postAsync(context, HttpAddress.ADDMONEYALL
                , new RequestParams().putActualAmount(orderId, ammountEt.getText().toString(), token)
                , InformationDialog.this, true, 2);

    }


    public void setInformationListener(InformationListener listener) {
        this.informationListener = listener;
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                ReconciliationBean reconciliationBean = JSON.parseObject(response, ReconciliationBean.class);
                ammountEt.setText(reconciliationBean.items.totalPrice);
                titckEt.setText(reconciliationBean.items.ticketPirce);
                break;
            case 2:
                AddALLBean addBean = JSON.parseObject(response, AddALLBean.class);
                String addAllId = addBean.items.orderActualRefuelId;
                String oilprice = addBean.items.oilprice;
                String totalprice = addBean.items.totalprice;
                String oilunit = addBean.items.oilunit;
                String wxUrl = addBean.items.wxUrl;
                // The amount field is cleared before the result is checked, so a rejected submit
                // empties it as well.
                ammountEt.setText("");
                Map<String, String> params = new HashMap<>();
                params.put("addAllId", addAllId);
                params.put("oilprice", oilprice);
                params.put("totalprice", totalprice);
                params.put("oilunit", oilunit);

                JSON.toJSON(params).toString();
                // Only the exact string success counts. On success, polling starts after 3 seconds
                // and the dialog closes behind the tip; otherwise the server's errMsg is shown and
                // the dialog stays open.
                if (addBean.result.equals("success")) {
                    qrHandler.sendEmptyMessageDelayed(1, 3000);
                    if (tipDialog == null) {
                        tipDialog = new TipDialog(context);
                    }
                    tipDialog.setTipText("录入成功，请等待用户付款");
                    tipDialog.setTipCallBack(new TipDialog.TipCallBack() {
                        @Override
                        public void know() {
                            if (tag.equals("detail")) {
                                context.finish();
                            }
                        }
                    });
                    tipDialog.show();
                    dismiss();
                } else {
                    if (tipDialog == null) {
                        tipDialog = new TipDialog(context);
                    }
                    tipDialog.setTipText(addBean.errMsg);
                    tipDialog.show();
                }
                break;
            // Appeal reply: only the result success gives feedback and closes the dialog. Any
            // other result is ignored, and a reply without a result key throws JSONException,
            // which is only logged.
            case 3:
                try {
                    JSONObject orderTakers = new JSONObject(response);
                    String result = orderTakers.getString("result");
                    if (result.equals("success")) {
                        if (tipDialog == null) {
                            tipDialog = new TipDialog(context);
                        }
                        tipDialog.setTipText("申述成功");
                        tipDialog.setTipCallBack(new TipDialog.TipCallBack() {
                            @Override
                            public void know() {
                                if (tag.equals("detail")) {
                                    context.finish();
                                }
                            }
                        });
                        tipDialog.show();
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Shared by the complete-order reply and by the order-type update sent from flag 5, so
            // both show 订单完成 and post the same event.
            case 4:
                try {
                    JSONObject orderTakers = new JSONObject(response);
                    String result = orderTakers.getString("result");
                    if (result.equals("success")) {
                        if (tipDialog == null) {
                            tipDialog = new TipDialog(context);
                        }
                        tipDialog.setTipText("订单完成");
                        tipDialog.setTipCallBack(new TipDialog.TipCallBack() {
                            @Override
                            public void know() {
                                if (tag.equals("detail")) {
                                    context.finish();
                                }
                            }
                        });
                        tipDialog.show();
                        dismiss();
                        // postSticky keeps the event for subscribers that register after it is
                        // posted.
                        EventBus.getDefault().postSticky(new BaseEvent("1"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Poll reply: responseCode 0 ends polling and updates the order type to 3, while any
            // other code leaves the handler polling. Every exception, including a missing items
            // object, is caught and logged, so a malformed reply does not stop the loop.
            case 5:
                try {
                    PayTypeBean payTypeBean = JSON.parseObject(response, PayTypeBean.class);
                    String payType = payTypeBean.items.responseCode;
                    if (payType.equals("0")) {
                        String token = SharedUtils.getInstance(context).getString("token", "");
                        String orderType = "3";
                        Map<String, String> upDataTypeParams = new RequestParams().
                                getUpDataTypeParams(token, orderId, orderType, null, null);
                        OKHttpUtils_new.postAsync(context, HttpAddress.SERVICE_ORDERTYPE_URL, upDataTypeParams, this, true, 4);
                        // Removing all pending messages ends the QRHandler loop, since the loop
                        // continues only by re-posting itself.
                        qrHandler.removeCallbacksAndMessages(null);
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, Exception e, int flag) {
        LogUtils.e("那是开发卡夫卡部分卡巴克看", "请求失败");
    }


    /**
     * Sends only orderId, with no token, through the overload without the boolean argument that
     * the other calls pass; its reply is handled as flag 5.
     */
    private void isCommit() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        OKHttpUtils_new.postAsync(context, HttpAddress.PAYTYPE, params, InformationDialog.this, 5);
    }

}
