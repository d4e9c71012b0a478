/*
 * Collects a four-digit payment password in a GridPasswordView and hands it to the
 * UpStatusCallBack. The view's change and finish callbacks keep pwd equal to the typed text, and
 * the commit button checks its length before passing it on. onShow moves input focus into the
 * password view each time the dialog appears, and a link opens ForgetPassActivity to reset the
 * payment password.
 */
package com.quadanix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadanix.ForgetPassActivity;
import com.quadanix.R;
import com.quadanix.password.GridPasswordView;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class PayPwdDialog implements View.OnClickListener, GridPasswordView.OnPasswordChangedListener, DialogInterface.OnShowListener {

    // Supplied by the caller; this class invokes only its commit method.
    private UpStatusCallBack callBack;
    private Dialog mDialog;
    private View mDialogContentView;
    private Context mContext;
    private TextView mDialogBalance, mDialogPayMoey;
    private GridPasswordView mDialogPwdView;
    private Button mDialogCommit;
    private TextView bl_layout_text;
    // Mirrors the password view's text; it starts empty and is reset after every commit attempt,
    // successful or not.
    private String pwd = "";

    public PayPwdDialog(Context context, UpStatusCallBack callBack) {
        mContext = context;
        this.callBack = callBack;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setOnShowListener(this);
        mDialogContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_paypwd, null);
        mDialogCommit = (Button) mDialogContentView.findViewById(R.id.quadanix_paypwd_dialog_commit);
        mDialogPwdView = (GridPasswordView) mDialogContentView.findViewById(R.id.quadanix_pay_dialog_pwdview);
        mDialogPayMoey = (TextView) mDialogContentView.findViewById(R.id.quadanix_paypwd_dialog_money);
        // No field is kept for the link, since onClick tells it apart by its id.
        mDialogContentView.findViewById(R.id.quadanix_pay_dialog_forget_password).setOnClickListener(this);
        mDialogBalance = (TextView) mDialogContentView.findViewById(R.id.quadanix_paydialog_balance);
        bl_layout_text = (TextView) mDialogContentView.findViewById(R.id.quadanix_paypwd_dialog_title);
        mDialogPwdView.setOnPasswordChangedListener(this);
        mDialogCommit.setOnClickListener(this);
        mDialogContentView.findViewById(R.id.quadanix_paypwd_dialog_commit).setOnClickListener(this);
        mDialogPwdView.setFocusable(true);
        mDialogPwdView.setFocusableInTouchMode(true);
        Window window = mDialog.getWindow();
        setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.AnimationPreview);
        mDialog.setContentView(mDialogContentView);
        // Back and touch outside both cancel the dialog, and pwd keeps any typed text until the
        // next change or commit.
        mDialog.setCancelable(true);
    }

    @SuppressLint("ResourceAsColor")
    public void setBackground(int color) {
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
            case R.id.quadanix_pay_dialog_forget_password:
                Intent intent = new Intent(mContext, ForgetPassActivity.class);
                // These extras open ForgetPassActivity in payment-password reset mode with its own
                // title, and the dialog then closes.
                intent.putExtra("isUpdatePayPassWord", true);
                intent.putExtra("title", "重置支付密码");
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.quadanix_paypwd_dialog_commit:
                // Exactly four characters are required: 1234 goes to commit, while 12 is cleared
                // with an error tip and never reaches the callback. The view and pwd are cleared
                // either way, so a retry starts empty.
                if (pwd.length() == 4) {
                    callBack.commit(pwd);
                    mDialogPwdView.clearPassword();
                    pwd = "";
                } else {
                    mDialogPwdView.clearPassword();
                    pwd = "";
                    // A new TipDialog is built for each failed attempt.
                    TipDialog tipDialog = new TipDialog(mContext);
                    tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
                    tipDialog.setTipText("请输入正确的支付密码");
                    tipDialog.show();
                }
                break;
        }
    }

    public void setViewData(String balance, String payAmount) {
        mDialogBalance.setText(balance);
        mDialogPayMoey.setText(payAmount);
    }

    // Clears only the view; pwd is not reset here.
    public void clearPwd() {
        mDialogPwdView.clearPassword();
    }

    @Override
    public void onTextChanged(String psw) {
        pwd = psw;
    }

    @Override
    public void onInputFinish(String psw) {
        pwd = psw;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Runs every time the dialog is shown, so the password view gets input focus again on each
        // reopen.
        mDialogPwdView.forceInputViewGetFocus();
    }

    public interface UpStatusCallBack {
        void cancle();

        void commit(String paypwd);
    }
}
