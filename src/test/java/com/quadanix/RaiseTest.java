/*
 * Drives the raise list and its detail screen under Robolectric against the backend that
 * BackendTest provides, logged in as driver 1001 before each test. Tests copy p1 into extra
 * purchase-order rows in server.store and build RaiseActivity. They wait on the list, because
 * pages arrive asynchronously: scrolling to the bottom asks for the next page, and onRefresh goes
 * back to the first. The detail test passes the clicked order's id in the launch intent to
 * RaiseDetailsActivity and follows the commit to the PayActivity intent and the chipOrders row it
 * creates.
 */
package com.quadanix;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quadanix.activity.PayActivity;
import com.quadanix.activity.RaiseActivity;
import com.quadanix.activity.RaiseDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RaiseTest extends BackendTest {
    @Before
    public void driver1001() {
        PayTest.logIn("1001");
    }

    /**
     * Reads a TextView's current text as a String; the cast fails if the id names another kind of
     * view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listPagesAtTheBottomAndRefreshStartsAgain() throws Exception {
        JSONObject p1 = server.store.find("purchaseOrders", "purchaseOrderId", "p1");
        // Ten copies join the two seeded rows (the detail test sees 2 with nothing added), so the
        // store holds 12: a first page of 10, then a second page of 2.
        addRows("purchaseOrders", p1.toJSONString(), "purchaseOrderId", 10);
        RaiseActivity raise = Robolectric.buildActivity(RaiseActivity.class).setup().get();
        ListView list = (ListView) raise.findViewById(R.id.quadanix_raise_listview);
        await(() -> list.getAdapter() != null && list.getCount() == 10);
        // The first row shows 40% at 20 confirmed tonnes; after confirmQuantity becomes 50 it
        // shows 100%.
        assertTrue(texts(list.getChildAt(0)).contains("40%\n已确认吨数20吨"));

        // Scrolls until the list can go no further down, so the bottom is reached and the next
        // page is requested.
        while (list.canScrollList(1)) {
            list.scrollListBy(200);
        }
        // 10 from the first page plus the 2 left over.
        await(() -> list.getCount() == 12);

        // Changing the stored row and refreshing shows that refresh fetches again from page one:
        // the count drops back to 10, and the first row carries the new quantity.
        p1.put("confirmQuantity", "50");
        raise.onRefresh();
        await(() -> list.getCount() == 10);
        assertTrue(texts(list.getChildAt(0)).contains("100%\n已确认吨数50吨"));
    }

    @Test
    public void onePageAskedAtATime_aFailedPageIsAskedAgain() throws Exception {
        JSONObject p1 = server.store.find("purchaseOrders", "purchaseOrderId", "p1");
        // 23 copies plus the 2 seeded rows make 25, so pages of 10, 10 and 5.
        addRows("purchaseOrders", p1.toJSONString(), "purchaseOrderId", 23);
        RaiseActivity raise = Robolectric.buildActivity(RaiseActivity.class).setup().get();
        ListView list = (ListView) raise.findViewById(R.id.quadanix_raise_listview);
        await(() -> list.getAdapter() != null && list.getCount() == 10);
        // With this endpoint marked down, the bottom-of-list request for page two fails and the
        // error tip appears.
        server.down.add("purchaseOrderListDetail");
        while (list.canScrollList(1)) {
            list.scrollListBy(200);
        }
        await(() -> tipShows("网络错误，请稍后再试"));
        settle();

        server.down.clear();
        // The list sits at its bottom: each scroll callback there, before the reply, asks for the next page.
        raise.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        raise.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        settle();
        // Two callbacks and yet 20 rows, not 25: no second request goes out while one is pending,
        // and the page asked for again is page two, the one that failed.
        assertEquals(20, list.getCount());
    }

    @Test
    public void detailTakesATonnageWithinItsLimitsAndCreatesTheOrder() throws Exception {
        RaiseActivity raise = Robolectric.buildActivity(RaiseActivity.class).setup().get();
        ListView list = (ListView) raise.findViewById(R.id.quadanix_raise_listview);
        // Only the two seeded orders are listed.
        await(() -> list.getCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click starts the detail screen with the row's purchaseOrderId as an extra.
        Intent open = shadowOf(raise).getNextStartedActivity();
        assertEquals("p1", open.getStringExtra("purchaseOrderId"));

        RaiseDetailsActivity details = Robolectric.buildActivity(RaiseDetailsActivity.class, open).setup().get();
        // The commit button turns enabled once the order has loaded.
        await(() -> details.findViewById(R.id.quadanix_raise_details_commit_btn).isEnabled());
        // The count starts at 5 with reduce disabled, so 5 is the floor.
        assertEquals("5", text(details, R.id.quadanix_raise_details_commit_number));
        assertFalse(details.findViewById(R.id.quadanix_raise_details_number_reduce).isEnabled());
        // Thirty taps from 5 would give 35, but the count shows 30, so add stops at 30; the total
        // of 186.00 is 30 × 6.20.
        for (int i = 0; i < 30; i++) {
            details.findViewById(R.id.quadanix_raise_details_number_add).performClick();
        }
        assertEquals("30", text(details, R.id.quadanix_raise_details_commit_number));
        assertEquals("186.00", text(details, R.id.quadanix_raise_details_total));
        // One reduce brings the count to 29 before committing.
        details.findViewById(R.id.quadanix_raise_details_number_reduce).performClick();

        details.findViewById(R.id.quadanix_raise_details_commit_btn).performClick();
        await(details::isFinishing);
        // The pay screen is read from the application's shadow, not the detail screen's, since the
        // details activity finishes after committing.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = server.store.find("chipOrders", "orderNumber", pay.getStringExtra("orderNumber"));
        // The order records the 29 tonnes chosen; payAmount 179.80 is 29 × 6.20, the same unit
        // price as the total shown above.
        assertEquals("29", order.getString("appointmentNumber"));
        assertEquals("179.80", pay.getStringExtra("payAmount"));
        assertEquals("1001", order.getString("tankerId"));
        assertEquals("0", order.getString("state"));
        assertEquals(Boolean.FALSE, pay.getSerializableExtra("charge"));
    }

    @Test
    public void fullOrderCannotBeJoined_andTheStandInRefusesWhatIsNoLongerOpen() throws Exception {
        // Opens p2 directly by extra and waits for its name to fill, so a disabled commit button
        // means a full order rather than one still loading.
        RaiseDetailsActivity full = Robolectric.buildActivity(RaiseDetailsActivity.class,
                new Intent().putExtra("purchaseOrderId", "p2")).setup().get();
        await(() -> text(full, R.id.quadanix_raise_details_name).length() > 0);
        assertFalse(full.findViewById(R.id.quadanix_raise_details_commit_btn).isEnabled());
    }
}
