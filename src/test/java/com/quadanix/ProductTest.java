/*
 * Robolectric tests of the goods list screen, ProductActivity, against the backend rows in
 * server.store. They cover seeding goods, loading the next page by scrolling to the last row,
 * sorting by publish time and oil price, and filtering through the popup. They also check that
 * filters are kept in greenDAO and offered back by SearchActivity, and follow an order from
 * GroupOrderDetailActivity through SureActivity to PayActivity. goods(grid) turns the shown rows
 * into one space-separated id string so assertions can check order, and filter(...) drives the
 * popup the same way in every test.
 */
package com.quadanix;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.quadanix.activity.GroupOrderDetailActivity;
import com.quadanix.activity.PayActivity;
import com.quadanix.activity.ProductActivity;
import com.quadanix.activity.SearchActivity;
import com.quadanix.activity.chip.ChipOrderDetailActivity;
import com.quadanix.activity.SureActivity;
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.DaoSession;
import com.quadanix.model.MerchantPageInfoVO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends BackendTest {
    /**
     * Runs before each test, so every screen opens with driver 1001 logged in through the login
     * helper of the payment tests.
     */
    @Before
    public void driver1001() {
        PayTest.logIn("1001");
    }

    /**
     * Joins each adapter item's goodsId in display order, so items g3, g2, g1 give "g3 g2 g1";
     * trim drops the last space, and an empty grid gives "". Each item is cast to
     * MerchantPageInfoVO.
     */
    private static String goods(GridView grid) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            ids.append(((MerchantPageInfoVO) grid.getAdapter().getItem(i)).goodsId).append(' ');
        }
        return ids.toString().trim();
    }

    /** Opens the filter popup, picks an area and an oil level (-1: none) and confirms. */
    private static void filter(ProductActivity product, int area, int level) {
        // The popup is taken as the application's latest popup window, so this relies on the
        // selecter click having opened the newest one.
        product.findViewById(R.id.selecter).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView areas = (GridView) popup.findViewById(R.id.area);
        GridView levels = (GridView) popup.findViewById(R.id.level);
        // The position is passed as both position and id; a negative argument skips the click on
        // that grid entirely.
        if (area >= 0) {
            areas.performItemClick(null, area, area);
        }
        if (level >= 0) {
            levels.performItemClick(null, level, level);
        }
        // Confirm is clicked only after both grids have had their picks.
        popup.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void goodsPageSortAndOrderByTheMinimum() throws Exception {
        // g1 becomes self pickup, modified three days ago (3 × 86400000 ms); the detail screen
        // later shows this age as "3天".
        JSONObject g1 = server.store.find("goods", "goodsId", "g1");
        g1.put("distribution", "自提");
        g1.put("modifyTime", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis() - 3 * 86400000L)));
        // Adds nine clones of g1, g10 to g18, keeping its distribution and modifyTime, with prices
        // "5.10" to "5.18" and create dates on days 10 to 18. With g1 to g3 that makes 12 goods,
        // more than the first page of 10.
        for (int i = 10; i <= 18; i++) {
            JSONObject goods = (JSONObject) g1.clone();
            goods.put("goodsId", "g" + i);
            goods.put("price", "5." + i);
            goods.put("createTime", "2026/10/" + i + " 08:00");
            server.store.table("goods").add(goods);
        }
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        GridView grid = (GridView) product.findViewById(R.id.gv_list);
        await(() -> grid.getCount() == 10);
        // Selecting row 9, the last of the first page, and then reporting an idle scroll state
        // asks for the next page, which brings the count to 12.
        grid.setSelection(9);
        await(() -> grid.getLastVisiblePosition() == 9);
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> grid.getCount() == 12);

        // Sorting by publish time puts g3 g2 g1 first; substring(0, 8) checks just those three
        // ids.
        product.findViewById(R.id.rl_publicshtime).performClick();
        assertEquals("g3 g2 g1", goods(grid).substring(0, 8));
        // The first oil price click keeps g3 g2 g1 ahead and then g18; the second click reverses
        // the order, so g10 at 5.10 leads.
        product.findViewById(R.id.rl_oilprice).performClick();
        assertEquals("g3 g2 g1 g18", goods(grid).substring(0, 12));
        product.findViewById(R.id.rl_oilprice).performClick();
        assertEquals("g10", goods(grid).substring(0, 3));

        // Area 0 with no oil level reloads a first page of 10 rows that starts g1 g2 g10.
        filter(product, 0, -1);
        await(() -> grid.getCount() == 10 && goods(grid).startsWith("g1 g2 g10"));

        // Row 0 is g1 after the filter, so its detail shows the 3-day age set at the start.
        grid.performItemClick(null, 0, 0);
        GroupOrderDetailActivity detail = PayTest.open(GroupOrderDetailActivity.class, shadowOf(product).getNextStartedActivity());
        assertEquals("0号柴油 0", PayTest.text(detail, R.id.tv_oilname));
        assertEquals("3天", PayTest.text(detail, R.id.tv_time));
        detail.findViewById(R.id.orders).performClick();
        SureActivity sure = PayTest.open(SureActivity.class, shadowOf(detail).getNextStartedActivity());
        // Add shows 10; two subtracts reach 5 and then raise the minimum-order tip, leaving 5. So
        // the step is 5 and the minimum is 5, and one more add returns to 10.
        sure.findViewById(R.id.ib_add).performClick();
        assertEquals("10", PayTest.text(sure, R.id.tv_number));
        sure.findViewById(R.id.ib_subtract).performClick();
        sure.findViewById(R.id.ib_subtract).performClick();
        assertEquals("订购量不能小于最小订购量", tip());
        assertEquals("5", PayTest.text(sure, R.id.tv_number));
        sure.findViewById(R.id.ib_add).performClick();
        sure.findViewById(R.id.bt_sure).performClick();

        // Confirming starts PayActivity for a group order of 10 units. 65.0 is 10 × the ￥6.50 unit
        // price that g1's detail shows in the last-but-one test.
        Intent pay = PayTest.started();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("group", pay.getStringExtra("type"));
        assertEquals("65.0", pay.getStringExtra("payAmount"));
        // The backend keeps the same order by its orderNumber, with amount "65.00" to two places.
        JSONObject order = server.store.find("chipOrders", "orderNumber", pay.getStringExtra("orderNumber"));
        assertEquals("2", order.getString("type"));
        assertEquals("10", order.getString("appointmentNumber"));
        assertEquals("65.00", order.getString("payAmount"));
        // The placed order is picked out of the list ChipOrderTest.chipOrders("0") by its amount,
        // and its detail carries g1's self-pickup distribution.
        ChipOrderDetailActivity placed = ChipOrderTest.detail(ChipOrderTest.shownList(ChipOrderTest.chipOrders("0")), "￥65.00");
        assertEquals("自提 武汉市", PayTest.text(placed, R.id.tv_shippingmethod_value) + " " + PayTest.text(placed, R.id.tv_area_value));
    }

    @Test
    public void filtersAreKeptInGreenDao_andSearchOffersThemBack() throws Exception {
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        GridView grid = (GridView) product.findViewById(R.id.gv_list);
        // Unfiltered, the three seeded goods show.
        await(() -> grid.getCount() == 3);
        // Area 1 alone leaves g3; area 0 with oil level 1 then leaves g2.
        filter(product, 1, -1);
        await(() -> goods(grid).equals("g3"));
        filter(product, 0, 1);
        await(() -> goods(grid).equals("g2"));
        // Opens the app's greenDAO database directly: the two area picks left two area rows, and
        // the first oil level row has code "92".
        DaoSession dao = new DaoMaster(new DaoMaster.DevOpenHelper(product, "quadanix-db", null).getWritableDatabase()).newSession();
        assertEquals(2, dao.getAreaCodeDao().loadAll().size());
        assertEquals("92", dao.getOilLevelDao().loadAll().get(0).getCode());

        // Focusing the search field starts SearchActivity for a result, rather than taking typed
        // text here.
        product.findViewById(R.id.et_top_search).requestFocus();
        ShadowActivity.IntentForResult forResult = shadowOf(product).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), forResult.intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, forResult.intent).setup().get();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.cv_hot_remends);
        // The kept filters come back as hot picks, one child view each.
        assertEquals("92号汽油\n黄石市\n武汉市\n", texts(hot));
        // Child 1 is 黄石市; picking it sets result code 5 with areaCode "420200".
        hot.getChildAt(1).performClick();
        assertEquals(5, shadowOf(search).getResultCode());
        assertEquals("420200", shadowOf(search).getResultIntent().getStringExtra("areaCode"));

        // Handing that result to the product screen filters the list down to g3, the same as area
        // 1 did.
        shadowOf(product).receiveResult(forResult.intent, 5, shadowOf(search).getResultIntent());
        await(() -> goods(grid).equals("g3"));

        // A second search screen is built from the same intent; its right-hand operation finishes
        // it.
        SearchActivity cancelled = Robolectric.buildActivity(SearchActivity.class, forResult.intent).setup().get();
        cancelled.findViewById(R.id.tv_right_operate2).performClick();
        assertTrue(cancelled.isFinishing());

        filter(product, 0, 0); // a second oil level kept
        await(() -> goods(grid).equals("g1"));
        // A different level picked later adds a second oil level row rather than replacing the
        // first.
        assertEquals(2, dao.getOilLevelDao().loadAll().size());
    }

    @Test
    public void goodsDetailWithoutAModifyTimeShowsTheRest() throws Exception {
        // With an empty modifyTime, tv_time is empty, so the joined text is just a space followed
        // by the price.
        server.store.find("goods", "goodsId", "g1").put("modifyTime", "");
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        GridView grid = (GridView) product.findViewById(R.id.gv_list);
        await(() -> grid.getCount() == 3);
        // g1's row is found from the shown ids instead of being assumed at a fixed position.
        int g1 = Arrays.asList(goods(grid).split(" ")).indexOf("g1");
        grid.performItemClick(null, g1, g1);
        GroupOrderDetailActivity detail = PayTest.open(GroupOrderDetailActivity.class, shadowOf(product).getNextStartedActivity());
        assertEquals(" ￥6.50", PayTest.text(detail, R.id.tv_time) + " " + PayTest.text(detail, R.id.tv_price));
    }

    @Test
    public void goodsOutOfReach_spinnerStopsWithATip_andTheFailedPageIsAskedAgain() throws Exception {
        // Nine copies of g1 are added, which makes 12 goods, so the first page fills at 10.
        addRows("goods", server.store.find("goods", "goodsId", "g1").toJSONString(), "goodsId", 9); // g10…g18
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        GridView grid = (GridView) product.findViewById(R.id.gv_list);
        await(() -> grid.getCount() == 10);
        // With getGoods down, the pull to refresh fails; the spinner has to stop and the network
        // error tip has to show.
        server.down.add("getGoods");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) product.findViewById(R.id.activity_billingrecord_refresh);
        pull(refresh);
        await(() -> !refresh.isRefreshing() && tipShows("网络错误，请稍后再试"));

        // Scrolling to the end while the service is down asks for page 2 and fails. Once it is
        // back up, the same idle scroll asks again and reaches 12, so the failed page was not
        // counted as loaded.
        grid.setSelection(9);
        await(() -> grid.getLastVisiblePosition() == 9);
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        server.down.clear();
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> grid.getCount() == 12);
    }
}
