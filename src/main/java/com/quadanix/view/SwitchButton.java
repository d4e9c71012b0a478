/*
 * Draws itself in onDraw: a rounded track, green when checked and grey when not, with a white
 * round thumb at the right or left end. CompoundButton handles clicks and the checked state.
 */
package com.quadanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底条加一个圆形滑块，点一下切换选中状态（isChecked / setOnCheckedChangeListener 来自 CompoundButton）。
 */
public class SwitchButton extends CompoundButton {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mTrackRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Drops the default CompoundButton background so only the drawing in onDraw shows.
        setBackgroundDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50 by 28 dp; resolveSize keeps an exact size from the layout instead.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        mTrackRect.set(0, 0, width, height);
        mPaint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // Example at 28 px height: radius 14 and inset 2, so the thumb radius is 12, centered 14
        // px from the chosen end.
        float inset = height / 14;
        float thumbX = isChecked() ? width - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, radius, radius - inset, mPaint);
    }
}
