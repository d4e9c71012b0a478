package com.lantador.activityoptions.transition;

import android.app.Activity;

/**
 * Activity transitions without an animation framework: a screen fades in when it has set its layout
 * and fades out when it finishes.
 */
public class TransitionCompat {

    /**
     * Called from onCreate once layoutResId is the activity's content; the screen fades in.
     */
    public static void startTransition(Activity activity, int layoutResId) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Finishes the activity, fading it out.
     */
    public static void finishAfterTransition(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
