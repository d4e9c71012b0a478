/*
 * Gives an ImageButton a filled oval background in DEFAULT_COLOR when it is constructed, so a
 * square button draws as a circle. A layout that sets the android background attribute keeps its
 * own background, because the constructor returns before the oval is made. The one- and
 * two-argument constructors both lead into the three-argument one.
 */
package com.android.baselibrary.fab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round floating button: an ImageButton with a circular background (unless the layout gives one).
 */
public class FloatingActionButton extends ImageButton {
    private static final int DEFAULT_COLOR = 0xFF1E88E5;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null && attrs.getAttributeValue(ANDROID_NS, "background") != null) {
            return;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(DEFAULT_COLOR);
        setBackground(circle);
    }
}
