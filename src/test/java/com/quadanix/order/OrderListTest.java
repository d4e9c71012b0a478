/*
 * Drives the order list screen (AllOrderActivity) under Robolectric against the fake backend from
 * OrderTestBase. Each test opens the pager, waits for the tab lists to fill from the server's
 * order store, acts on rows, dialogs or simulated GPS locations, then checks both the views and
 * the stored server rows. The pager field is set by open() or by the test itself, and tab() and
 * row() read it, so they work only after it is assigned. Time moves by running the main looper:
 * later() advances its clock by a given number of milliseconds, and the tests wait on conditions
 * with await.
 */
package com.quadanix.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quadanix.R;
import com.quadanix.activity.AllOrderActivity;
import com.quadanix.activity.BluetoothActivityTest;
import com.quadanix.activity.order.LocationActivity;
import com.quadanix.activity.order.OrderDetailsActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.fragment.AllOrderFragment;
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.model.AllOrder;
import com.quadanix.model.LocationBean;
import com.quadanix.view.MyPullUpListView;
import com.quadanix.view.SendDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderListTest extends OrderTestBase {
    private ViewPager pager;

    /**
     * Takes the index-th child of the pager and finds the pull-refresh list inside it, so a page
     * is reachable only once the pager has created its view.
     */
    private ListView tab(int index) {
        return (ListView) pager.getChildAt(index).findViewById(R.id.pull_refresh_list);
    }

    private AllOrderActivity open() throws Exception {
        AllOrderActivity all = start(AllOrderActivity.class, new Intent());
        pager = (ViewPager) all.findViewById(R.id.pager);
        // Only two pager children exist until page 2 is selected; the waits at 84 and 151 then
        // expect a third child.
        await(() -> pager.getChildCount() == 2 && tab(0).getCount() == 2 && tab(1).getCount() == 4); // the last is the receipts order
        return all;
    }

    private View row(int tab, int position) {
        ListView list = tab(tab);
        // measure(0, 0) asks for an unspecified size, and the fixed 480x4000 layout makes the
        // ListView create child views for rows far down the list; getChildAt counts from the first
        // visible row, which is row 0 because nothing has scrolled.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    /** Holds the row's ring button until its ring is full. */
    private void hold(View row) {
        // No ACTION_UP follows, so the button stays pressed while later(1100) moves the looper
        // clock 1100 ms.
        row.findViewById(R.id.iv_isorder).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        later(1100);
    }

    @Test
    public void tabsListOrdersByState_ringsFilled_rowOpensDetail_positionIsSent() throws Exception {
        AllOrderActivity all = open();
        View ring = row(1, 2).findViewById(R.id.iv_isorder); // below the first screen: measured once, then laid out
        Canvas canvas = new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        // The delta of 0 demands an exact radius: a 100-px-wide ring must draw a circle of radius
        // 36.
        assertEquals(ring.getWidth() / 2 - 14, shadowOf(canvas).getDrawnCircle(0).radius, 0); // filled inside the 12-px ring
        assertTrue(texts(row(0, 0)).contains("王女士\n电话：\n13900000002\n武汉市洪山区光谷大道2号"));
        assertEquals("钱先生", ((TextView) row(0, 1).findViewById(R.id.tv_user)).getText().toString());
        assertEquals(View.VISIBLE, row(1, 1).findViewById(R.id.tv_come_back).getVisibility());
        pager.setCurrentItem(2);
        await(() -> pager.getChildCount() == 3 && tab(2).getCount() == 1);
        assertTrue(texts(pager.getChildAt(2)).contains("已支付\n"));
        assertEquals("￥650.00", ((TextView) pager.getChildAt(2).findViewById(R.id.tv_all_money)).getText().toString());

        // The app must upload the simulated location as driver 1001's lat and lon, stored as
        // strings, so the wait compares against "30.61".
        fix(30.61, 114.32);
        await(() -> "30.61".equals(server.store.find("drivers", "id", "1001").getString("lat")));
        assertEquals("114.32", server.store.find("drivers", "id", "1001").getString("lon"));

        // The click passes row 0's view at position 0, and the detail screen must receive that
        // order's id with status "2".
        tab(1).performItemClick(row(1, 0), 0, 0);
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DELIVERING, next.getStringExtra("OrderId"));
        assertEquals("2", next.getStringExtra("Status"));
    }

    @Test
    public void positionKeepsGoingUpAfterTheDeliveringTabReloads_andStopsWithTheScreen() throws Exception {
        // track() lets closeScreens tear the screen down after the test; this test destroys it
        // itself at 109, and closeScreens swallows the RuntimeException from a second destroy.
        ActivityController<AllOrderActivity> screen = track(Robolectric.buildActivity(AllOrderActivity.class, new Intent()).setup());
        pager = (ViewPager) screen.get().findViewById(R.id.pager);
        await(() -> pager.getChildCount() == 2 && tab(1).getCount() == 4);
        ((AllOrderFragment) screen.get().getSupportFragmentManager().getFragments().get(1)).onRefresh();
        // Once the delivering tab has reloaded, an upload must still follow the next location,
        // which is what the wait at 107 checks.
        settle();
        fix(30.62, 114.33);
        await(() -> "30.62".equals(server.store.find("drivers", "id", "1001").getString("lat")));

        screen.pause().stop().destroy();
        // Without this jump the next location could be dropped as too soon after the last, and the
        // assert at 113 would pass even if uploads had kept running.
        later(10000); // the next fix is due
        fix(30.63, 114.34);
        settle();
        assertEquals("30.62", server.store.find("drivers", "id", "1001").getString("lat"));
    }

    @Test
    public void aListReplyWithoutHasPrePageStillStartsThePositionUpload() throws Exception {
        // The check runs after open() returns, so the first location must reach the driver row
        // whatever through changed in the list reply.
        through(without("hasPrePage"), () -> open());
        fix(30.61, 114.32);
        await(() -> "30.61".equals(server.store.find("drivers", "id", "1001").getString("lat")));
    }

    @Test
    public void sendDialogTakesThePickedAddress_deliveryConfirmationReloadsTheLists() throws Exception {
        AllOrderActivity all = open();
        AllOrderFragment delivering = (AllOrderFragment) all.getSupportFragmentManager().getFragments().get(1);
        // Reads the fragment's private sendDialog by reflection; renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = AllOrderFragment.class.getDeclaredField("sendDialog");
        field.setAccessible(true);
        SendDialog send = (SendDialog) field.get(delivering);
        send.getAddressEt().performClick();
        Intent pick = shadowOf(all).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
        LocationBean address = new LocationBean();
        address.province = "湖北省";
        address.city = "武汉市";
        address.Address = "光谷大道2号";
        // The result carries a LocationBean under "address"; the dialog joins province and city
        // into the address field and puts Address in the detail field.
        shadowOf(all).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", address));
        assertEquals("湖北省武汉市", send.getAddressEt().getText().toString());
        assertEquals("光谷大道2号", send.getDetailEt().getText().toString());

        send.getDialog().findViewById(R.id.updata_diglog_determine).performClick(); // sends the first row
        // Confirming must reload the delivering tab (4 rows to 3), store state "3" for the order
        // and empty the dialog's address field.
        await(() -> tab(1).getCount() == 3);
        assertEquals("3", order(DELIVERING).getString("orderState"));
        assertEquals("", send.getAddressEt().getText().toString());
    }

    @Test
    public void reusedRowsShowTheirOwnOrder_aRowWithoutStateBinds() throws Exception {
        open();
        pager.setCurrentItem(2);
        await(() -> pager.getChildCount() == 3 && tab(2).getCount() == 1);
        ListView list = tab(1);
        // A fresh view bound to row 3 and then rebound to row 0 must reset the label's visibility,
        // so the adapter cannot rely on the layout's defaults when it reuses a view.
        View reused = list.getAdapter().getView(3, null, list); // the receipts order, under appeal
        assertEquals("申诉中", ((TextView) reused.findViewById(R.id.tv_pay_type)).getText().toString());
        list.getAdapter().getView(0, reused, list);
        assertEquals(View.GONE, reused.findViewById(R.id.tv_pay_type).getVisibility());
        reused = list.getAdapter().getView(1, null, list); // handed over: no action button
        assertEquals(View.GONE, reused.findViewById(R.id.iv_isorder).getVisibility());
        list.getAdapter().getView(0, reused, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.iv_isorder).getVisibility());

        ((AllOrder.Items.OrderList) list.getAdapter().getItem(0)).orderState = null;
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_come_back).getVisibility());
        ListView done = tab(2);
        ((AllOrder.Items.OrderList) done.getAdapter().getItem(0)).orderState = null;
        assertTrue(texts(done.getAdapter().getView(0, null, done)).contains("未支付\n"));
    }

    @Test
    public void outstandingOrdersOpenOnTheDeliveringTab() throws Exception {
        ArrayList<String> outstanding = new ArrayList<>(Arrays.asList(ENTERPRISE));
        AllOrderActivity all = start(AllOrderActivity.class, new Intent().putStringArrayListExtra("orderList", outstanding));
        // The page is checked right after setup with no wait, so the outstanding-order extra must
        // pick the tab synchronously.
        assertEquals(1, ((ViewPager) all.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void scrollingLoadsTheNextPage_pullRefreshReloads() throws Exception {
        // Twelve copies with ids ending 10 to 21 join the one completed order, 13 in all: a first
        // page of 10, then 3 more, after which getIsMore turns "no".
        for (int i = 10; i < 22; i++) {
            JSONObject copy = (JSONObject) order(DONE).clone();
            copy.put("orderId", "SO20261215000000000" + i);
            server.store.table("orders").add(copy);
        }
        AllOrderActivity all = open();
        pager.setCurrentItem(2);
        await(() -> pager.getChildCount() == 3 && tab(2).getCount() == 10);
        MyPullUpListView list = (MyPullUpListView) tab(2);
        assertEquals("yes", list.getIsMore());
        // First visible 5 plus 5 visible equals the total of 10, which marks the last row as shown
        // so that the idle state can request the next page.
        list.onScroll(list, 5, 5, 10);
        through(UNREACHABLE, () -> {
            list.onScrollStateChanged(list, MyPullUpListView.OnScrollListener.SCROLL_STATE_IDLE);
            settle();
            return null;
        });
        assertTrue(tipShows("网络错误，请稍后再试")); // the next scroll asks for the same page
        list.onScrollStateChanged(list, MyPullUpListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> tab(2).getCount() == 13);
        assertEquals("no", list.getIsMore());

        // Moving the first offered order to state "2" on the server leaves one row after the
        // refresh, showing the other offered order's customer.
        order(OFFERED).put("orderState", "2");
        ((AllOrderFragment) all.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        await(() -> tab(0).getCount() == 1);
        assertEquals("钱先生", ((TextView) row(0, 0).findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void acceptRowAction_movesTheOrderToDelivering() throws Exception {
        open();
        // Holding the first offered row opens a confirm dialog; accepting moves it from the
        // offered tab (2 to 1) to delivering (4 to 5).
        hold(row(0, 0));
        click(R.id.updata_diglog_determine);
        await(() -> tab(0).getCount() == 1 && tab(1).getCount() == 5);
        assertEquals("2", order(OFFERED).getString("orderState"));
        assertEquals("钱先生", ((TextView) row(0, 0).findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void fuelRowAction_asksForTheLinkThenSendsTheAmountToThePump() throws Exception {
        AllOrderActivity all = open();
        // With DriverApplication.isConnection still false, holding the row starts the pump-link
        // screen instead of the amount dialog.
        hold(row(1, 0));
        assertEquals(BluetoothActivityTest.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

        // Robolectric's ShadowMediaPlayer rejects a data source it has no media info for, so every
        // source is given empty info before the app plays a sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DriverApplication.isConnection = true;
        try {
            hold(row(1, 0));
            await(() -> ((TextView) inDialog(R.id.max)).getText().toString().equals("最大可用余额:600.0元"));
            GridView keys = (GridView) inDialog(R.id.gv_gridView);
            keys.performItemClick(null, 0, 0);
            keys.performItemClick(null, 10, 0);
            keys.performItemClick(null, 10, 0);
            keys.performItemClick(null, 10, 0);
            // 1000 would pass the customer's 600 left; the cap keeps 100
            assertEquals("100元", ((TextView) inDialog(R.id.tv_price)).getText().toString());
            click(R.id.sure);
        } finally {
            // isConnection is static, so it is reset even when an assert fails, keeping later
            // tests unconnected.
            DriverApplication.isConnection = false;
        }
        // The sent frame is read back from the app's greenDAO table, taking the newest OrderDetail
        // row.
        List<OrderDetail> sent = new DaoMaster(new DaoMaster.DevOpenHelper(all, "quadanix-db", null).getWritableDatabase())
                .newSession().getOrderDetailDao().loadAll();
        String frame = sent.get(sent.size() - 1).getPosition();
        // The 21 characters from index 30 to 51 must be the order id, whose length is 21.
        assertEquals(DELIVERING, frame.substring(30, 51));
        assertTrue(frame, frame.contains("T208鄂A12345T306000100T4046.50T506015.38"));
    }

    @Test
    public void callRowAction_showsTheCustomersNumber() throws Exception {
        open();
        // inDialog searches the newest showing dialog first, so a stale dialog from another screen
        // does not hide the call dialog.
        row(0, 1).findViewById(R.id.ll_five).performClick();
        assertEquals("13900000003", ((TextView) inDialog(R.id.sevalo_dialog_call_phone_tv)).getText().toString());
    }
}
