/*
 * Tests the delivery confirmation dialog of an order in state "2": completing by the ticket
 * amount, appealing, entering an actual amount that then waits for the customer's payment, and the
 * input checks. openDialog opens a fresh detail screen and waits until the dialog's amount field
 * reads "520.00", so it must run before field is used and again whenever the detail has to be
 * reloaded.
 */
package com.quadanix.order;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.activity.order.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "确认送达" dialog of an order under way: reconcile, complete, appeal, the actual amount. */
public class OrderCompletionTest extends OrderTestBase {
    private OrderDetailsActivity detail;
    private Dialog dialog;

    private EditText field(int id) {
        return (EditText) dialog.findViewById(id);
    }

    private void openDialog() throws Exception {
        detail = detail(DELIVERING, "2");
        detail.findViewById(R.id.bt_isok).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The amount field filling in shows the order data has reached the dialog.
        await(() -> field(R.id.dialog_information_ammount_et).getText().toString().equals("520.00"));
    }

    @Test
    public void reconciledAmounts_completeWithTheTicket() throws Exception {
        openDialog();
        assertEquals("510.00", field(R.id.dialog_information_tick_et).getText().toString());
        assertEquals("含运费20.00请对比无误后确认", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        dialog.findViewById(R.id.dialog_information_update_btn).performClick();
        await(() -> tipShows("订单完成"));
        // Completing by ticket sets orderState "4" and records the ticket amount 510.00 as
        // payAmount.
        assertEquals("4", order(DELIVERING).getString("orderState"));
        assertEquals("510.00", order(DELIVERING).getString("payAmount"));
        click(R.id.dialog_tip_know_btn);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void appeal_showsOnTheDetail() throws Exception {
        openDialog();
        dialog.findViewById(R.id.tv_appeal).performClick();
        await(() -> tipShows("申述成功"));
        // The appeal sets appealState "0", and the reopened detail labels the pay type as under
        // appeal.
        assertEquals("0", order(DELIVERING).getString("appealState"));

        openDialog();
        assertEquals("申诉中", ((TextView) detail.findViewById(R.id.tv_pay_type)).getText().toString());
    }

    @Test
    public void actualAmount_waitsForTheCustomersPayment() throws Exception {
        openDialog();
        field(R.id.dialog_information_ammount_et).setText("500");
        dialog.findViewById(R.id.dialog_information_ammount_tv).performClick();
        await(() -> tipShows("录入成功，请等待用户付款"));
        assertEquals("500.00", order(DELIVERING).getString("actualAmount"));
        later(3000);
        await(() -> true);
        // Three seconds without payment leave the order at "2".
        assertEquals("2", order(DELIVERING).getString("orderState"));

        order(DELIVERING).put("paid", true);
        later(3000);
        await(() -> tipShows("订单完成"));
        // Once paid is set, the next check finishes the order at state "3" with payAmount equal to
        // the actual amount 500.00, unlike the "4" of the ticket path.
        assertEquals("3", order(DELIVERING).getString("orderState"));
        assertEquals("500.00", order(DELIVERING).getString("payAmount"));
    }

    @Test
    public void amountsAreChecked() throws Exception {
        openDialog();
        field(R.id.dialog_information_tick_et).setText("");
        dialog.findViewById(R.id.dialog_information_update_btn).performClick();
        // An empty ticket is caught at once, with no wait.
        assertTrue(tipShows("请输入小票金额"));
        field(R.id.dialog_information_tick_et).setText("0");
        dialog.findViewById(R.id.dialog_information_update_btn).performClick();
        // A zero ticket is refused only after waiting, and the order stays at "2".
        await(() -> tipShows("小票金额不正确"));
        assertEquals("2", order(DELIVERING).getString("orderState"));
    }
}
