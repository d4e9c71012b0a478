/*
 * Robolectric tests of the order list and its related screens, run against the base class's
 * stubbed server store. The order list is a ViewPager of four tabs, one per order state, and the
 * related screens are the two detail screens and the purchase screen. A @Before step logs driver
 * 1001 in. Helpers wait for the current tab's first page, flatten each row to one line, pick a row
 * by its text, and open a detail by following the intent that a row tap starts. Tests change rows
 * in the store directly or route requests through an interceptor with through. They then check the
 * list paging, refresh, failure tips, and the state and balance changes from cancel and receipt.
 * Other tests check that pay buttons open the pay screen with the right extras and that event bus
 * posts switch tabs.
 */
package com.quadanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quadanix.activity.GroupOrderDeatilStatusActivity;
import com.quadanix.activity.PayActivity;
import com.quadanix.activity.PurchaseActivity;
import com.quadanix.activity.chip.ChipOrderActivity;
import com.quadanix.activity.chip.ChipOrderDetailActivity;
import com.quadanix.fragment_adapter.MyChipAdapter;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.view.MyPullUpListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChipOrderTest extends BackendTest {
    /**
     * Runs before each test, so every helper works as driver 1001. This no-argument method
     * overloads the two-argument logIn it calls.
     */
    @Before
    public void logIn() {
        logIn("1001", "4");
    }

    static ChipOrderActivity chipOrders(String chipType) {
        // The chipType extra picks the opening tab: "3" opens index 3, while an empty string
        // leaves index 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChipOrderActivity.class).putExtra("chipType", chipType);
        return Robolectric.buildActivity(ChipOrderActivity.class, intent).setup().get();
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The list of the tab shown now, once its first page has arrived. */
    static MyPullUpListView shownList(ChipOrderActivity activity) throws Exception {
        ViewPager pager = pager(activity);
        // Relies on the adapter handing back the fragment already attached at this index, since
        // its view is read below.
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // getIsMore stays null until a tab's first page arrives and is then "yes" or "no", so a
        // non-null value together with a stopped spinner marks a loaded tab.
        await(() -> tab.getView() != null && !((SwipeRefreshLayout) tab.getView()).isRefreshing()
                && ((MyPullUpListView) tab.getView().findViewById(R.id.activity_chip_listview)).getIsMore() != null);
        return (MyPullUpListView) tab.getView().findViewById(R.id.activity_chip_listview);
    }

    /** Each row's shown texts. */
    private static List<String> rows(MyPullUpListView list) {
        // Each row is rebuilt through the adapter, and its newline-joined texts become one
        // space-separated line that assertions can match with startsWith or contains.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(row(list, i)).replace('\n', ' ').trim());
        }
        return rows;
    }

    private static View row(MyPullUpListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row, so a click on it reaches the
        // listeners bound to that position.
        return list.getAdapter().getView(i, null, list);
    }

    /** The row whose texts hold the text. */
    private static View row(MyPullUpListView list, String text) {
        // The first row containing the text wins; when none does, the failure message lists every
        // row.
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return row(list, i);
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** Clicks the view, then lets the main looper run what it posted. */
    private static void tap(View view) {
        // Idling the main looper runs whatever the click posted, such as showing a dialog, before
        // the test reads it.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void click(int id) {
        // Acts on the most recent dialog only; this throws NullPointerException if no dialog has
        // been shown or the id is absent from it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static JSONObject order(String number) {
        // Tests put new values into the returned row to change what the server answers to later
        // requests.
        return server.store.find("chipOrders", "orderNumber", number);
    }

    /** Opens the detail of the row, as the row's tap does. */
    static ChipOrderDetailActivity detail(MyPullUpListView list, String rowText) {
        // Clicks the row's content area, takes the intent it started from the application shadow,
        // checks its target, and builds the detail screen from that intent.
        row(list, rowText).findViewById(R.id.activity_chip_list_item_content_layout).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChipOrderDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ChipOrderDetailActivity.class, started).setup().get();
    }

    @Test
    public void tabsListTheDriversOrdersByState() throws Exception {
        ChipOrderActivity activity = chipOrders("");
        assertEquals(0, pager(activity).getCurrentItem());
        List<String> unpaid = rows(shownList(activity));
        assertEquals(2, unpaid.size());
        assertTrue(unpaid.get(0), unpaid.get(0).startsWith("92号汽油 ￥14400.00 数量： 2 订单尚未付款，请尽快付款 立即付款"));
        assertTrue(unpaid.get(1), unpaid.get(1).startsWith("0号柴油 ￥65000.00 数量： 10"));

        // The neighbouring tab's fragment already has a view, yet its list's getIsMore is still
        // null: a tab loads only once it is shown.
        Fragment next = ((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(1);
        assertNotNull(next.getView());
        assertNull(((MyPullUpListView) next.getView().findViewById(R.id.activity_chip_listview)).getIsMore());
        pager(activity).setCurrentItem(1);
        List<String> paid = rows(shownList(activity));
        assertEquals(2, paid.size());
        assertTrue(paid.toString(), paid.get(0).contains("￥28800.00") && paid.get(1).contains("￥32500.00"));
        assertTrue(paid.get(0), paid.get(0).endsWith("订单已付款，等待油库确认 取消订单"));
    }

    @Test
    public void opensOnTheChipTypeTab_pushEventSwitchesTab() throws Exception {
        ChipOrderActivity activity = chipOrders("3");
        assertEquals(3, pager(activity).getCurrentItem());
        List<String> closed = rows(shownList(activity));
        assertEquals(3, closed.size());
        assertTrue(closed.get(0), closed.get(0).contains("￥57600.00") && closed.get(0).contains("订单已完成"));
        assertTrue(closed.get(1), closed.get(1).contains("￥39000.00") && closed.get(1).contains("订单已取消"));
        assertTrue(closed.get(2), closed.get(2).contains("￥52000.00") && closed.get(2).contains("订单已完成"));

        // An event with "2" as its second field moves the pager to index 2 and marks that tab's
        // title with a dot.
        EventBus.getDefault().post(new BaseEvent("12", "2"));
        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals("已确认●", pager(activity).getAdapter().getPageTitle(2).toString());
        MyPullUpListView confirmed = shownList(activity);
        assertEquals(2, confirmed.getAdapter().getCount());
        // On the confirmed tab the row button opens a dialog whose call action starts a dial
        // intent.
        tap(row(confirmed, "￥130000.00").findViewById(R.id.activity_chip_list_item_pay_btn));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(R.id.sevalo_dialog_call_phone);
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void pagesTenAtATime_refreshReloadsTheFirstPage() throws Exception {
        // Adds twelve copies of an unpaid order numbered ...10 to ...21, paid 1000.00 to 1011.00.
        // With the two seeded unpaid orders, the tab holds 14 rows: 10 on page one and 4 on page
        // two.
        for (int i = 0; i < 12; i++) {
            // The clone gives a separate row object, so changing its number and amount leaves the
            // source order as it is.
            JSONObject row = (JSONObject) order("CF2026120001").clone();
            row.put("orderNumber", "CF20261201" + (10 + i));
            row.put("payAmount", (1000 + i) + ".00");
            server.store.table("chipOrders").add(row);
        }
        ChipOrderActivity activity = chipOrders("0");
        MyPullUpListView list = shownList(activity);
        MyChipAdapter adapter = (MyChipAdapter) list.getAdapter();
        assertEquals(10, adapter.getCount());
        // The highest amount, 1011.00, heads the first page.
        assertTrue(rows(list).get(0).contains("￥1011.00"));
        assertEquals("yes", list.getIsMore());

        // A first visible row of 6 plus 4 visible rows reaches the total of 10, so the list is
        // scrolled to its end; the idle state that follows asks for page two.
        list.onScroll(list, 6, 4, 10);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> adapter.getCount() == 14 && "no".equals(list.getIsMore()));
        // A second idle at the end does nothing once getIsMore is "no", so the page stays at 2.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, adapter.getPage());

        // Moving six of the copies to state "1" leaves 14 - 6 = 8 rows in the tab. A refresh
        // reloads page one only: 8 rows, page 1, and "no" because 8 is fewer than 10.
        for (int i = 0; i < 6; i++) {
            order("CF20261201" + (10 + i)).put("state", "1");
        }
        pull((SwipeRefreshLayout) list.getParent());
        await(() -> adapter.getCount() == 8);
        assertEquals(1, adapter.getPage());
        assertEquals("no", list.getIsMore());
    }

    @Test
    public void aFailedListRequestEndsTheSpinners_theNextLoadAsksForTheSamePage() throws Exception {
        for (String state : new String[] {"0", "1", "4", "2"}) { // each tab's state: 11 and more orders
            for (int i = 0; i < 10; i++) {
                JSONObject row = (JSONObject) order("CF2026120001").clone();
                // Ten more rows per state give each of the four tabs at least 11 orders, so every
                // first page is full and reports "yes".
                row.put("orderNumber", "CF202613" + state + i);
                row.put("state", state);
                server.store.table("chipOrders").add(row);
            }
        }
        ChipOrderActivity activity = chipOrders("0");
        for (int tab = 0; tab < 4; tab++) {
            pager(activity).setCurrentItem(tab);
            MyPullUpListView list = shownList(activity);
            MyChipAdapter adapter = (MyChipAdapter) list.getAdapter();
            assertEquals("yes", list.getIsMore());
            // Inside through(UNREACHABLE, ...) both the load-more and the refresh requests fail.
            // The failure must show the error tip, hide the loading dialog, stop the spinner and
            // keep the page at 1.
            through(UNREACHABLE, () -> {
                list.onScroll(list, 6, 4, 10);
                list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                settle();
                assertTrue(tipShows("网络错误，请稍后再试"));
                assertFalse(loadingShows());
                assertEquals(1, adapter.getPage());
                // The dialogs are dismissed so that the refresh failure's tip is checked on its
                // own.
                ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
                pull((SwipeRefreshLayout) list.getParent());
                settle();
                assertTrue(tipShows("网络错误，请稍后再试"));
                assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
                return null;
            });
            // Out of the failing block, the same end-of-list idle asks again for page two, because
            // the failed try never advanced the page. The tab then grows past 10 rows and reports
            // "no".
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            await(() -> adapter.getCount() > 10 && "no".equals(list.getIsMore()));
        }
    }

    @Test
    public void aFailureThatComesAfterTheScreenClosedShowsNothing() throws Exception {
        // The semaphore starts with no permits, so each request the interceptor sees blocks until
        // the screen has been destroyed.
        Semaphore closed = new Semaphore(0);
        through(chain -> {
            closed.acquireUninterruptibly();
            // Releasing again keeps one permit in hand, so each later request passes the gate at
            // once and then fails.
            closed.release(); // for the screen's other requests
            return UNREACHABLE.intercept(chain);
        }, () -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChipOrderActivity.class).putExtra("chipType", "0");
            // The screen goes through its whole lifecycle to destroy before any request is let
            // through, so every failure reply arrives after it has closed.
            Robolectric.buildActivity(ChipOrderActivity.class, intent).setup().pause().stop().destroy();
            closed.release();
            settle();
            return null;
        });
        assertFalse(tipShows("网络错误，请稍后再试"));
    }

    @Test
    public void aListReplyWithoutNextPageKeepsLoadMoreOn() throws Exception {
        // Replies lack the nextPage field. Each tab must still report "yes" and no server-error
        // tip may appear.
        through(without("nextPage"), () -> {
            ChipOrderActivity activity = chipOrders("0");
            for (int tab = 0; tab < 4; tab++) {
                pager(activity).setCurrentItem(tab);
                assertEquals("yes", shownList(activity).getIsMore());
            }
            return null;
        });
        assertFalse(tipShows("服务器暂时失去响应，请稍后再试！"));
    }

    @Test
    public void cancelPaidCrowdFundingOrderInDetail_refundsAndRefreshesTheList() throws Exception {
        ChipOrderActivity activity = chipOrders("1");
        MyPullUpListView paid = shownList(activity);
        ChipOrderDetailActivity detail = detail(paid, "￥32500.00");
        assertEquals("已付款", ((TextView) detail.findViewById(R.id.activity_chip_detail_state_tv)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_chip_detail_pay_btn).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_crowdfund_modle).getVisibility());
        String shown = texts(detail);
        // The crowdfunding section shows the seller, the order number and the quantity range.
        assertTrue(shown, shown.contains("江城石化") && shown.contains("CF2026120002") && shown.contains("5~50吨"));

        detail.findViewById(R.id.activity_chip_detail_cancel_btn).performClick();
        click(R.id.dialog_pay_sure_btn);
        await(() -> tipShows("取消成功"));
        assertEquals("3", order("CF2026120002").getString("state"));
        // The refund brings the balance from 1000.00 to 1000.00 + 32500.00 = 33500.00.
        assertEquals("33500.00", server.store.find("drivers", "id", "1001").getString("blance"));
        assertEquals("已取消", ((TextView) detail.findViewById(R.id.activity_chip_detail_state_tv)).getText().toString());

        click(R.id.dialog_tip_know_btn);
        // Acknowledging the success tip closes the detail, and the paid list reloads without the
        // cancelled order.
        assertTrue(detail.isFinishing());
        await(() -> paid.getAdapter().getCount() == 1);
        assertTrue(rows(paid).get(0).contains("￥28800.00"));
    }

    @Test
    public void cancelPaidGroupOrderFromTheList() throws Exception {
        ChipOrderActivity activity = chipOrders("1");
        MyPullUpListView paid = shownList(activity);
        tap(row(paid, "￥28800.00").findViewById(R.id.activity_chip_list_item_pay_btn));
        click(R.id.dialog_pay_sure_btn);
        await(() -> tipShows("取消成功"));
        assertEquals("4", order("GB2026120002").getString("state"));
        // Cancelling the group order from the list refunds 28800.00 onto 1000.00, giving 29800.00,
        // and moves the order to state "4".
        assertEquals("29800.00", server.store.find("drivers", "id", "1001").getString("blance"));
        click(R.id.dialog_tip_know_btn);
        await(() -> paid.getAdapter().getCount() == 1);
        assertTrue(rows(paid).get(0).contains("￥32500.00"));
    }

    @Test
    public void cancelRefusedOnceTheDepotHasConfirmed() throws Exception {
        ChipOrderDetailActivity detail = detail(shownList(chipOrders("1")), "￥32500.00");
        // The depot's confirmation lands in the store after the detail has loaded, so the screen
        // still offers cancel and only the server refuses it.
        order("CF2026120002").put("state", "4");
        detail.findViewById(R.id.activity_chip_detail_cancel_btn).performClick();
        click(R.id.dialog_pay_sure_btn);
        await(() -> tipShows("订单当前状态不能取消"));
        assertEquals("4", order("CF2026120002").getString("state"));
        // The balance keeps its starting 1000.00, and the detail stays open.
        assertEquals("1000.00", server.store.find("drivers", "id", "1001").getString("blance"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void confirmReceiptOfGroupOrder_contactDepot() throws Exception {
        ChipOrderActivity activity = chipOrders("2");
        MyPullUpListView confirmed = shownList(activity);
        ChipOrderDetailActivity detail = detail(confirmed, "￥43200.00");
        assertEquals("已确认", ((TextView) detail.findViewById(R.id.activity_chip_detail_state_tv)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_group_modle).getVisibility());
        assertEquals("自提", ((TextView) detail.findViewById(R.id.tv_shippingmethod_value)).getText().toString());
        // On a confirmed order the cancel button becomes a contact action that opens the call
        // dialog.
        assertEquals("联系油库", ((TextView) detail.findViewById(R.id.activity_chip_detail_cancel_btn)).getText().toString());
        TextView receive = (TextView) detail.findViewById(R.id.activity_chip_detail_pay_btn);
        assertEquals("确定收货", receive.getText().toString());

        detail.findViewById(R.id.activity_chip_detail_cancel_btn).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sevalo_dialog_call_phone));
        click(R.id.sevalo_dialog_close);

        receive.performClick();
        await(() -> tipShows("确认成功"));
        // Confirming receipt moves the order to state "3", and the confirmed list drops to its one
        // remaining row.
        assertEquals("3", order("GB2026120003").getString("state"));
        assertEquals("已完成", ((TextView) detail.findViewById(R.id.activity_chip_detail_state_tv)).getText().toString());
        click(R.id.dialog_tip_know_btn);
        await(() -> confirmed.getAdapter().getCount() == 1);
        assertTrue(rows(confirmed).get(0).contains("￥130000.00"));
    }

    @Test
    public void payOpensPayActivityWithTheOrder() throws Exception {
        MyPullUpListView unpaid = shownList(chipOrders("0"));
        tap(row(unpaid, "￥14400.00").findViewById(R.id.activity_chip_list_item_pay_btn));
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The group order's pay intent carries charge false and type "group".
        assertEquals(false, pay.getSerializableExtra("charge"));
        assertEquals("14400.00", pay.getStringExtra("payAmount"));
        assertEquals("GB2026120001", pay.getStringExtra("orderNumber"));
        assertEquals("group", pay.getStringExtra("type"));

        ChipOrderDetailActivity detail = detail(unpaid, "￥65000.00");
        assertEquals("待付款", ((TextView) detail.findViewById(R.id.activity_chip_detail_state_tv)).getText().toString());
        detail.findViewById(R.id.activity_chip_detail_pay_btn).performClick();
        pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("65000.00", pay.getStringExtra("payAmount"));
        assertEquals("CF2026120001", pay.getStringExtra("orderNumber"));
        // A pay intent started from the detail of a CF order carries no type extra.
        assertNull(pay.getStringExtra("type"));
    }

    @Test
    public void groupOrderStatusLoadsTheOrderOfItsChipId() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOrderDeatilStatusActivity.class).putExtra("chipId", "CF2026120003");
        Activity status = Robolectric.buildActivity(GroupOrderDeatilStatusActivity.class, intent).setup().get();
        TextView state = (TextView) status.findViewById(R.id.activity_chip_detail_state_tv);
        await(() -> "已确认".equals(state.getText().toString()));
        assertEquals("130000.00", ((TextView) status.findViewById(R.id.quadanix_raise_details_total)).getText().toString());
        assertEquals("02788880001", ((TextView) status.findViewById(R.id.quadanix_raise_details_suppler_phone)).getText().toString());
        assertEquals("联系油库", ((TextView) status.findViewById(R.id.activity_chip_detail_pay_btn)).getText().toString());
        status.findViewById(R.id.activity_chip_detail_pay_btn).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sevalo_dialog_call_phone));

        // putExtra replaces the chipId on the same intent, so the second status screen asks for an
        // order the store does not hold.
        intent.putExtra("chipId", "CF2026120006");
        Robolectric.buildActivity(GroupOrderDeatilStatusActivity.class, intent).setup();
        await(() -> tipShows("订单不存在"));
    }

    @Test
    public void groupOrderStatusPaysAndCancelsAnUnpaidOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOrderDeatilStatusActivity.class).putExtra("chipId", "CF2026120001");
        Activity status = Robolectric.buildActivity(GroupOrderDeatilStatusActivity.class, intent).setup().get();
        TextView state = (TextView) status.findViewById(R.id.activity_chip_detail_state_tv);
        await(() -> "待付款".equals(state.getText().toString()));
        // An unpaid status screen offers both pay and cancel; cancelling sets state "3", and
        // acknowledging the tip finishes the screen.
        status.findViewById(R.id.activity_chip_detail_pay_btn).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("65000.00 CF2026120001", pay.getStringExtra("payAmount") + " " + pay.getStringExtra("orderNumber"));

        status.findViewById(R.id.activity_chip_detail_cancel_btn).performClick();
        await(() -> tipShows("取消成功"));
        assertEquals("3", order("CF2026120001").getString("state"));
        assertEquals("已取消", state.getText().toString());
        click(R.id.dialog_tip_know_btn);
        assertTrue(status.isFinishing());
    }

    @Test
    public void purchaseActivityShowsFourOrderTabs_jpushSwitchesToTheSecond() throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        assertEquals("采购订单", ((TextView) purchase.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(4, pager(purchase).getAdapter().getCount());
        assertEquals("已取消", pager(purchase).getAdapter().getPageTitle(3).toString());
        // A "Jpush" event switches the purchase screen to index 1.
        EventBus.getDefault().post(new BaseEvent("Jpush"));
        assertEquals(1, pager(purchase).getCurrentItem());
    }
}
