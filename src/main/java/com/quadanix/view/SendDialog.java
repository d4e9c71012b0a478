/*
 * Collects an address and a detail text in a dialog that cannot be cancelled, and forwards button
 * presses to an AddressCallBack. The two fields are exposed through getAddressEt and getDetailEt
 * for whoever handles the callbacks. With no callback registered, the buttons only close the
 * dialog and a click on the address field does nothing extra.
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

import com.quadanix.R;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class SendDialog implements View.OnClickListener {

	private Context mContext;
	private Dialog mDialog;
	private View mDialogContentView;
	private TextView bl_layout_text;
	private EditText addressEt;
	private EditText detailEt;
	private AddressCallBack callBack;

	public SendDialog(Context context) {
		this.mContext = context;
		init();
	}

	private void init() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialogContentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_drvier_send, null);
		addressEt = (EditText) mDialogContentView
				.findViewById(R.id.dialog_send_address_et);
		// A click on the address field is routed to selectAddress, letting the caller fill it in
		// from elsewhere.
		addressEt.setOnClickListener(this);
		detailEt = (EditText) mDialogContentView
				.findViewById(R.id.dialog_send_detail_et);
		bl_layout_text = (TextView) mDialogContentView
				.findViewById(R.id.dialog_send_title_tv);
		mDialogContentView.findViewById(R.id.updata_diglog_cancle)
				.setOnClickListener(this);
		mDialogContentView.findViewById(R.id.updata_diglog_determine)
				.setOnClickListener(this);
		mDialogContentView.findViewById(R.id.updata_diglog_determine)
				.setOnClickListener(this);
		Window window = mDialog.getWindow();
		// Together with setCancelable(false) below, outside touches and the back key are ignored,
		// so the dialog closes only through the cancel or determine view.
		setCanceledOnTouchOutside(false);
		window.setWindowAnimations(R.style.AnimationPreview);
		mDialog.setContentView(mDialogContentView);
		mDialog.setCancelable(false);
	}

	@SuppressLint("ResourceAsColor")
	public void setBackground(int color) {
		GradientDrawable drawable = (GradientDrawable) mDialogContentView
				.getBackground().mutate();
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

	public EditText getAddressEt() {
		return addressEt;
	}

	public EditText getDetailEt() {
		return detailEt;
	}

	@Override
	public void onClick(View v) {
		// The determine path calls send() before dismiss, so the callback runs while the dialog is
		// still showing. The cancel path closes first and then calls cancelSend.
		switch (v.getId()) {
		case R.id.updata_diglog_cancle:
			dismiss();
			if (callBack != null) {
				callBack.cancelSend();
			}
			break;
		case R.id.updata_diglog_determine:
			if (callBack != null) {
				callBack.send();
			}
			dismiss();
			break;
		case R.id.dialog_send_address_et:
			if (callBack != null) {
				callBack.selectAddress();
			}
			break;
		}
	}

	public void setAddressCallBack(AddressCallBack addressCallBack) {
		this.callBack = addressCallBack;
	}

	// Each click checks for a callback at that moment, so setAddressCallBack may be called before
	// or after show.
	public interface AddressCallBack {
		public void cancelSend();

		public void send();

		public void selectAddress();
	}

}
