/*
 * Tests the home screen of NavActivity: which screens its tiles and order-tab rows open for each
 * user level, the banner, a recommended item, the prompt for unconfirmed orders, the double back
 * press, and a login made after the home was built. It also holds the static helpers logIn, know,
 * opens and home, which DriverCentreTest reuses. The logged-out state is auto-login off with a
 * stored level of "-1".
 */
package com.quadanix;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.activity.NavActivity;
import com.quadanix.activity.WebViewActivity;
import com.quadanix.model.MerchantPageInfoVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabsTest extends BackendTest {
    /** Puts the prefs a login saves for the driver, with the given level on both sides. */
    public static String logIn(String driverId, String level) {
        // The store row is updated before the prefs are written, so the centre reply the home
        // later gets carries the same level as the saved prefs.
        server.store.find("drivers", "id", driverId).put("level", level);
        return BackendTest.logIn(driverId, level);
    }

    /** Taps the tip dialog's button. */
    static void know() {
        // Needs a dialog to be showing; the latest one is used even if older dialogs are still
        // open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
    }

    /** The simple name of the screen a tap on the view opens, "-" for none. */
    static String opens(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        String next = nextStarted();
        // Keeps the text after the last dot, so "com.quadanix.MainActivity" gives "MainActivity".
        // A name with no dot is returned whole, because lastIndexOf gives -1 and substring(0)
        // keeps everything.
        return next == null ? "-" : next.substring(next.lastIndexOf('.') + 1);
    }

    /**
     * The home counts as ready once the banner pager has an adapter.
     */
    static NavActivity home() throws Exception {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        await(() -> ((ViewPager) nav.findViewById(R.id.sevalo_home_viewpager)).getAdapter() != null);
        return nav;
    }

    @Test
    public void homeTilesAndOrderEntriesFollowTheLevel() throws Exception {
        // Each row holds the level to log in with (null means logged out) and the six names
        // expected: four home tiles, then the two order rows. For example, level "6" gives "-" for
        // the send-oil tile and for the refuelling order row.
        String[][] cases = {
                {"", "AllOrderActivity - - - AllOrderActivity -"},
                {"4", "AllOrderActivity RaiseActivity OilExtractionActivity ProductActivity AllOrderActivity ChipOrderActivity"},
                {"6", "- RaiseActivity OilExtractionActivity ProductActivity - ChipOrderActivity"},
                {null, "MainActivity MainActivity MainActivity MainActivity MainActivity MainActivity"}};
        for (String[] c : cases) {
            if (c[0] != null) {
                logIn("1001", c[0]);
            } else {
                // This is the logged-out state, where every entry is expected to lead to
                // MainActivity.
                SharedUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isAutoLogin", false)
                        .putString("user_level", "-1");
            }
            NavActivity nav = home();
            String home = opens(nav, R.id.ll_sendoil) + " " + opens(nav, R.id.ll_crowdfund) + " "
                    + opens(nav, R.id.ll_oilextraction) + " " + opens(nav, R.id.tv_productrecommendation);
            nav.findViewById(R.id.rb_order).performClick();
            // Waits until the order tab is inflated and at least one of its two rows has a
            // listener. A single row cannot be waited on, because at level "6" or "" one of them
            // never gets a listener.
            await(() -> nav.findViewById(R.id.rl_order_jiayou) != null && (nav.findViewById(R.id.rl_order_jiayou)
                    .hasOnClickListeners() || nav.findViewById(R.id.rl_order_extract).hasOnClickListeners()));
            assertEquals(c[1], home + " " + opens(nav, R.id.rl_order_jiayou) + " " + opens(nav, R.id.rl_order_extract));
        }
    }

    @Test
    public void bannerOpensItsPage_voucherAsksLogin_recommendedGoodsOpenTheirDetail() throws Exception {
        logIn("1001", "4");
        NavActivity nav = home();
        ViewPager banner = (ViewPager) nav.findViewById(R.id.sevalo_home_viewpager);
        await(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A click on the banner's first page starts a web page with that banner's title and link.
        assertEquals("冬季加油优惠", page.getStringExtra("title"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("activity1.html", shadowOf((WebView) web.findViewById(R.id.sevalo_common_webview_wv)).getLastLoadedUrl());
        assertTrue(texts(web).contains("冬季加油优惠"));

        nav.findViewById(R.id.rl_recommend2).performClick();
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(goods.getComponent().getClassName().endsWith("GroupOrderDetailActivity"));
        assertEquals("g2", ((MerchantPageInfoVO) goods.getSerializableExtra("MerchantPageInfoVO")).goodsId);

        // Auto-login is turned off and the first stored banner is marked as a voucher. A new home
        // is built so it reads both changes.
        SharedUtils.getInstance(nav).putBoolean("isAutoLogin", false);
        server.store.table("banners").getJSONObject(0).put("isVoucher", "1");
        ViewPager voucher = (ViewPager) home().findViewById(R.id.sevalo_home_viewpager);
        await(() -> voucher.getChildCount() > 0);
        voucher.getChildAt(0).performClick();
        assertEquals("该活动需要先登录", tip());
        // The tip must come before any screen starts; MainActivity follows only after the tip is
        // dismissed.
        assertEquals(null, nextStarted());
        know();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void unconfirmedOrdersPromptOpensTheOrderOrTheList_backTwiceLeaves() throws Exception {
        logIn("1001", "4");
        home(); // the seed holds one unconfirmed (13) order of driver 1001
        await(() -> "您有一个订单未确认,请立即确认".equals(tip()));
        know();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The order id, status and payCode are joined with spaces so one assertion checks all
        // three.
        assertEquals("SO2026121700000000006 2 0", order.getStringExtra("OrderId") + " " + order.getStringExtra("Status") + " "
                + order.getStringExtra("payCode"));
        assertTrue(order.getComponent().getClassName().endsWith("OrderDetailsActivity"));

        // A second order in state 13 makes two unconfirmed orders. The prompt then opens the list
        // with both ids in this order.
        server.store.find("orders", "orderId", "SO2026121700000000004").put("orderState", "13");
        NavActivity nav = home();
        await(() -> "您有多个订单未确认,请立即确认".equals(tip()));
        know();
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(list.getComponent().getClassName().endsWith("AllOrderActivity"));
        assertEquals(Arrays.asList("SO2026121700000000004", "SO2026121700000000006"), list.getStringArrayListExtra("orderList"));

        nav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press shows the exit toast and keeps the activity open.
        assertEquals(nav.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(nav.isFinishing());
        nav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(nav.isFinishing());
        // The second back press finishes the activity and kills the process, and ShadowProcess
        // records that kill.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void loginAfterTheHomeWasBuilt_tilesOpenTheirScreens() throws Exception {
        // The controller is kept so the lifecycle can be driven again after the login.
        ActivityController<NavActivity> home = Robolectric.buildActivity(NavActivity.class).setup();
        NavActivity nav = home.get();
        await(() -> ((ViewPager) nav.findViewById(R.id.sevalo_home_viewpager)).getAdapter() != null);
        // Before any login, the tile sends the user to MainActivity.
        assertEquals("MainActivity", opens(nav, R.id.ll_crowdfund));
        logIn("1002", "6");
        home.pause().resume(); // the centre's reply tells the home the level
        // For level 6 the send-oil tile loses its listener. That loss shows the level from the
        // centre reply has arrived, matching the "-" expected for level 6 in the cases above.
        await(() -> !nav.findViewById(R.id.ll_sendoil).hasOnClickListeners());
        assertEquals("RaiseActivity OilExtractionActivity", opens(nav, R.id.ll_crowdfund) + " " + opens(nav, R.id.ll_oilextraction));
    }
}
