package com.quadanix;

import android.app.Activity;

import com.quadanix.activity.NavActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starts the app (README: "Start the app"): the launcher screen against the backend stand-in, its texts printed. */
public class RunApp extends BackendTest {
    @Test
    public void run() throws Exception {
        Activity first = Robolectric.buildActivity(NavActivity.class).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            await(() -> true);
            Thread.sleep(50);
        }
        System.out.println("== " + first.getClass().getName() + " (backend " + server.apiUrl() + ")\n" + texts(first));
    }
}
