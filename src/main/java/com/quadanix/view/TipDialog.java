/*
 * Shows a message with an icon and one or two buttons. Each button calls its own optional callback
 * and then closes the dialog. Unlike the other dialogs here, this one can be closed by the back
 * key or an outside touch, and those paths run neither callback. Setters change the texts, the
 * icon and whether the cancel row is visible, and may be called before or after show.
 */
package com.quadanix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanix.R;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class TipDialog implements View.OnClickListener {

	private Context mContext;
	private Dialog mDialog;
	private View mDialogContentView;
	private Button cancelBtn;
	private Button knowBtn;
	private TextView tipTv;
	// Run by the know button; cancelBack is run by the cancel button, and each is set separately.
	private TipCallBack callBack;
	private ImageView typeImag;
	private LinearLayout cancelLayout;
	private TipCancelBack cancelBack;

	public TipDialog(Context context) {
		this.mContext = context;
		init();
	}

	private void init() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialogContentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_tip, null);
		tipTv = (TextView) mDialogContentView
				.findViewById(R.id.dialog_tip_tip_tv);
		knowBtn = (Button) mDialogContentView
				.findViewById(R.id.dialog_tip_know_btn);
		typeImag = (ImageView) mDialogContentView
				.findViewById(R.id.dialog_tip_type_imag);
		cancelBtn = (Button) mDialogContentView
				.findViewById(R.id.dialog_tip_cancel_btn);
		cancelBtn.setOnClickListener(this);
		cancelLayout = (LinearLayout) mDialogContentView
				.findViewById(R.id.dialog_tip_cancel_layout);
		knowBtn.setOnClickListener(this);
		mDialog.setContentView(mDialogContentView);

		Window window = mDialog.getWindow();
		// With setCancelable(true) below, the back key and outside touches close the dialog
		// without running callBack or cancelBack. A caller that needs an explicit choice can pass
		// false to setCancelable and setCanceledOnTouchOutside.
		setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.AnimationPreview);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		window.setAttributes(lp);
		mDialog.setCancelable(true);
	}

	@SuppressLint("ResourceAsColor")
	public void setBackground(int color) {
		GradientDrawable drawable = (GradientDrawable) mDialogContentView
				.getBackground();
		drawable.setColor(android.R.color.transparent);
	}

	// Takes a View visibility constant such as View.GONE and applies it to the whole cancel row,
	// so a tip can show a single button.
	public void setCancelVisiable(int visibility) {
		cancelLayout.setVisibility(visibility);
	}

	public void setTipText(CharSequence charSequence) {
		tipTv.setText(charSequence);
	}

	public void setSureText(CharSequence charSequence) {
		knowBtn.setText(charSequence);
	}

	public void setCancelText(CharSequence charSequence) {
		cancelBtn.setText(charSequence);
	}

	@SuppressWarnings("deprecation")
	public void setTipImag(int resd) {
		typeImag.setBackgroundDrawable(mContext.getResources().getDrawable(
				resd));
	}

	// If the dialog is already showing, it is dismissed and shown again, so repeated calls reuse
	// the single window instead of stacking.
	public void show() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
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
	
	public void setCancelable(boolean cancel){
		mDialog.setCancelable(cancel);
	}

	@Override
	public void onClick(View v) {
		// The callback runs before dismiss, so it can still read or change the dialog. dismiss
		// follows even when no callback is set.
		switch (v.getId()) {
		case R.id.dialog_tip_know_btn:
			if (callBack != null) {
				callBack.know();
			}
			 dismiss();
			break;
		case R.id.dialog_tip_cancel_btn:
			if (cancelBack != null) {
				cancelBack.cancle();
			}
			dismiss();
			break;
		}
	}

	public void setTipCallBack(TipCallBack callBack) {
		this.callBack = callBack;
	}
	
	public void setTipCancelBack(TipCancelBack callBack) {
		this.cancelBack = callBack;
	}

	public interface TipCallBack {
		public void know();
	}
	
	public interface TipCancelBack {
		public void cancle();
	}
}
