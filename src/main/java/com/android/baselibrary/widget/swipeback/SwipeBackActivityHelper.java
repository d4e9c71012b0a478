package com.android.baselibrary.widget.swipeback;

import android.app.Activity;
import android.view.View;

/**
 * Helper of an activity whose window content is wrapped for swipe-back: looks up views
 * in the whole window of the activity.
 */
public class SwipeBackActivityHelper {
    private final Activity mActivity;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public View findViewById(int id) {
        return mActivity.getWindow().getDecorView().findViewById(id);
    }
}
