/*
 * Wraps an Android Dialog that shows a phone number and a tip, and opens the system dialer when
 * its call view is tapped. The constructor inflates the layout and routes both clickable views to
 * onClick, so the setters work as soon as the object exists. Tapping close only dismisses. Tapping
 * call builds a tel: URI from the shown text, starts it through the stored Context, then
 * dismisses.
 */
package com.quadanix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadanix.R;

/**
 * 
 * 功能:立刻加油-拨号对话框
 */
@SuppressLint("InflateParams")
public class CallPhoneDialog implements View.OnClickListener {
	private Dialog mDialog;
	private Context mContext;
	private View mDialogContentView;
	private TextView phoneTv;
	private TextView tipTv;
	private TextView bl_layout_text;
	
	public CallPhoneDialog(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialogContentView = LayoutInflater.from(mContext).inflate(R.layout.sevalo_dialog, null);
		
		mDialogContentView.findViewById(R.id.sevalo_dialog_call_phone).setOnClickListener(this);
		mDialogContentView.findViewById(R.id.sevalo_dialog_close).setOnClickListener(this);
		phoneTv = (TextView) mDialogContentView.findViewById(R.id.sevalo_dialog_call_phone_tv);
		tipTv = (TextView) mDialogContentView.findViewById(R.id.sevalo_dialog_call_tip_tv);
		// This is looked up with the same id as tipTv, so setLoadingText and setPhoneTip change
		// the same view.
		bl_layout_text = (TextView) mDialogContentView.findViewById(R.id.sevalo_dialog_call_tip_tv);
        
		Window window = mDialog.getWindow();
		setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.AnimationPreview);
		mDialog.setContentView(mDialogContentView);
		mDialog.setCancelable(true);
	}
	
	@SuppressLint("ResourceAsColor")
	public void setBackground(int color){
		// mutate() keeps the new color from reaching other views that share this background's
		// drawable state; the cast requires the layout root's background to be a shape drawable.
		GradientDrawable gradientDrawable = (GradientDrawable) mDialogContentView.getBackground().mutate();
		gradientDrawable.setColor(color);
	}

	public void setPhoneText(CharSequence text) {
		phoneTv.setText(text);
	}
	
	public void setPhoneTip(CharSequence text) {
		tipTv.setText(text);
	}

	public void setLoadingText(CharSequence text) {
		bl_layout_text.setText(text);
	}
	

	public void show() {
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
		case R.id.sevalo_dialog_close:
			dismiss();
			break;
		case R.id.sevalo_dialog_call_phone:
			String phone = phoneTv.getText().toString();
			// An empty number field falls back to a fixed number, so the dialer never gets an
			// empty tel: URI.
			if(phone == null || phone.equals("")){
				phone = "4001234567";
			}
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent dialerIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
			mContext.startActivity(dialerIntent);
			dismiss();
			break;

		default:
			break;
		}
	}

}
