/*
 * Draws five stars in a row, each full, empty or partly filled according to starCount. setStar
 * clamps and rounds the value, then invalidates the view. onMeasure asks for five star squares
 * with four gaps between them. onDraw rebuilds the shared starPath for each square before painting
 * it. Star size and gap are converted from dp once, in the constructor.
 */
package com.android.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars showing a rating: setStar(3.5f) fills three stars and half of the fourth.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int STAR_SIZE_DP = 18;
    private static final int STAR_SPACING_DP = 4;
    private static final int FILL_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int starSize;
    private final int starSpacing;
    private float starCount;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        starSize = (int) (STAR_SIZE_DP * density + 0.5f);
        starSpacing = (int) (STAR_SPACING_DP * density + 0.5f);
        fillPaint.setColor(FILL_COLOR);
        emptyPaint.setColor(EMPTY_COLOR);
    }

    /**
     * Shows the rating starCount (0 to 5; halves are drawn as half stars).
     */
    public void setStar(float starCount) {
        // Clamps the value to 0..5, then rounds it to the nearest half: 3.3 doubles to 6.6, rounds
        // to 7 and halves to 3.5, while 3.2 gives 3.0.
        if (starCount < 0) {
            starCount = 0;
        } else if (starCount > STAR_COUNT) {
            starCount = STAR_COUNT;
        }
        // whole and half stars only
        this.starCount = Math.round(starCount * 2) / 2f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 a star is 36 px and a gap is 8 px, so the wanted width is 5 * 36 + 4 * 8 =
        // 212 plus padding. resolveSize then fits this to the parent's constraint.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize
                + (STAR_COUNT - 1) * starSpacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, top);
            if (starCount >= i + 1) {
                canvas.drawPath(starPath, fillPaint);
            } else if (starCount > i) {
                // The star holding the fractional part is drawn empty, then filled again under a
                // clip as wide as that fraction. For 3.5, star index 3 is clipped to half its
                // width. save and restore keep the clip from reaching later stars.
                canvas.drawPath(starPath, emptyPaint);
                canvas.save();
                canvas.clipRect(left, top, left + starSize * (starCount - i), top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            } else {
                canvas.drawPath(starPath, emptyPaint);
            }
        }
    }

    /** A five-pointed star in the square of side starSize at (left, top). */
    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        // Inner vertices lie at 0.4 of the outer radius. The ten points alternate outer and inner
        // every 36 degrees, starting at minus 90 degrees so the first point is at the top, since
        // screen y grows downward.
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
