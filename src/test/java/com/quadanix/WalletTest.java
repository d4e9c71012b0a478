/*
 * Drives the wallet, withdrawal, bank-card, profit and billing screens under Robolectric against
 * the server object inherited from BackendTest. It checks both the text each screen shows and what
 * the server's store holds afterwards. Each test logs in, builds a screen with start, and moves on
 * by taking the intent the previous screen launched through next, so the chain of screens is
 * rebuilt by hand. Screens that return a result are bridged with receiveResult, because
 * Robolectric does not deliver one activity's result to another by itself.
 */
package com.quadanix;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantador.activity.personalcenter.AddBankCardActivity;
import com.lantador.activity.personalcenter.AllProfitDetailsActivity;
import com.lantador.activity.personalcenter.BillingRecordActivity;
import com.lantador.activity.personalcenter.BillingRecordDetailActivity;
import com.lantador.activity.personalcenter.ChoiceBankActivity;
import com.lantador.activity.personalcenter.ExtractAlipayActivity;
import com.lantador.activity.personalcenter.ExtractBankCardActivity;
import com.lantador.activity.personalcenter.MyBnakActivity;
import com.lantador.activity.personalcenter.MyWalletActivity;
import com.lantador.activity.personalcenter.ProfitDetailsActivity;
import com.lantador.activity.personalcenter.ProfitWaterActivity;
import com.lantador.activity.personalcenter.WithdrawalsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends BackendTest {
    /**
     * Dismisses a tip by its confirm button; it acts on whichever dialog was shown last, so call
     * it only while the tip is the latest dialog.
     */
    static void tapTip() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible in turn, so the returned screen
     * is already resumed and intents from next can be passed straight in.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the balance from the server store under the key "blance" as a formatted string such as
     * "400.00", so tests compare text, not numbers.
     */
    static String balance(String driverId) {
        return server.store.find("drivers", "id", driverId).getString("blance");
    }

    /**
     * Takes the latest launched intent off Robolectric's queue and fails unless it targets the
     * expected class; a second call for the same click gets null and fails.
     */
    static Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Happy path: 600 withdrawn from a balance of 1000 leaves 1000 − 600 = 400.00 in the store,
     * and a fresh wallet screen shows "￥400.00".
     */
    @Test
    public void walletWithdrawsToAlipay_balanceFalls() throws Exception {
        logIn("1001", "4");
        MyWalletActivity wallet = start(MyWalletActivity.class, new Intent().putExtra("balance", "1000.00"));
        // The wallet shows the balance extra with a ￥ prefix.
        await(() -> text(wallet, R.id.tv_balance).equals("￥1000.00"));
        wallet.findViewById(R.id.rl_withdrawals).performClick();
        WithdrawalsActivity withdrawals = start(WithdrawalsActivity.class, next(wallet, WithdrawalsActivity.class));
        await(() -> text(withdrawals, R.id.tv_balance).equals("￥1000.00"));
        withdrawals.findViewById(R.id.rl_extract_alipay).performClick();
        ExtractAlipayActivity alipay = start(ExtractAlipayActivity.class, next(withdrawals, ExtractAlipayActivity.class));
        // The hint gives a fee of 0.5 on 100, a rate of 0.5 / 100 = 0.005.
        assertEquals("100元(手续费：0.5元)", ((EditText) alipay.findViewById(R.id.et_extrac_money)).getHint().toString());

        ((EditText) alipay.findViewById(R.id.et_extrac_money)).setText("600");
        ((EditText) alipay.findViewById(R.id.et_alipay_number)).setText("zhang@example.com");
        alipay.findViewById(R.id.bt_submit_extract).performClick();
        await(() -> tipShows("提交成功，系统将在24小时内处理到账"));
        // The balance is read while the success tip is still up, so the server has already
        // deducted the amount by the time success is reported.
        assertEquals("400.00", balance("1001"));
        tapTip();
        // Dismissing the success tip launches MyWalletActivity, which must show the lowered
        // balance.
        MyWalletActivity after = start(MyWalletActivity.class, next(alipay, MyWalletActivity.class));
        await(() -> text(after, R.id.tv_balance).equals("￥400.00"));
    }

    /**
     * Local checks run in a fixed order: amount, then account, then the 500 minimum; a later check
     * is reached only once the earlier ones pass.
     */
    @Test
    public void withdrawalChecks_eachGiveTheirTip() throws Exception {
        logIn("1002", "6");
        Intent intent = new Intent().putExtra("balance", "200.00").putExtra("roportion", "0.005");
        ExtractAlipayActivity alipay = start(ExtractAlipayActivity.class, intent);
        EditText amount = (EditText) alipay.findViewById(R.id.et_extrac_money);
        alipay.findViewById(R.id.bt_submit_extract).performClick();
        // tip() is read without waiting, so these checks run on the click itself, before any
        // request.
        assertEquals("请输入金额", tip());
        amount.setText("600");
        alipay.findViewById(R.id.bt_submit_extract).performClick();
        // 600 exceeds the balance of 200, yet the missing account is what gets reported.
        assertEquals("请输入支付宝账号", tip());
        ((EditText) alipay.findViewById(R.id.et_alipay_number)).setText("li@example.com");
        amount.setText("499");
        alipay.findViewById(R.id.bt_submit_extract).performClick();
        // 499 is one below the minimum of 500.
        assertEquals("最低提现额度500", tip());

        // The bank-card screen takes the same extras; with an amount but no card picked, the card
        // check fires.
        ExtractBankCardActivity bank = start(ExtractBankCardActivity.class, intent);
        ((EditText) bank.findViewById(R.id.et_extrac_money)).setText("600");
        bank.findViewById(R.id.bt_submit_extract).performClick();
        assertEquals("请选择银行卡", tip());
    }

    @Test
    public void amountsWithDecimalsOrManyDigits_goToTheServer() throws Exception {
        logIn("1001", "4");
        Intent intent = new Intent().putExtra("balance", "1000.00").putExtra("roportion", "0.005");
        ExtractAlipayActivity alipay = start(ExtractAlipayActivity.class, intent);
        ((EditText) alipay.findViewById(R.id.et_alipay_number)).setText("zhang@example.com");
        ((EditText) alipay.findViewById(R.id.et_extrac_money)).setText("99999999999");
        // An 11-digit amount passes the local checks and is refused by the server, so the balance
        // tip is awaited rather than read at once.
        alipay.findViewById(R.id.bt_submit_extract).performClick();
        await(() -> tipShows("可用余额不足"));
        ((EditText) alipay.findViewById(R.id.et_extrac_money)).setText("499.99");
        alipay.findViewById(R.id.bt_submit_extract).performClick();
        // A fractional amount just under 500 is still caught locally.
        assertEquals("最低提现额度500", tip());

        ExtractBankCardActivity bank = start(ExtractBankCardActivity.class, intent);
        bank.findViewById(R.id.rl_extract_bankcard).performClick();
        // Feeds a card choice straight back as the RESULT_OK result of the pick request, skipping
        // the card list; bankName, cardsId and cardNumber are the extras supplied.
        shadowOf(bank).receiveResult(shadowOf(bank).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("bankName", "中国工商银行").putExtra("cardsId", "c1").putExtra("cardNumber", "6222000012345678"));
        ((EditText) bank.findViewById(R.id.et_extrac_money)).setText("600.50");
        bank.findViewById(R.id.bt_submit_extract).performClick();
        await(() -> tipShows("提交成功，系统将在24小时内处理到账"));
        // 1000.00 − 600.50 = 399.50: the decimal amount is deducted exactly.
        assertEquals("399.50", balance("1001"));
    }

    @Test
    public void bankCardPickedInMyBank_withdrawalGoesToIt() throws Exception {
        logIn("1001", "4");
        ExtractBankCardActivity extract = start(ExtractBankCardActivity.class,
                new Intent().putExtra("balance", "1000.00").putExtra("roportion", "0.005"));
        extract.findViewById(R.id.rl_extract_bankcard).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(extract).getNextStartedActivityForResult();
        // The pick request carries isExtra true, and the card list below is built from that same
        // intent.
        assertTrue(pick.intent.getBooleanExtra("isExtra", false));
        ActivityController<MyBnakActivity> banks = Robolectric.buildActivity(MyBnakActivity.class, pick.intent).setup();
        AdapterView<?> grid = (AdapterView<?>) banks.get().findViewById(R.id.gv_my_bank_card);
        await(() -> grid.getAdapter().getCount() == 1);
        // Tapping the only card finishes the list screen, leaving its result code and intent on
        // the shadow.
        grid.performItemClick(null, 0, 0);
        assertTrue(banks.get().isFinishing());
        // Hands the list's result back to the withdrawal screen by hand; the list controller is
        // then torn down so it does not outlive the test.
        shadowOf(extract).receiveResult(pick.intent, shadowOf(banks.get()).getResultCode(), shadowOf(banks.get()).getResultIntent());
        banks.pause().stop().destroy();
        // The label joins the bank name and the last four digits of the card number.
        assertEquals("中国工商银行 | 尾号5678", text(extract, R.id.tv_choice_bank_card));

        ((EditText) extract.findViewById(R.id.et_extrac_money)).setText("1000");
        extract.findViewById(R.id.bt_submit_extract).performClick();
        await(() -> tipShows("提交成功，系统将在24小时内处理到账"));
        // Withdrawing the whole 1000 leaves 0.00, so the fee is not taken from the balance on top
        // of the amount.
        assertEquals("0.00", balance("1001"));
        // The fee 5.00 is 1000 × 0.005, the rate passed as roportion; the record is the first row
        // of walletRecords.
        assertEquals("提现到中国工商银行 尾号5678，手续费5.00元", server.store.table("walletRecords").getJSONObject(0).getString("detail"));
    }

    @Test
    public void myBankAddsCardWithChosenBank_andDeletesInDeleteMode() throws Exception {
        logIn("1001", "4");
        ActivityController<MyBnakActivity> banks = Robolectric.buildActivity(MyBnakActivity.class).setup();
        AdapterView<?> grid = (AdapterView<?>) banks.get().findViewById(R.id.gv_my_bank_card);
        // The account starts with one card, which is row 0 and later deleted as c1.
        await(() -> grid.getAdapter().getCount() == 1);
        banks.get().findViewById(R.id.bt_add_bank_card).performClick();
        AddBankCardActivity add = start(AddBankCardActivity.class, next(banks.get(), AddBankCardActivity.class));
        add.findViewById(R.id.rl_choice_bank).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
        ChoiceBankActivity choice = start(ChoiceBankActivity.class, choose.intent);
        ListView bankList = (ListView) choice.findViewById(R.id.lv_choice_bank);
        // The adapter is attached only after the bank list loads, hence the null check; four banks
        // are expected and position 3 is picked.
        await(() -> bankList.getAdapter() != null && bankList.getAdapter().getCount() == 4);
        bankList.performItemClick(null, 3, 3);
        shadowOf(add).receiveResult(choose.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("招商银行", text(add, R.id.tv_choice_bank));
        ((EditText) add.findViewById(R.id.et_card_user_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_card_number)).setText("6225880112345678");
        add.findViewById(R.id.bt_add_bank_card_submit).performClick();
        await(() -> tipShows("添加成功"));

        // Pausing and resuming the card list makes it load again, which is how the new card shows
        // up.
        banks.pause().resume();
        await(() -> grid.getAdapter().getCount() == 2);
        // The new card is row 1, its number masked with only the last four digits, 5678, kept.
        assertEquals("招商银行\n**** **** **** ****5678\n", texts(grid.getAdapter().getView(1, null, grid)));
        // Delete mode is switched on first; the delete icon is then clicked on a freshly built
        // view for row 0.
        banks.get().findViewById(R.id.iv_is_delete).performClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_delete).performClick();
        await(() -> grid.getAdapter().getCount() == 1);
        // Row 0 was card c1, so the deletion reached the server store.
        assertNull(server.store.find("bankCards", "cardsId", "c1"));
        banks.pause().stop().destroy();
    }

    @Test
    public void profitDetailsPage_rowOpensTheRecord() throws Exception {
        logIn("1001", "4");
        ProfitDetailsActivity details = start(ProfitDetailsActivity.class, new Intent());
        ListView list = (ListView) details.findViewById(R.id.lv_profit_details);
        // The first page holds 10 records.
        await(() -> list.getAdapter().getCount() == 10);
        list.setSelection(9);
        await(() -> list.getLastVisiblePosition() == 9);
        // The idle scroll state is delivered by calling the listener directly; with the last row,
        // position 9, visible, it loads the next page, which adds one record for 11 in all.
        details.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getCount() == 11);

        list.performItemClick(null, 10, 10);
        AllProfitDetailsActivity record = start(AllProfitDetailsActivity.class, next(details, AllProfitDetailsActivity.class));
        // The text is cut from the first "金额" so the title bar above it does not matter; amount,
        // type, state, note, serial number and both times follow in that order.
        assertEquals("金额\n41.00\n类型\n配送收入\n状态\n结算成功\n说明\n订单202611001配送收入\n流水号\nr1\n创建时间\n2026-11-07 10:00:00\n处理时间\n2026-11-07 12:00:00\n",
                texts(record).substring(texts(record).indexOf("金额")));
    }

    @Test
    public void profitWaterMonthTabs() throws Exception {
        logIn("1001", "4");
        ProfitWaterActivity water = start(ProfitWaterActivity.class, new Intent());
        ListView list = (ListView) water.findViewById(R.id.lv_profit_details);
        // The six month tabs are filled once revenue loads: tab 6 is the latest month, 12月, and
        // tab 1 is five months earlier, 7月.
        await(() -> text(water, R.id.tv_month_6).equals("12月"));
        assertEquals("7月", text(water, R.id.tv_month_1));
        // The latest month is selected at first and has one row.
        assertEquals(1, list.getAdapter().getCount());
        // Tab 5, 11月, has two rows; the first starts with its date, the label and the profit
        // 95.00.
        water.findViewById(R.id.tv_month_5).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("2026-11-28\n结算利润\n95.00\n"));
        water.findViewById(R.id.tv_month_1).performClick();
        // A month with no records empties the list instead of keeping the previous rows.
        await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void billingRecordsOpenTheirDetail() throws Exception {
        logIn("1001", "4");
        BillingRecordActivity records = start(BillingRecordActivity.class, new Intent());
        ListView list = (ListView) records.findViewById(R.id.activity_billingrecord_listview);
        await(() -> list.getAdapter().getCount() == 3);
        // Row 0 carries the month heading 12月, then amount, tax and invoice type.
        assertEquals("12月\n3250.00元\n422.50\n普票\n", texts(list.getAdapter().getView(0, null, list)));
        // Row 1 shows no month heading, only amount, tax and type.
        assertEquals("1300.00元\n169.00\n专票\n", texts(list.getAdapter().getView(1, null, list)));

        list.performItemClick(null, 1, 1);
        BillingRecordDetailActivity detail = start(BillingRecordDetailActivity.class, next(records, BillingRecordDetailActivity.class));
        await(() -> text(detail, R.id.activity_billrecord_detail_company_tv).equals("武汉顺达物流有限公司"));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("专票\n发票金额\n1300.00\n元(1个订单)\n发票税额\n169.00\n公司名称\n武汉顺达物流有限公司\n"));
        // For this record the recipient and phone labels are absent altogether.
        assertFalse(shown, shown.contains("领用人") || shown.contains("手机号"));
        ListView lines = (ListView) detail.findViewById(R.id.activity_billrecord_detail_lv);
        // The detail's line list holds one order line whose amount matches the total below it.
        assertEquals("企业订单\n1300.00元\n", texts(lines.getAdapter().getView(0, null, lines)));
        assertEquals("1300.00", text(detail, R.id.activity_billrecord_detail_total_tv));
    }

    @Test
    public void profitScreensOutOfReach_monthTabsWait_theFailedPageIsAskedAgain() throws Exception {
        logIn("1001", "4");
        // While getRevenue fails, clicking a month tab leaves its label as it was.
        server.down.add("getRevenue");
        ProfitWaterActivity water = start(ProfitWaterActivity.class, new Intent());
        settle();
        String before = text(water, R.id.tv_month_1);
        water.findViewById(R.id.tv_month_1).performClick();
        assertEquals(before, text(water, R.id.tv_month_1));

        ProfitDetailsActivity details = start(ProfitDetailsActivity.class, new Intent());
        ListView list = (ListView) details.findViewById(R.id.lv_profit_details);
        await(() -> list.getAdapter().getCount() == 10);
        server.down.add("getMyRecord");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) details.findViewById(R.id.refresh_layout);
        // A failed pull-to-refresh shows the network tip and stops the spinner.
        pull(refresh);
        await(() -> tipShows("网络错误，请稍后再试"));
        assertFalse(refresh.isRefreshing());
        tapTip();
        list.setSelection(9);
        await(() -> list.getLastVisiblePosition() == 9);
        // Loading the next page fails with the same tip.
        details.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> tipShows("网络错误，请稍后再试"));
        server.down.clear();
        // After that failure the same idle event asks for the page again, and its one record
        // brings the count to 11, so a failed page is not skipped.
        details.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getCount() == 11);
    }
}
