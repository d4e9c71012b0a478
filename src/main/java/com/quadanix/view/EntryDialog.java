/*
 * Shows a non-cancellable dialog for one car, where the user records the ending mileage and the
 * amount of fuel added beside the starting mileage from the car entry. On commit the inputs are
 * checked in order, and the first failure is shown as a toast while the dialog stays open. Valid
 * input closes the dialog and posts the car, the order and the inputs to the server. A success
 * result hands the returned plan id to the Updata callback, and a network failure reopens the
 * dialog with its entries intact.
 */
package com.quadanix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quadanix.R;
import com.quadanix.activity.EnterpriseActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.EnterprisePullBean;
import com.quadanix.model.PlanIdBean;
import com.quadanix.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

@SuppressLint("InflateParams")
public class EntryDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    /**
     * Plain Dialog shown while the commit request is being queued.
     */
    private Dialog dialog;
    private View mDialogContentView;
    private TextView bl_layout_text;
    private int position;
    private TextView mStartText;
    private EditText mStopText;
    private EditText mOilText;
    /**
     * Receives the plan id after a successful commit.
     */
    private Updata updata;
    private EnterprisePullBean.Item.CarEntity item;

    public EntryDialog(Context context, EnterprisePullBean.Item.CarEntity item, Updata u) {
        this.mContext = context;
        this.updata = u;
        this.item = item;
        init();
    }

    private void init() {
        // 创建自定义样式的Dialog
        mDialog = new Dialog(mContext, R.style.dialog);
        // 得到对话框布局
        mDialogContentView = LayoutInflater.from(mContext).inflate(
                R.layout.enterprise_dialog, null);

        mStartText = (TextView) mDialogContentView.findViewById(R.id.dialog_enterprise_start_value);
        mStartText.setText(item.mileage);

        mStopText = (EditText) mDialogContentView.findViewById(R.id.dialog_enterprise_stop_value);

        mOilText = (EditText) mDialogContentView.findViewById(R.id.dialog_enterprise_oil);

        bl_layout_text = (TextView) mDialogContentView.findViewById(R.id.dialog_enterprise_title);

        mDialogContentView.findViewById(R.id.dialog_enterprise_cancle).setOnClickListener(this);

        mDialogContentView.findViewById(R.id.dialog_enterprise_commit).setOnClickListener(this);

        Window window = mDialog.getWindow();
        setCanceledOnTouchOutside(false);//点击图层不消失
        window.setWindowAnimations(R.style.AnimationPreview); //添加动画
        mDialog.setContentView(mDialogContentView);//布局应用到Dialog
        // Blocks the back key as well, so only the cancel or commit button closes the dialog.
        mDialog.setCancelable(false);
    }


    @SuppressLint("ResourceAsColor")
    public void setBackground(int red) {
        // Needs the layout's root background to be a GradientDrawable; mutate gives this view its
        // own copy, so the color change does not reach other views sharing that drawable.
        GradientDrawable drawable = (GradientDrawable) mDialogContentView
                .getBackground().mutate();
        drawable.setColor(red);
    }

    // 设置对话框文字
    public void setLoadingText(CharSequence text) {
        bl_layout_text.setText(text);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setCanceledOnTouchOutside(boolean isTouch) {
        mDialog.setCanceledOnTouchOutside(isTouch);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_enterprise_cancle:
                dismiss();
                break;
            case R.id.dialog_enterprise_commit:
                // Checks run in order: end mileage present, its form, and that it exceeds the
                // start; then oil present and its form. With a start of 1200, an end of 1150 or
                // 1200 is rejected and 1250 accepted. Through ||, the float comparison runs only
                // when the helper check passes.
                if (mStopText.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入终止里程", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.checkOutIsPhoneNumber(mStopText.getText().toString())
                        || Float.parseFloat(item.mileage) >= Float.parseFloat(mStopText.getText().toString())) {
                    Toast.makeText(mContext, "请输入正确的终止里程", Toast.LENGTH_SHORT).show();
                } else if (mOilText.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入加油数量", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.checkOutIsPhoneNumber(mOilText.getText().toString())) {
                    Toast.makeText(mContext, "请输入正确的加油数量", Toast.LENGTH_SHORT).show();
                } else {
                    // The entry dialog closes before the request; onFailure shows it again.
                    dismiss();
                    dialog = new Dialog(mContext);
                    dialog.show();
                    sendQrRequest();
                }
                break;
        }
    }

    /**
     * Implemented by the caller to act on a newly returned plan id.
     */
    public interface Updata {
        public void callback(String planId);
    }

    /**
     * Sends the car's addoil and carId, the order id held by EnterpriseActivity, and the two typed
     * values under mileage and unit.
     */
    private void sendQrRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("addoil", item.addoil);
        params.put("orderId", EnterpriseActivity.orderId);
        params.put("car", item.carId);
        params.put("mileage", mStopText.getText().toString());
        params.put("unit", mOilText.getText().toString());
        OKHttpUtils_new.postAsync(mContext, HttpAddress.SERVIVCE_COMMIT_DATA, params, new ResultCallBack() {
            @Override
            public void onSuccess(String response, int tag) {
                PlanIdBean planIdBean = JSON.parseObject(response, PlanIdBean.class);
                // The callback runs only on a "success" result. Any other result is silent.
                if (planIdBean.result.equals("success")) {
                    updata.callback(planIdBean.items.planId);
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int tag) {
                // The entry is shown again as it was typed, to be sent once more.
                Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
                show();
            }
        });
        // Closed right after postAsync returns, not when the reply arrives.
        dialog.dismiss();
    }

}
