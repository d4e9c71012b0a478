/*
 * Checks that NavActivity's home screen fills its banner pager and recommended goods from the test
 * server, and that tapping the send-oil tile while logged out opens MainActivity instead.
 */
package com.quadanix;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quadanix.activity.NavActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends BackendTest {
    @Test
    public void homeShowsBannersAndRecommendedGoods_loggedOutTileOpensLogin() throws Exception {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        ViewPager banner = (ViewPager) nav.findViewById(R.id.sevalo_home_viewpager);
        // The pager gets its adapter only once the server's answer is in, so the count is read
        // after this wait.
        await(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("0号柴油 0", ((TextView) nav.findViewById(R.id.oilname1)).getText().toString());
        assertEquals("￥7.20", ((TextView) nav.findViewById(R.id.price2)).getText().toString());

        nav.findViewById(R.id.ll_sendoil).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }
}
