/*
 * Builds a full-width dialog from the upload_dailog layout, with a money field, a car-number
 * field, and confirm and cancel buttons. Both buttons route to onClick, which has an empty body,
 * so pressing either changes nothing.
 */
package com.quadanix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quadanix.R;

public class DailogUpload implements View.OnClickListener {

    private Dialog mDialog;

    private TipDialog tipDialog;

    private Context context;

    public DailogUpload(Context context) {

        this.context = context;
        init();

    }


    /**
     * Wires the buttons first, then creates the dialog, gives it the content, keeps it open on
     * outside touches and sizes it to the screen width with content height.
     */
    private void init() {
        // 得到对话框布局
        View mDialogContentView = LayoutInflater.from(context).inflate(
                R.layout.upload_dailog, null);

        EditText moneyText = (EditText) mDialogContentView.findViewById(R.id.et_money);
        EditText carNumberText = (EditText) mDialogContentView.findViewById(R.id.et_carnumber);
        Button btSure = (Button) mDialogContentView.findViewById(R.id.bt_sure);
        Button btCancle = (Button) mDialogContentView.findViewById(R.id.bt_cancle);
        btSure.setOnClickListener(this);
        btCancle.setOnClickListener(this);
        // 创建自定义样式的Dialog
        mDialog = new Dialog(context, R.style.dialog);
        Window window = mDialog.getWindow();
        mDialog.setContentView(mDialogContentView);//布局应用到Dialog
        // Must follow the Dialog creation above, since setCanceledOnTouchOutside acts on mDialog.
        setCanceledOnTouchOutside(false);//点击图层不消失
        window.setWindowAnimations(R.style.AnimationPreview); //添加动画
        android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setCanceledOnTouchOutside(boolean isTouch) {
        mDialog.setCanceledOnTouchOutside(isTouch);
    }

    @Override
    public void onClick(View v) {

    }
}
