/*
 * Builds a small rounded, translucent black dialog in code with a spinning progress bar above the
 * text 加载中..., and wraps show, dismiss and access to the underlying Dialog.
 */
package com.quadanix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadanix.R;

/**
 * 加载中对话框：转圈的进度条和一行提示文字，显示在请求进行期间。
 */
public class LoadingDialog {

    private Dialog mDialog;

    public LoadingDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC makes the black box about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        contentView.setBackgroundDrawable(background);

        ProgressBar progressBar = new ProgressBar(context);
        contentView.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        TextView messageTv = new TextView(context);
        messageTv.setText("加载中...");
        messageTv.setTextColor(Color.WHITE);
        messageTv.setTextSize(14);
        messageTv.setPadding(0, (int) (10 * density), 0, 0);
        contentView.addView(messageTv);

        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(contentView);
        // A tap outside does not close it, but the back key still can, since cancelable is left at
        // its default.
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Gives callers the Dialog itself, for anything the wrapper does not cover, such as checking
     * isShowing.
     */
    public Dialog getDialog() {
        return mDialog;
    }
}
