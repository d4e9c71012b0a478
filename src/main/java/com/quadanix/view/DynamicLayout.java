/*
 * Wraps its children into rows. onMeasure and onLayout walk the visible children with the same
 * rule, starting a new row when the next child would pass the inner width, so the measured size
 * matches the placed positions. Neighbouring items and rows are 8 dp apart.
 */
package com.quadanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，一行放不下就换到下一行。
 */
public class DynamicLayout extends ViewGroup {

    // 同一行里相邻两项的间距、相邻两行的间距（px）
    private int colunmSpaceing;
    private int rowSpaceing;

    public DynamicLayout(Context context) {
        this(context, null);
    }

    public DynamicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        colunmSpaceing = (int) (8 * density);
        rowSpaceing = (int) (8 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit nothing wraps, and all children sit in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The x > 0 check puts a child wider than the row on a row of its own, instead of
            // leaving an empty row before it.
            if (x > 0 && x + childWidth > maxWidth) {
                height += lineHeight + rowSpaceing;
                x = 0;
                lineHeight = 0;
            }
            // Example at density 1 with inner width 300 and three 100 px children: the first two
            // end at x 208, the third would end at 316, so it wraps and usedWidth stays 208.
            usedWidth = Math.max(usedWidth, x + childWidth);
            // usedWidth is taken before the spacing is added, so the gap after the last child of a
            // row is not counted.
            x += childWidth + colunmSpaceing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row's height is added after the loop, since no wrap has added it.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > 0 && x + childWidth > maxWidth) {
                y += lineHeight + rowSpaceing;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + childWidth, top + childHeight);
            x += childWidth + colunmSpaceing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
