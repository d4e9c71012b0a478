/*
 * A shared singleton Interpolator whose curve is sampled once, in the private constructor, into
 * mValues: one y value for each x step of 0.01. getInterpolation clamps its input to 0..1 and
 * interpolates linearly between the two nearest samples.
 */
package com.quadanix.view;

import android.view.animation.Interpolator;

/**
 * 三次贝塞尔缓动曲线（控制点 (0.4, 0) 与 (0.2, 1)：先加速后减速），
 * 事先算成一张按时间均分的取值表，取值时在表中线性插值。
 */
public final class BakedBezierInterpolator implements Interpolator {

    private static final BakedBezierInterpolator INSTANCE = new BakedBezierInterpolator();

    private static final int SAMPLES = 101;
    private static final float STEP = 1f / (SAMPLES - 1);

    private final float[] mValues = new float[SAMPLES];

    public static BakedBezierInterpolator getInstance() {
        return INSTANCE;
    }

    private BakedBezierInterpolator() {
        // For each evenly spaced x, solve bezierX(t) = x for t by bisection and keep bezierY(t).
        for (int i = 0; i < SAMPLES; i++) {
            float x = i * STEP;
            float low = 0f;
            float high = 1f;
            float t = x;
            // Thirty halvings shrink the interval to 2^-30, finer than float precision. Bisection
            // works because the x curve only rises when both control values lie within 0..1.
            for (int j = 0; j < 30; j++) {
                t = (low + high) / 2;
                if (bezier(t, 0.4f, 0.2f) < x) {
                    low = t;
                } else {
                    high = t;
                }
            }
            mValues[i] = bezier(t, 0f, 1f);
        }
    }

    /** One coordinate of a cubic Bezier from 0 to 1 with the two given control values. */
    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1f) {
            return 1f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // Example: input 0.257 gives position 25, quantized 0.25 and weight 0.7, so the result
        // lies 70% of the way from mValues[25] to mValues[26]. The min keeps position+1 inside the
        // array if float rounding pushes the index to 100.
        int position = Math.min((int) (input * (SAMPLES - 1)), SAMPLES - 2);
        float quantized = position * STEP;
        float diff = input - quantized;
        float weight = diff / STEP;
        return mValues[position] + weight * (mValues[position + 1] - mValues[position]);
    }
}
