/*
 * Base for the app's fragments: each instance registers with the default EventBus in onCreate and
 * unregisters in onDestroy, so it gets BaseEvent posts only between those two calls. Click
 * handling, single-row refresh and event handling are empty hooks that subclasses override, and
 * callers can hand in a string list through setInfoList.
 */
package com.quadanix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quadanix.moder.event.BaseEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

/**
 * 所有fragment的基类：注册EventBus，统一点击和事件入口
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected ArrayList<String> infoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setInfoList(ArrayList<String> infoList) {
        this.infoList = infoList;
    }

    /**
     * 刷新列表中的某一项
     */
    public void refreshAdapter(int position) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * eventBus事件
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {

    }
}
