/*
 * Tests the driver centre, which is the user tab of NavActivity and the standalone UserActivity,
 * against the shared backend held in BackendTest's server. The tests check the fields each screen
 * shows, the screens and extras its rows start, the online and position-upload toggles, and what
 * happens when "tankerCentre" is listed in server.down. Each test first sets the login state, then
 * edits rows in server.store where needed before the screen asks for them. The test then reads the
 * intents and services the clicks start from the shadow application, in the order they were
 * started.
 */
package com.quadanix;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.activity.CheckReportActivity;
import com.quadanix.activity.NavActivity;
import com.quadanix.activity.PayActivity;
import com.quadanix.activity.QyActivity;
import com.quadanix.activity.UserActivity;
import com.quadanix.service.UploadLatitudeService;
import com.quadanix.view.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import static com.quadanix.HomeTabsTest.home;
import static com.quadanix.HomeTabsTest.know;
import static com.quadanix.HomeTabsTest.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverCentreTest extends BackendTest {
    /**
     * Shadow of the test application. Its getNextStartedActivity and getNextStartedService remove
     * each intent from a queue as they return it. Each click's intent must therefore be read
     * before the next click, or a later assertion would see an older intent.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * current layout has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A non-empty driver name is the sign that the centre's reply has been shown. The null check
     * comes first because the tab's layout may not be inflated yet when the click returns.
     */
    private NavActivity userTab() throws Exception {
        NavActivity nav = home();
        nav.findViewById(R.id.rb_user).performClick();
        await(() -> nav.findViewById(R.id.tv_drivername) != null && text(nav, R.id.tv_drivername).length() > 0);
        return nav;
    }

    @Test
    public void userTabShowsTheCentre_entriesOpenTheirScreensWithTheirExtras() throws Exception {
        // The token is kept so the web page URLs further down can be checked against it.
        String token = logIn("1001", "4");
        NavActivity nav = userTab();
        // The eight fields are joined with single spaces so one assertion covers all of them, in
        // the same order as the expected string.
        assertEquals("张师傅 3 12 ￥350.00 1000.00 服务区域:武汉市 车牌号：鄂A12345 司机体检报告",
                String.join(" ", text(nav, R.id.tv_drivername), text(nav, R.id.tv_isorder), text(nav, R.id.tv_over_order),
                        text(nav, R.id.tv_money_td), text(nav, R.id.tv_account_num), text(nav, R.id.tv_coverage),
                        text(nav, R.id.tv_carnumber), text(nav, R.id.tv_check_report)));
        // Showing the centre also saves the car number in the shared prefs.
        assertEquals("鄂A12345", SharedUtils.getInstance(nav).getString("carNumber", null));

        // This order of ids matches the order of names in the expected string. Each opens call
        // clicks the view and takes the next started screen, so a row that starts nothing adds "-"
        // and does not shift the names after it.
        int[] ids = {R.id.iv_login_head, R.id.rl_inventory, R.id.rl_my_bank_details, R.id.rl_oil_record,
                R.id.rl_billing_record, R.id.rl_link_tanker, R.id.rl_car_details, R.id.bt_comment_layout,
                R.id.bt_driverlog_layout, R.id.rl_Join_oil, R.id.rl_order_jiayou, R.id.rl_order_chip};
        StringBuilder opened = new StringBuilder();
        for (int id : ids) {
            opened.append(opens(nav, id)).append(' ');
        }
        // The trailing space comes from the append after each name.
        assertEquals("PersonInfoActivity MyRepertoryActivity MyBnakActivity OilRecordActivity BillingRecordActivity "
                + "BluetoothActivityTest CarInormationActivity MyCommentActivity DirverLogActivity JoinOilActivity AllOrderActivity "
                + "ChipOrderActivity ", opened.toString());

        nav.findViewById(R.id.activity_user_charge_btn).performClick();
        Intent pay = app.getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra(PayActivity.mPayTypeRecharge, false));
        // The two extras are concatenated before comparing. For example, payAmount "1000.00" with
        // an empty orderNumber passes, but a null orderNumber would add "null" to the string and
        // fail.
        assertEquals("1000.00", pay.getStringExtra("payAmount") + pay.getStringExtra("orderNumber"));
        nav.findViewById(R.id.rl_earning).performClick();
        assertEquals("1000.00", app.getNextStartedActivity().getStringExtra("balance"));

        nav.findViewById(R.id.rl_check_report).performClick();
        Intent report = app.getNextStartedActivity();
        assertEquals("填写检测报告", report.getStringExtra("title"));
        // The page is built from the captured intent so that its extras reach it. The loaded URL
        // is then the relative report page with the login token appended.
        CheckReportActivity page = Robolectric.buildActivity(CheckReportActivity.class, report).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("report.html?token=" + token, shadowOf(web).getLastLoadedUrl());
        assertFalse("a link stays in the page's view", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "report2.html"));
        assertEquals("填写检测报告", text(page, R.id.tv_title));
        nav.findViewById(R.id.rl_infomation_in).performClick();
        assertEquals("车辆信息录入", app.getNextStartedActivity().getStringExtra("title"));

        nav.findViewById(R.id.bt_qiqie_order).performClick();
        QyActivity qy = Robolectric.buildActivity(QyActivity.class, app.getNextStartedActivity()).setup().get();
        // The expected URL comes from apiUrl with its "OILAPI.svc/Json/" segment swapped for the
        // page path. For example, ".../OILAPI.svc/Json/" becomes
        // ".../webPage/appPage/qyOrder.html?token=" followed by the token.
        assertEquals(server.apiUrl().replace("OILAPI.svc/Json/", "webPage/appPage/qyOrder.html?token=") + token,
                shadowOf((WebView) qy.findViewById(R.id.webview_qiye_order_wv)).getLastLoadedUrl());
    }

    @Test
    public void onlineAndPositionUploadToggle() throws Exception {
        logIn("1001", "4");
        // The driver is set offline before the tab loads. The toggle therefore starts on the down
        // drawable, and one click should store "1".
        server.store.find("drivers", "id", "1001").put("online", "0");
        NavActivity nav = userTab();
        // Opening the tab starts the upload service. That start must be read here, before the
        // toggle's effects.
        assertEquals(UploadLatitudeService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        settle(); // the tab asks for the centre twice: both replies in before the toggle
        ImageView toggle = (ImageView) nav.findViewById(R.id.tb_switch);
        assertEquals(R.drawable.down_interneter, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        // The drawable switch shows that the online request has been answered, so the store is
        // only checked after it.
        await(() -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.up_interneter);
        assertEquals("1", server.store.find("drivers", "id", "1001").getString("online"));

        // The row flips the service on each click: the first click stops it and changes the label,
        // and the second click starts it again.
        nav.findViewById(R.id.rl_updateLanLon).performClick();
        assertEquals(UploadLatitudeService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals("打开经纬度上传", text(nav, R.id.tv_updateLanLon));
        nav.findViewById(R.id.rl_updateLanLon).performClick();
        assertEquals(UploadLatitudeService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals("关闭经纬度上传", text(nav, R.id.tv_updateLanLon));
    }

    @Test
    public void loggedOutEntriesAskLogin_levelSixAndNoCarHideTheirRows() throws Exception {
        // No login is made here, so the logged-out state applies. The car row therefore asks for a
        // login, and dismissing the tip opens MainActivity.
        NavActivity out = home();
        out.findViewById(R.id.rb_user).performClick();
        await(() -> out.findViewById(R.id.rl_car_details) != null);
        out.findViewById(R.id.rl_car_details).performClick();
        assertEquals("请先登录", tip());
        know();
        assertEquals(MainActivity.class.getName(), nextStarted());

        // Driver 1002 gets isNotCar "0" and level 6 together, so this test does not show which of
        // the two conditions hides which row.
        server.store.find("drivers", "id", "1002").put("isNotCar", "0");
        logIn("1002", "6");
        NavActivity nav = userTab();
        assertEquals("李师傅", text(nav, R.id.tv_drivername));
        for (int id : new int[] {R.id.rl_billing_record, R.id.rl_car_details, R.id.bt_comment_layout,
                R.id.rl_link_tanker, R.id.ll_coverage_carnumber}) {
            assertEquals(View.GONE, nav.findViewById(id).getVisibility());
        }
        // The account row stays visible for this driver even though the other rows are hidden.
        assertEquals(View.VISIBLE, nav.findViewById(R.id.rl_account).getVisibility());
    }

    @Test
    public void userActivityShowsTheCentre_togglesOnline_opensEntries_refreshes() throws Exception {
        logIn("1001", "4");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        await(() -> text(user, R.id.tv_drivername).length() > 0);
        // UserActivity shows the centre fields plus the online label in tv_is_up.
        assertEquals("张师傅 3 12 ￥350.00 1000.00 在线", String.join(" ", text(user, R.id.tv_drivername),
                text(user, R.id.tv_isorder), text(user, R.id.tv_over_order), text(user, R.id.tv_money_td),
                text(user, R.id.tv_account_num), text(user, R.id.tv_is_up)));

        // The click should turn the driver offline. The wait ends when the label changes, and only
        // then is the stored "0" checked.
        user.findViewById(R.id.tb_switch).performClick();
        await(() -> "离线".equals(text(user, R.id.tv_is_up)));
        assertEquals("0", server.store.find("drivers", "id", "1001").getString("online"));

        int[] ids = {R.id.rl_order_jiayou, R.id.rl_Join_oil, R.id.rl_my_bank_details, R.id.rl_oil_record,
                R.id.rl_billing_record, R.id.rl_car_details, R.id.bt_comment_layout};
        StringBuilder opened = new StringBuilder();
        for (int id : ids) {
            opened.append(opens(user, id)).append(' ');
        }
        assertEquals("AllOrderActivity JoinOilActivity MyBnakActivity OilRecordActivity BillingRecordActivity "
                + "CarInormationActivity MyCommentActivity ", opened.toString());
        user.findViewById(R.id.rl_order_chip).performClick();
        // The chip row passes an empty chipType rather than null, and assertEquals with "" would
        // fail on null.
        assertEquals("", app.getNextStartedActivity().getStringExtra("chipType"));
        user.findViewById(R.id.activity_user_charge_btn).performClick();
        assertEquals("1000.00", app.getNextStartedActivity().getStringExtra("payAmount"));
        user.findViewById(R.id.rl_earning).performClick();
        assertEquals("1000.00", app.getNextStartedActivity().getStringExtra("balance"));

        // The finished count is changed in the store before the pull. Waiting for "13" proves that
        // the refresh asks the server again instead of reusing the first reply.
        server.store.find("drivers", "id", "1001").put("finished", "13");
        pull((SwipeRefreshLayout) user.findViewById(R.id.refresh_layout));
        await(() -> "13".equals(text(user, R.id.tv_over_order)));
    }

    @Test
    public void userActivityOutOfReach_unblocksWithATip() throws Exception {
        logIn("1001", "4");
        server.down.add("tankerCentre");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // loadDialog is private, so it is read by reflection. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field loading = UserActivity.class.getDeclaredField("loadDialog");
        loading.setAccessible(true);
        await(() -> tipShows("网络错误，请稍后再试"));
        // Once the failure tip shows, the loading dialog must already be closed.
        assertFalse(((LoadingDialog) loading.get(user)).getDialog().isShowing());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) user.findViewById(R.id.refresh_layout);
        pull(refresh);
        settle();
        // A pull while the centre still fails must still end with the refresh indicator off.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void userTabOutOfReach_tipInsteadOfLoading_reportRowWaitsForTheCentre() throws Exception {
        logIn("1002", "6");
        server.down.add("tankerCentre");
        NavActivity nav = home();
        nav.findViewById(R.id.rb_user).performClick();
        await(() -> tipShows("网络错误，请稍后再试"));
        settle();
        // With the centre down, the tab shows the tip and no loading indicator.
        assertFalse(loadingShows());
        nav.findViewById(R.id.rl_check_report).performClick();
        // Without a centre reply, the report row starts no screen at all.
        assertNull(nextStarted());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) nav.findViewById(R.id.refresh_layout);
        pull(refresh);
        settle();
        assertFalse(refresh.isRefreshing());
    }
}
