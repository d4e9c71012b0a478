/*
 * Serves two purposes chosen by isVersion. In update mode the confirm button starts ApkDownLoad on
 * dwonloadUrl. In commit mode dwonloadUrl is shown as the message text and confirmation goes to
 * UpStatusCallBack.commit. The dialog ignores the back key and outside touches, and both buttons
 * close it.
 */
package com.quadanix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.utils.ApkDownLoad;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class UpdataDialog implements View.OnClickListener {

	private Context mContext;
	private Dialog mDialog;
	private View mDialogContentView;
	// Holds the download address in update mode but the message text in commit mode.
	private String dwonloadUrl;
	private boolean isVersion;
	private UpStatusCallBack callBack;
	private ImageView mImageView;
	private TextView mTextView;

	private TextView bl_layout_text;

	public UpdataDialog(Context context, boolean isVersion,
			String dwonloadUrl, UpStatusCallBack callBack) {
		this.mContext = context;
		this.dwonloadUrl = dwonloadUrl;
		this.isVersion = isVersion;
		this.callBack = callBack;
		init();
	}

	private void init() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialogContentView = LayoutInflater.from(mContext).inflate(
				R.layout.drvier_updata, null);
		mDialogContentView.findViewById(R.id.updata_diglog_cancle)
				.setOnClickListener(this);
		mDialogContentView.findViewById(R.id.updata_diglog_determine)
				.setOnClickListener(this);
		mTextView = (TextView) mDialogContentView
				.findViewById(R.id.drvier_updata_text);
		// Both fields point at the same view, so setLoadingText overwrites the text that init sets
		// in commit mode.
		bl_layout_text = (TextView) mDialogContentView
				.findViewById(R.id.drvier_updata_text);
		mImageView = (ImageView) mDialogContentView
				.findViewById(R.id.updata_dialog_imageView);
		// Update mode keeps the layout's own image and text; commit mode swaps in a different
		// image and shows the message.
		if (!isVersion) {
			mImageView.setImageResource(R.drawable.driver_commit_dialog);
			mTextView.setText(dwonloadUrl);
		}
		mDialogContentView.findViewById(R.id.updata_diglog_determine)
				.setOnClickListener(this);
		Window window = mDialog.getWindow();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_diglog_cancle:
			dismiss();
			if (callBack != null) {
				callBack.cancle();
			}
			break;

		// commit is never called in update mode. In either mode the dialog closes after this
		// button, even if the download could not start.
		case R.id.updata_diglog_determine:
			if (!isVersion) {
				if (callBack != null) {
					callBack.commit();
				}
			} else {
				// An exception while creating or starting the download is only printed to standard
				// output along with the URL, and is not passed to the callback.
				try {
					new ApkDownLoad(mContext, dwonloadUrl, "示例应用", "版本升级")
							.execute();
				} catch (Exception e) {
					System.out.println("下载地址不正确");
					System.out.println(dwonloadUrl);
				}
			}

			dismiss();
			break;
		}
	}

	// cancle runs after the dialog has closed; commit runs only in commit mode, before the dialog
	// closes.
	public interface UpStatusCallBack {
		public void commit();

		public void cancle();
	}

}
