/*
 * Builds a dialog in code with a date picker, a 24-hour time picker shown only for type 1, and
 * cancel and confirm buttons. Both buttons close the dialog; only confirm reads the pickers and
 * passes the formatted values to the callback. A tap outside closes it without any callback.
 */
package com.quadanix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.quadanix.R;

/**
 * 日期时间选择对话框。确定后以 ResultCallBack.onSelected(年, 月, 日, 时间) 交回所选，
 * 月、日为两位数字，时间为 "HH:mm"。
 */
public class DateTimeDialog implements View.OnClickListener {

    private Dialog mDialog;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private Button mCancelBtn;
    private Button mSureBtn;
    private ResultCallBack mCallBack;
    /**
     * Read both when laying out and when confirming, and never changed after construction, so the
     * time picker's visibility and whether a time is returned always agree.
     */
    private int mType;

    /**
     * @param type 1：选日期和时间；其他：只选日期，时间为 ""
     */
    public DateTimeDialog(Context context, ResultCallBack callBack, int type) {
        mCallBack = callBack;
        mType = type;

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);

        mDatePicker = new DatePicker(context);
        // Hides the calendar view so only the date spinners show.
        mDatePicker.setCalendarViewShown(false);
        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dateParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentView.addView(mDatePicker, dateParams);

        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(true);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentView.addView(mTimePicker, timeParams);
        if (mType != 1) {
            mTimePicker.setVisibility(View.GONE);
        }

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCancelBtn = new Button(context);
        mCancelBtn.setText("取消");
        mCancelBtn.setOnClickListener(this);
        // Zero width with weight 1 splits the row equally between the two buttons.
        buttonLayout.addView(mCancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mSureBtn = new Button(context);
        mSureBtn.setText("确定");
        mSureBtn.setOnClickListener(this);
        buttonLayout.addView(mSureBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        contentView.addView(buttonLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(contentView);
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == mSureBtn) {
            String year = String.valueOf(mDatePicker.getYear());
            // DatePicker months count from 0, so March arrives as 2 and becomes "03"; day 7
            // becomes "07".
            String month = String.format("%02d", mDatePicker.getMonth() + 1);
            String day = String.format("%02d", mDatePicker.getDayOfMonth());
            String time = "";
            if (mType == 1) {
                // For example, 9 hours and 5 minutes become "09:05".
                time = String.format("%02d:%02d", mTimePicker.getHour(), mTimePicker.getMinute());
            }
            mCallBack.onSelected(year, month, day, time);
        }
        // Runs for either button, so cancel only closes the dialog.
        mDialog.dismiss();
    }

    public interface ResultCallBack {
        void onSelected(String year, String month, String day, String time);
    }
}
