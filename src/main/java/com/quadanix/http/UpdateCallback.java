package com.quadanix.http;

import android.view.View;
import android.widget.TextView;

public interface UpdateCallback {
    /**
     * 更新回调
     * @param resuleMsg 返回错误的令牌
     * @param view 隐藏的view
     * @param content 隐藏内容
     */
    void onConduct(String resuleMsg, boolean isForceUpdate, TextView content, View view);
}
