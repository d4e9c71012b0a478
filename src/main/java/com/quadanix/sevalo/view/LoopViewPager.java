/*
 * A ViewPager that advances itself on a timer: mScrollTask moves one page forward and reposts
 * itself every mInterval milliseconds. restartScroll runs on setAdapter, setInterval, attach and
 * touch release. It first removes any pending task, so at most one copy is ever queued. A touch
 * down or a detach removes the task, pausing the timer.
 */
package com.quadanix.sevalo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页，最后一页之后回到第一页。
 * 手指按住时暂停，松开后重新计时；不在窗口上时停止。
 */
public class LoopViewPager extends ViewPager {

    private int mInterval = 3000;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With zero or one page, the task returns without reposting, so scrolling stops until
            // restartScroll runs again.
            if (adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            // With 3 pages, the order is 0 → 1 → 2 with animation, then a jump back to 0 without
            // animation.
            if (next >= adapter.getCount()) {
                setCurrentItem(0, false);
            } else {
                setCurrentItem(next, true);
            }
            postDelayed(this, mInterval);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param interval 自动翻页的间隔（毫秒）
     */
    public void setInterval(int interval) {
        mInterval = interval;
        restartScroll();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        restartScroll();
    }

    private void restartScroll() {
        // Removing before posting stops repeated calls from stacking tasks, which would shorten
        // the effective interval.
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, mInterval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Scrolling pauses while a finger is down. Up or cancel restarts a full interval
                // rather than resuming the old one.
                removeCallbacks(mScrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restartScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
