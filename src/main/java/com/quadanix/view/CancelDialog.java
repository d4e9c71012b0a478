/*
 * Wraps an Android Dialog that shows a tip text and an icon with confirm and cancel buttons, and
 * reports the pressed button through an optional CancelCallBack. The constructor inflates the
 * layout, routes both buttons to onClick and stretches the window to full width. Each button calls
 * its callback method first, if one is set, then dismisses. Touching outside or pressing back
 * closes the dialog without any callback.
 */
package com.quadanix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanix.R;

/**
 * 功能:灵活支付取消订单-警告框
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class CancelDialog implements View.OnClickListener {
	private Dialog mDialog;
	private Context mContext;
	private View mDialogContentView;
	
	private TextView tipTv;
	private Button cancelBtn;
	private Button sureBtn;
	private ImageView typeImag;
	
	private CancelCallBack callBack;
	
	public CancelDialog(Context context) {
		mContext = context;
		
		init();
	}

	private void init() {
		//1.实例化对话框
		mDialog = new Dialog(mContext, R.style.dialog);
		//2.加载对话框需要显示的布局文件
		mDialogContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
		
		//3.实例化对话框控件
		tipTv = (TextView) mDialogContentView.findViewById(R.id.dialog_pay_tip_tv);
		cancelBtn = (Button) mDialogContentView.findViewById(R.id.dialog_pay_cancel_btn);
		sureBtn = (Button) mDialogContentView.findViewById(R.id.dialog_pay_sure_btn);
		typeImag = (ImageView) mDialogContentView.findViewById(R.id.dialog_pay_type_imag);
		
		//4.设置确定返回的监听
		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		
		mDialog.setContentView(mDialogContentView);
		
		Window window = mDialog.getWindow();
		setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.AnimationPreview);
		
		android.view.WindowManager.LayoutParams lp = mDialog.getWindow()
				.getAttributes();
		// The window spans the full screen width while its height follows the content.
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		window.setAttributes(lp);
		
		mDialog.setCancelable(true);
	}
	
	@SuppressLint("ResourceAsColor")
	public void setBackground(int color){
		GradientDrawable gradientDrawable = (GradientDrawable) mDialogContentView.getBackground();
		gradientDrawable.setColor(android.R.color.transparent);
	}

	public void setTipText(CharSequence text) {
		tipTv.setText(text);
	}
	
	public void setTipImag(int resId) {
		// resId is a drawable resource id; it is set as the image view's background, not its
		// source.
		typeImag.setBackgroundDrawable(mContext.getResources().getDrawable(resId));
	}
	

	public void show() {
		// A dialog already on screen is dismissed and shown again, so repeated calls leave a
		// single visible dialog.
		if(mDialog.isShowing()){
			mDialog.dismiss();
		}
		mDialog.show();
	}
	
	public void dismiss() {
		mDialog.dismiss();
	}
	
	public Dialog getDialog(){
		return mDialog;
	}
	
	public void setCanceledOnTouchOutside(boolean cancel){
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_pay_cancel_btn:
			// The callback is optional; without one, both buttons only close the dialog.
			if(callBack != null){
				callBack.cancel();
			}
			dismiss();
			break;
		case R.id.dialog_pay_sure_btn:
			if(callBack != null){
				callBack.sure();
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	// sure is tied to dialog_pay_sure_btn and cancel to dialog_pay_cancel_btn; neither runs when
	// the dialog closes by an outside touch or back press.
	public interface CancelCallBack{
		void sure();
		void cancel();
	}

	public void setCancelCallBack(CancelCallBack callBack){
		this.callBack = callBack;
	}
}
