/*
 * Builds a horizontally scrolling row of equal-width text tabs from a ViewPager's adapter and
 * keeps the row in step with the pager. setViewPager fills the inner TabStrip and registers
 * InternalViewPagerListener. From then on, page scrolling slides the underline through
 * TabStrip.setIndicator and page selection marks a tab through selectTab. A tab click sets the
 * pager's current item, and that change comes back through the listener. TabStrip's
 * selectedPosition and selectionOffset are the only state its drawing reads.
 */
package com.android.baselibrary.smarttablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab strip for a ViewPager: one clickable tab per page title, the tab of the current page
 * selected and underlined, a click on a tab selects its page.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private static final int DEFAULT_SELECTED_COLOR = 0xFF1E88E5;
    private static final int DEFAULT_TEXT_COLOR = 0xFF666666;
    private static final int INDICATOR_THICKNESS_DP = 2;
    private static final int TAB_PADDING_DP = 12;
    private static final int TAB_TEXT_SIZE_SP = 14;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private final InternalViewPagerListener internalListener = new InternalViewPagerListener();

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the visible width, so tabs that fit split that width
        // evenly by their weight of 1 instead of shrinking to their text.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager's page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager first stops it from moving this strip's selection
        // after a switch. Passing null, or a pager without an adapter, leaves an empty strip with
        // no listener.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(internalListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = createTabView(adapter.getPageTitle(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            final int position = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, lp);
        }
        // Marks the pager's current page right away, since the listener only hears of later
        // changes.
        selectTab(viewPager.getCurrentItem());
    }

    private TextView createTabView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        // The selected state is listed first because a ColorStateList uses the first matching
        // entry. The empty state set matches everything, so it must come last as the fallback.
        textView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{DEFAULT_SELECTED_COLOR, DEFAULT_TEXT_COLOR}));
        int padding = dp(TAB_PADDING_DP);
        textView.setPadding(padding, padding, padding, padding);
        textView.setSingleLine(true);
        return textView;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        tabStrip.setIndicator(position, 0f);
        scrollToTab(position);
    }

    private void scrollToTab(int position) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the visible width: a tab at left 300 and width 100 in a 400-wide
            // view gives 300 - (400 - 100) / 2 = 150. Negative values near the start are clamped
            // to 0, and an out-of-range position has no child, so nothing scrolls.
            int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
            smoothScrollTo(Math.max(x, 0), 0);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel: 2 dp at density 1.75 is 3.5, and
        // adding 0.5 makes it 4.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.setIndicator(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The row of tabs; draws the underline of the selected tab, sliding while the pager scrolls.
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // A LinearLayout skips onDraw by default, so without this line the underline would
            // never be drawn.
            setWillNotDraw(false);
            indicatorPaint.setColor(DEFAULT_SELECTED_COLOR);
        }

        void setIndicator(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // While the pager is between pages, both edges move toward the next tab. With the
            // current tab at 0..100, the next at 100..200 and an offset of 0.25, the underline
            // spans 25..125. The last tab has no next child, so its underline stays in place.
            if (selectionOffset > 0f && next != null) {
                left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
            }
            int bottom = getHeight();
            canvas.drawRect(left, bottom - dp(INDICATOR_THICKNESS_DP), right, bottom, indicatorPaint);
        }
    }
}
