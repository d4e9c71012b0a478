/*
 * Draws a centred row of page dots for a ViewPager. The dot count is read from the pager's adapter
 * on every measure and draw, so the width grows with the page count. The page-selected listener
 * added in setViewPager triggers a redraw so the white dot follows the current page.
 */
package com.quadanix.sevalo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的页码小圆点：每页一个点，当前页的点实心白色，其余半透明。
 */
public class CircleIndicator extends View {

    private ViewPager mViewPager;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mMargin;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The radius is 3dp and the gap between dots is 5dp, which at density 2 gives 6 px and 10
        // px.
        mRadius = 3 * density;
        mMargin = 5 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // The view is re-laid out because its width depends on the page count of the new pager.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // With no pager or no adapter there are 0 dots, so the width holds only padding and onDraw
        // draws nothing.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // At density 2, four pages give 4 × 12 + 3 × 10 = 78 px plus padding. Math.max keeps the
        // gap term at zero when there are no pages.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mMargin) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        float dotsWidth = count * 2 * mRadius + (count - 1) * mMargin;
        // Centring uses the full view width without subtracting padding. With a 200 px view and 78
        // px of dots, the first centre falls at 61 + 6 = 67 px.
        float x = (getWidth() - dotsWidth) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mMargin;
        }
    }
}
