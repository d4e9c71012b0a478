/*
 * Shows a full-width feedback dialog with a text field and two buttons, and forwards the button
 * presses to a SuggestListener. Neither button closes the dialog, so the listener must call
 * dismiss, reading the text with getContentStr first if it needs it.
 */
package com.quadanix.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.quadanix.R;

public class SuggestDialog implements View.OnClickListener {
	private Activity context;
	private Dialog mDialog;
	private EditText comtentEt;
	private Button updateBtn;
	private Button cancelBtn;
	private SuggestListener suggestListener;

	public SuggestDialog(Activity context) {
		this.context = context;
		init();
	}

	private void init() {
		View suggestView = LayoutInflater.from(context).inflate(
				R.layout.dialog_comment_suggest, null);
		comtentEt = (EditText) suggestView
				.findViewById(R.id.dialog_suggest_comtent_et);
		cancelBtn = (Button) suggestView
				.findViewById(R.id.dialog_suggest_cancel_btn);
		cancelBtn.setOnClickListener(this);
		updateBtn = (Button) suggestView
				.findViewById(R.id.dialog_suggest_update_btn);
		updateBtn.setOnClickListener(this);
		// No cancel settings are applied here, so back-key and outside-touch behaviour comes from
		// the Dialog defaults and the dialog style until setCanceledOnTouchOutside is called.
		mDialog = new Dialog(context, R.style.dialog);
		Window window = mDialog.getWindow();
		mDialog.setContentView(suggestView);
		// The width and height are set after setContentView, so the window spans the screen width
		// and is only as tall as its content.
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		window.setAttributes(lp);
	}

	/**
	 * Returns the current text, which is an empty string when nothing was typed.
	 */
	public String getContentStr() {
		return comtentEt.getText().toString();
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
		// No branch dismisses the dialog, and with no listener set a press does nothing.
		switch (v.getId()) {
		case R.id.dialog_suggest_cancel_btn:
			if (suggestListener != null) {
				suggestListener.cancelSuggest();
			}
			break;
		case R.id.dialog_suggest_update_btn:
			if (suggestListener != null) {
				suggestListener.updateSuggest();
			}
			break;
		}
	}

	public void setSuggestListener(SuggestListener listener) {
		this.suggestListener = listener;
	}

	public interface SuggestListener {
		public void cancelSuggest();

		public void updateSuggest();
	}
}
