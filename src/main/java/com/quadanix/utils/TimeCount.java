/*
 * Counts down on a button: during the countdown the button is disabled and shows the seconds left,
 * and when the countdown ends it is re-enabled with its prompt text.
 */
package com.quadanix.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
	private Button mButton;
    public TimeCount(long millisInFuture, long countDownInterval,Button button) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        mButton = button;
    }
    public TimeCount(Button button) {
    	super(0,0);//参数依次为总时长,和计时的时间间隔
    	mButton = button;
    }
    @Override
    public void onFinish() {//计时完毕时触发
    	mButton.setText("获取验证码");
    	mButton.setClickable(true);
    	mButton.setEnabled(true);
    }
    @Override
    public void onTick(long millisUntilFinished){//计时过程显示
    	mButton.setClickable(false);
    	mButton.setEnabled(false);
    	// Seconds are truncated: 59400 ms shows 59.
    	mButton.setText(String.format("再次获取%1$s秒", millisUntilFinished / 1000));
    }
}
