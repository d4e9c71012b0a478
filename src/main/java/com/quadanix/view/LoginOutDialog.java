/*
 * Wraps a Dialog that offers two ways to leave the current login session. Both buttons close it,
 * clear DriverApplication's data and turn off isAutoLogin in SharedUtils. The confirm button also
 * finishes the host activity and opens MainActivity. The Back key is consumed by onKey, so only
 * the buttons or a touch outside close the dialog.
 */
package com.quadanix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.MainActivity;
import com.quadanix.R;
import com.quadanix.application.DriverApplication;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class LoginOutDialog implements View.OnClickListener, DialogInterface.OnKeyListener {


    private TextView mDialogCancle;
    private TextView mDialogCommit;
    private ImageView mImageView;
    private TextView mTextView;
    private Dialog mDialog;
    private View mDialogContentView;
    private Activity mContext;
    // Looked up by the same id as mTextView, so contentText and setLoadingText write to one
    // TextView.
    private TextView bl_layout_text;

    public LoginOutDialog(Activity context) {
        mContext = context;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialogContentView = LayoutInflater.from(mContext).inflate(R.layout.drvier_login_out, null);
        mDialogCancle = (TextView) mDialogContentView.findViewById(R.id.dialog_login_cancle_btn);
        mDialogCancle.setOnClickListener(this);
        mDialogCommit = (TextView) mDialogContentView.findViewById(R.id.dialog_login_login_btn);
        mDialogCommit.setOnClickListener(this);
        mTextView = (TextView) mDialogContentView.findViewById(R.id.dialog_login_content_tv);
        mImageView = (ImageView) mDialogContentView.findViewById(R.id.dialog_login_type_imag);
        bl_layout_text = (TextView) mDialogContentView.findViewById(R.id.dialog_login_content_tv);
        Window window = mDialog.getWindow();
        // Touching outside still cancels the dialog, even though Back is blocked in onKey.
        setCanceledOnTouchOutside(true);
        // 设置 进出布局的样式
        window.setWindowAnimations(R.style.AnimationPreview);
        mDialog.setContentView(mDialogContentView);
        mDialog.setOnKeyListener(this);
        mDialog.setCancelable(true);
    }

    public void setRightButtonText(String text) {
        mDialogCommit.setText(text);
    }

    public void setImage(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setLeftButtonText(String text) {
        mDialogCancle.setText(text);
    }

    public void contentText(String text) {
        mTextView.setText(text);
    }

    @SuppressLint("ResourceAsColor")
    public void setBackground(int color) {
        // Expects the inflated layout's root background to be a GradientDrawable. mutate gives
        // this view its own drawable state, so the new color does not carry over to other views
        // that share the resource.
        GradientDrawable drawable = (GradientDrawable) mDialogContentView.getBackground().mutate();
        drawable.setColor(color);
    }

    public void setLoadingText(CharSequence charSequence) {
        bl_layout_text.setText(charSequence);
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

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //取消按钮
            case R.id.dialog_login_cancle_btn:
                dismiss();
                SharedUtils.getInstance(mContext).putBoolean("isAutoLogin", false);
                DriverApplication.getInstance().clear();
                break;
            //确定登录状态跳转
            case R.id.dialog_login_login_btn:
                dismiss();
                //清楚以前的数据
                mContext.finish();
                DriverApplication.getInstance().clear();
                mContext.startActivity(new Intent(mContext, MainActivity.class));
                SharedUtils.getInstance(mContext).putBoolean("isAutoLogin", false);
                break;
        }
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true for every Back event whose repeat count is zero, which covers both key down
        // and key up, so the dialog's default Back handling never cancels it; other keys pass
        // through unhandled.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
    }
}
