/*
 * Tests the stock, pick-up and oil-record screens of a logged-in driver against the test server,
 * using WalletTest's start, next, text and tapTip helpers to build screens from the intents they
 * fire. scrollToEnd stands in for a fling to the bottom of a list, which makes a paged list ask
 * for its next page. firstDepotTickets opens the pick-up flow up to the ticket grid of the first
 * depot. Tests reach into server.store to seed or change rows before a screen reads them. They add
 * names to server.down to make those API calls fail, so they can check the error tip, the stopped
 * spinner and the retry of the failed page.
 */
package com.quadanix;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantador.activity.personalcenter.JoinOilActivity;
import com.lantador.activity.personalcenter.OilDetailActivity;
import com.lantador.activity.personalcenter.OilRecordActivity;
import com.lantador.activity.personalcenter.OilRecordDetailActiviy;
import com.quadanix.activity.MyRepertoryActivity;
import com.quadanix.activity.OilExtractionActivity;
import com.quadanix.activity.RepertoryDeatilActivity;
import com.quadanix.activity.SelectOilDepot;
import com.quadanix.model.OilextractionModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.quadanix.WalletTest.next;
import static com.quadanix.WalletTest.start;
import static com.quadanix.WalletTest.tapTip;
import static com.quadanix.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StockTest extends BackendTest {
    /** Scrolls the list to its last row and lets it settle, as a fling to the bottom ends. */
    static void scrollToEnd(ListView list) throws Exception {
        // Selects the last index, for example 9 when the adapter holds 10 rows.
        list.setSelection(list.getAdapter().getCount() - 1);
        // Waits until layout really shows that row as the last visible one. The list is then cast
        // to a scroll listener and told scrolling went idle, and the tests show that this makes
        // the screen load the next page.
        await(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Clicks the view showing the label. */
    static boolean click(View view, String label) {
        // Only TextViews (buttons included) whose text equals the label exactly are clicked; the
        // click's own result is returned.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // Searches the children depth-first and stops at the first match. A view that is not a
        // group never enters the loop, and false means no view carried the label.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void repertoryShowsStockAndPages_rowOpensRecord() throws Exception {
        // Logs in as driver 1001, the tankerId the seeded rows use.
        logIn("1001", "4");
        // Seven more stock records for this driver are added so the list spans two pages. The
        // first page shows 10 rows, and reaching the end brings the total to 11.
        addRows("stockRecords", "{'tankerId':'1001','recordTime':'2026-10-01 08:00:00','recordType':'入库','changeAmount':'1','detail':'入库'}", "detail", 7);
        MyRepertoryActivity stock = start(MyRepertoryActivity.class, new Intent());
        ListView list = (ListView) stock.findViewById(R.id.activity_billingrecord_listview);
        await(() -> list.getAdapter().getCount() == 10);
        // The current stock comes from the server and is shown in tons.
        assertEquals("31吨", text(stock, R.id.current_kunc));
        scrollToEnd(list);
        await(() -> list.getAdapter().getCount() == 11);

        // The first row is a pick-up, so the detail shows its type, a negative amount (-4 for a
        // 4-ton draw) and its description.
        list.performItemClick(null, 0, 0);
        // The intent that the stock screen fired for the detail screen is used to build that
        // screen.
        RepertoryDeatilActivity detail = start(RepertoryDeatilActivity.class, next(stock, RepertoryDeatilActivity.class));
        assertEquals("提油", text(detail, R.id.activity_repertory_detail_type_tv));
        assertEquals("-4吨", text(detail, R.id.activity_repertory_detail_number_tv));
        assertEquals("武汉阳逻油库提油4吨", text(detail, R.id.activity_repertory_detail_detail_tv));
    }

    @Test
    public void pickUpKindsOpenDepotsOfTheirType() throws Exception {
        logIn("1001", "4");
        OilExtractionActivity kinds = start(OilExtractionActivity.class, new Intent());
        // The rows are listed in an order that maps to the types 2, 1 and 0: i = 0 expects 2, and
        // i = 2 expects 0.
        int[] rows = {R.id.rl_crowdfunding, R.id.rl_centralpurchasing, R.id.rl_common};
        for (int i = 0; i < 3; i++) {
            kinds.findViewById(rows[i]).performClick();
            assertEquals(2 - i, next(kinds, SelectOilDepot.class).getIntExtra("type", -1));
        }
        // Opened with type 1 alone, the depot list shows just the one depot of that type.
        SelectOilDepot depots = start(SelectOilDepot.class, new Intent().putExtra("type", 1));
        ListView list = (ListView) depots.findViewById(R.id.activity_select_oil_depot_lv);
        await(() -> list.getAdapter() != null);
        // The row is rendered with no recycled view and its texts are joined, one per line.
        assertEquals("武汉青山油库\n武汉市青山区工人村\n油票整张提取\n", texts(list.getAdapter().getView(0, null, list)));
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent detail = next(depots, OilDetailActivity.class);
        assertEquals(1, detail.getIntExtra("type", -1));
        // The chosen depot travels as the serializable "oil" extra, along with the type.
        assertEquals("d2", ((OilextractionModel) detail.getSerializableExtra("oil")).depotId);
    }

    /** Opens the first depot of the pick-up screen, once its oil tickets have come. */
    private OilDetailActivity firstDepotTickets() throws Exception {
        JoinOilActivity join = start(JoinOilActivity.class, new Intent());
        ListView depots = (ListView) join.findViewById(R.id.activity_oil_extraction_lv);
        // Waits for exactly two depots, so a partly filled list is never tapped.
        await(() -> depots.getAdapter() != null && depots.getAdapter().getCount() == 2);
        depots.performItemClick(null, 0, 0);
        OilDetailActivity oil = start(OilDetailActivity.class, next(join, OilDetailActivity.class));
        GridView tickets = (GridView) oil.findViewById(R.id.activity_oil_detail_gv);
        // Returns only once the ticket grid has its adapter, so callers can read tickets at once.
        await(() -> tickets.getAdapter() != null);
        return oil;
    }

    @Test
    public void pickUpAtDepot_checksGiveTips_submitDrawsStockAndListsRecord() throws Exception {
        logIn("1001", "4");
        // Depot d1 is limited to 5 tons per pick-up. The store row is changed in place before the
        // screen loads, so the screen reads the limit.
        server.store.find("depots", "depotId", "d1").put("maxOil", "5");
        OilDetailActivity oil = firstDepotTickets();
        GridView tickets = (GridView) oil.findViewById(R.id.activity_oil_detail_gv);
        assertEquals(2, tickets.getAdapter().getCount());
        // The first ticket shows its size, the 6 tons left on it, its price per ton and its
        // number.
        assertEquals("10吨\n余6吨\n6500元/吨\nYP001\n", texts(tickets.getAdapter().getView(0, null, tickets)));
        EditText tons = (EditText) oil.findViewById(R.id.activity_oil_detail_num_et);

        // The checks run in order: with no ticket chosen, the first tip asks for a ticket.
        oil.findViewById(R.id.activity_oil_detail_update_btn).performClick();
        assertEquals("请选择油票", tip());
        tons.setText("6");
        // Each tap goes to the price area of a freshly rendered view of ticket 0, the part that
        // selects the ticket.
        tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.activity_oil_detail_list_item_price_layout).performClick();
        oil.findViewById(R.id.activity_oil_detail_update_btn).performClick();
        assertEquals("请选择提油时间", tip());
        // Opens the time picker and confirms it by the label of its confirm button, found with
        // click().
        oil.findViewById(R.id.activity_oil_detail_time_layout).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The chosen time is kept to compare with the record's pick-up time later.
        String time = text(oil, R.id.activity_oil_detail_time_tv);
        oil.findViewById(R.id.activity_oil_detail_update_btn).performClick();
        // 6 tons is over the depot's 5-ton limit, so the limit tip shows.
        assertEquals("您在该油库提油上限为：5吨", tip());
        // 7 tons is refused as more than is available, and that tip shows ahead of the limit one
        // even though 7 also exceeds 5. 6 had passed this check.
        tons.setText("7");
        oil.findViewById(R.id.activity_oil_detail_update_btn).performClick();
        assertEquals("提油吨数超过了油库库存，请修改", tip());

        tons.setText("3");
        // After 3 is typed the ticket is tapped again, and the description then reports 3.0 tons
        // from the 10-ton ticket.
        tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.activity_oil_detail_list_item_price_layout).performClick();
        assertEquals("10吨油票提油3.0吨)", text(oil, R.id.activity_oil_detail_content_tv));
        oil.findViewById(R.id.activity_oil_detail_update_btn).performClick();
        await(() -> tipShows("提油成功，工作人员会尽快安排提油！"));
        // The ticket's surplus falls from 6 to 3, and a 3-ton stock record sits first in the
        // table.
        assertEquals("3", server.store.find("oilTickets", "id", "t1").getString("surplus"));
        assertEquals("3", server.store.table("stockRecords").getJSONObject(0).getString("changeAmount"));
        tapTip();

        OilRecordActivity records = start(OilRecordActivity.class, next(oil, OilRecordActivity.class));
        ListView list = (ListView) records.findViewById(R.id.activity_oilrecord_listview);
        // Three records are listed, and the first is the pick-up just made.
        await(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 0, 0);
        OilRecordDetailActiviy detail = start(OilRecordDetailActiviy.class, next(records, OilRecordDetailActiviy.class));
        assertEquals("正在处理(后台审核中)", text(detail, R.id.activity_oilrecord_detail_state_tv));
        // 3 tons at 6500 per ton is 19500.00.
        assertEquals("￥19500.00", text(detail, R.id.activity_oilrecord_detail_money_tv));
        assertEquals("10吨油票提油3.0吨)", text(detail, R.id.activity_oilrecord_detail_description_tv));
        assertEquals(time, text(detail, R.id.activity_oilrecord_detail_get_tv));
    }

    @Test
    public void invoicePickUpOverTwoTickets_billsTheFirstAtItsSurplus() throws Exception {
        logIn("1001", "4");
        OilDetailActivity oil = firstDepotTickets();
        GridView tickets = (GridView) oil.findViewById(R.id.activity_oil_detail_gv);
        ((EditText) oil.findViewById(R.id.activity_oil_detail_num_et)).setText("8");
        for (int ticket : new int[] {0, 1, 1}) { // the second ticket picked, then dropped again
            tickets.getAdapter().getView(ticket, null, tickets).findViewById(R.id.activity_oil_detail_list_item_price_layout).performClick();
        }
        // With only the first ticket chosen, all 6 of its tons are used: 6 × 6500 = 39000.
        assertEquals("10吨油票提油6吨)", text(oil, R.id.activity_oil_detail_content_tv));
        assertEquals("￥39000.0", text(oil, R.id.activity_oil_detail_price_tv));
        tickets.getAdapter().getView(1, null, tickets).findViewById(R.id.activity_oil_detail_list_item_price_layout).performClick();
        // The second ticket covers the remaining 2 tons. The total rises to 52200, so it is billed
        // at (52200 − 39000) / 2 = 6600 per ton.
        assertEquals("10吨油票提油6吨,5吨油票提油2.0吨)", text(oil, R.id.activity_oil_detail_content_tv));
        assertEquals("￥52200.0", text(oil, R.id.activity_oil_detail_price_tv));
    }

    @Test
    public void oilRecordsPage_failedRecordShowsReason() throws Exception {
        logIn("1001", "4");
        // Nine more records are added so the list fills a first page of 10 and reaches 11 after
        // scrolling.
        addRows("oilRecords", "{'appiledId':'b','tankerId':'1001','depotName':'武汉阳逻油库','addTime':'2026-10-01 08:00:00','purchaseTime':'2026-10-02 08:00:00',"
                + "'operationTime':'2026-10-02 09:00:00','state':'1','momery':'6500.00','tonnage':'1','detail':'提油1吨','ramark':''}", "appiledId", 9);
        OilRecordActivity records = start(OilRecordActivity.class, new Intent());
        ListView list = (ListView) records.findViewById(R.id.activity_oilrecord_listview);
        await(() -> list.getAdapter().getCount() == 10);
        scrollToEnd(list);
        await(() -> list.getAdapter().getCount() == 11);
        // Row 1 is a failed record: type, time, amount and a failed state.
        assertEquals("提油\n2026-11-25 08:00:00\n￥51200.00\n提油失败\n", texts(list.getAdapter().getView(1, null, list)));

        list.performItemClick(null, 1, 1);
        OilRecordDetailActiviy detail = start(OilRecordDetailActiviy.class, next(records, OilRecordDetailActiviy.class));
        // The failed record's detail shows the failure state, the reason text, and a pick-up time
        // without seconds.
        assertEquals("交易失败", text(detail, R.id.activity_oilrecord_detail_state_tv));
        assertEquals("油库检修，暂停提油", text(detail, R.id.activity_oilrecord_detail_fail_tv));
        assertEquals("2026-11-26 10:00", text(detail, R.id.activity_oilrecord_detail_get_tv));
    }

    @Test
    public void listsOutOfReach_stopTheSpinnerWithATip_theFailedPageIsAskedAgain() throws Exception {
        logIn("1001", "4");
        JoinOilActivity join = start(JoinOilActivity.class, new Intent());
        // The first load must finish before the call is made to fail, so the failure hits the
        // pull-to-refresh rather than the opening load.
        await(() -> ((ListView) join.findViewById(R.id.activity_oil_extraction_lv)).getAdapter() != null);
        // Names in server.down are API calls the test server then refuses; getStocks feeds this
        // depot list.
        server.down.add("getStocks");
        SwipeRefreshLayout joinRefresh = (SwipeRefreshLayout) join.findViewById(R.id.activity_oil_extraction_refresh);
        pull(joinRefresh);
        await(() -> tipShows("网络错误，请稍后再试"));
        // After the error the spinner must have stopped rather than spin on.
        assertFalse(joinRefresh.isRefreshing());
        // The tip is dismissed before the next screen is opened.
        tapTip();

        addRows("oilRecords", "{'appiledId':'b','tankerId':'1001','depotName':'武汉阳逻油库','addTime':'2026-10-01 08:00:00','purchaseTime':'2026-10-02 08:00:00',"
                + "'operationTime':'2026-10-02 09:00:00','state':'1','momery':'6500.00','tonnage':'1','detail':'提油1吨','ramark':''}", "appiledId", 9);
        OilRecordActivity records = start(OilRecordActivity.class, new Intent());
        ListView list = (ListView) records.findViewById(R.id.activity_oilrecord_listview);
        await(() -> list.getAdapter().getCount() == 10);
        // getRecord feeds the record list, which has already shown its first 10 rows.
        server.down.add("getRecord");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) records.findViewById(R.id.activity_oilrecord_refresh);
        pull(refresh);
        await(() -> tipShows("网络错误，请稍后再试"));
        assertFalse(refresh.isRefreshing());
        tapTip();
        scrollToEnd(list);
        // Asking for the next page while the call is down also ends in the error tip.
        await(() -> tipShows("网络错误，请稍后再试"));
        server.down.clear();
        scrollToEnd(list);
        // With the call restored, scrolling again brings the total to 11, so the page that failed
        // is asked for again rather than skipped.
        await(() -> list.getAdapter().getCount() == 11);
    }
}
