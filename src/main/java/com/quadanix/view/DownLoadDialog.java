/*
 * Builds a rounded white dialog in code with a title, a horizontal progress bar and a percent
 * label, and keeps one static instance. getInstance with create true makes a new dialog and
 * replaces the stored one; with false it returns whatever is stored. setCurrentProgress posts
 * updates to the main thread, and setComplete dismisses the dialog and clears the stored instance.
 */
package com.quadanix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadanix.R;

/**
 * 新版本下载进度对话框。ApkDownLoad 建立并显示它，下载进度经 setCurrentProgress 送来；
 * 各界面回到前台时若它还显示着，就以 setComplete 收起。
 */
public class DownLoadDialog {

    private static DownLoadDialog instance;

    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    // The download observer reports from a binder thread; the views are touched on the main one.
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param create true 时新建一个对话框；false 时只取已有的，没有则为 null
     */
    public static DownLoadDialog getInstance(Context context, boolean create) {
        if (create) {
            instance = new DownLoadDialog(context);
        }
        return instance;
    }

    private DownLoadDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        contentView.setBackgroundDrawable(background);

        TextView titleTv = new TextView(context);
        titleTv.setText("正在下载新版本");
        titleTv.setTextColor(0xFF333333);
        titleTv.setTextSize(16);
        contentView.addView(titleTv);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Max 100 matches the percent computed in setCurrentProgress.
        mProgressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams((int) (240 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = (int) (15 * density);
        contentView.addView(mProgressBar, barParams);

        mProgressTv = new TextView(context);
        mProgressTv.setText("0%");
        mProgressTv.setTextColor(0xFF666666);
        mProgressTv.setTextSize(14);
        mProgressTv.setPadding(0, (int) (8 * density), 0, 0);
        contentView.addView(mProgressTv);

        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(contentView);
        // Neither the back key nor a tap outside closes it, so it stays until setComplete.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * @param bytesSoFar 已下载字节数
     * @param totalBytes 总字节数（未知时为 -1 或 0）
     */
    public void setCurrentProgress(final int bytesSoFar, final int totalBytes) {
        // The values are captured as finals and applied later on the main looper, so updates keep
        // the order in which they were posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A total of 0 or -1 (unknown) leaves the bar and the label unchanged.
                if (totalBytes > 0) {
                    // Multiplying as a long avoids int overflow, since 30,000,000 bytes times 100
                    // exceeds the int range. Example: 5,000,000 of 20,000,000 bytes gives 25.
                    int percent = (int) (bytesSoFar * 100L / totalBytes);
                    mProgressBar.setProgress(percent);
                    mProgressTv.setText(percent + "%");
                }
            }
        });
    }

    /**
     * 下载已结束：收起对话框，之后 getInstance(context, false) 返回 null。
     */
    public void setComplete() {
        mDialog.dismiss();
        // Clears the shared reference only if it still points here, so finishing an older dialog
        // does not drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
