/*
 * Shows a floating overlay button while any of the app's screens is in the foreground. Each
 * broadcast adjusts a count of active screens, and the button is added to or removed from the
 * WindowManager to match. The view and the EventBus registration are created on the first
 * broadcast.
 */
package com.quadanix.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.quadanix.R;
import com.quadanix.moder.event.BaseEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 悬浮按钮：BaseActivity 在 onResume / onStop 时广播 com.liang.lib.ACTIVE_NUMBER（msg 2 / 1），
 * 这里记下前台的界面数，有界面在前台时显示按钮；点击打开加油机控制面板（"2708"）并隐藏，面板关闭（"2709"）后再显示。
 */
public class FloatReceiver extends BroadcastReceiver {
    private int activeNumber;
    private boolean isShow;
    private View mFloatLayout;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any msg other than 2, including a missing one, counts as a screen leaving.
        activeNumber += intent.getIntExtra("msg", 0) == 2 ? 1 : -1;
        if (mFloatLayout == null) {
            createFloatView(context);
        }
        show(activeNumber > 0);
    }

    private void createFloatView(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        wmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        mFloatLayout = LayoutInflater.from(context).inflate(R.layout.float_layout, null);
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BaseEvent("2708"));
                show(false);
            }
        });
        // Registered only once, together with the view, since createFloatView runs only while
        // mFloatLayout is null.
        EventBus.getDefault().register(this);
    }

    // 悬浮窗需要用户在系统设置里允许“显示在其他应用上层”
    private void show(boolean show) {
        // isShow prevents adding the view twice or removing it when it is not added. Without
        // overlay permission nothing is added and isShow stays false, so a later broadcast tries
        // again.
        if (show && !isShow && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(mFloatLayout.getContext()))) {
            mWindowManager.addView(mFloatLayout, wmParams);
            isShow = true;
        } else if (!show && isShow) {
            mWindowManager.removeView(mFloatLayout);
            isShow = false;
        }
    }

    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        if ("2709".equals(event.getMsg())) {
            show(activeNumber > 0);
        }
    }
}
