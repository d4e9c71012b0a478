/*
 * Draws a single anti-aliased blue ring, 6 dp thick, centred in the view and sized to fit its
 * shorter side.
 */
package com.quadanix.bluetooth.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 悬浮操作框中间的圆环
 */
public class Circular extends View {

    private Paint paint;

    public Circular(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#1E90FF"));
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is subtracted so the ring stays inside the view. A view 100 px wide at
        // density 2 gives a 12 px stroke and a radius of 44, so the outer edge reaches 50.
        float radius = Math.min(cx, cy) - paint.getStrokeWidth() / 2;
        if (radius > 0) {
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
