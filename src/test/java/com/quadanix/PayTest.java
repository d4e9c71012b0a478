/*
 * Tests paying a chip order by balance, WeChat and Alipay, and recharging the balance, through
 * PayActivity and GroupPayActivity against the test backend. Static helpers log a driver in, add
 * an unpaid order row, open a pay screen, choose a method and enter the payment password; other
 * test classes reuse them. The WeChat and Alipay SDK classes answer unpaid unless a test flips
 * their static paid flag by reflection, and an @After hook resets both flags so no test leaks a
 * paid state into the next. Results are read from started intents, the server store and tips.
 */
package com.quadanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.activity.GroupPayActivity;
import com.quadanix.activity.PayActivity;
import com.quadanix.activity.PayPwdActivity;
import com.quadanix.activity.PaySuccessActivity;
import com.quadanix.activity.UserActivity;
import com.quadanix.activity.chip.ChipOrderActivity;
import com.quadanix.password.GridPasswordView;
import com.quadanix.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends BackendTest {
    /** Puts the prefs a login of the driver saves. */
    static void logIn(String driverId) {
        // Reads the driver's level, balance and payment password from the server store so the
        // saved prefs match the backend row. isPayPassword is true for any non-empty payPassword.
        JSONObject driver = server.store.find("drivers", "id", driverId);
        logIn(driverId, driver.getString("level"));
        SharedUtils.getInstance(RuntimeEnvironment.getApplication()).putString("blance", driver.getString("blance"))
                .putBoolean("isPayPassword", !driver.getString("payPassword").isEmpty());
    }

    /** Test code alone switches a billing stand-in to paid: its private flag, by reflection. */
    static void paid(Class<?> billing, boolean paid) throws Exception {
        // The flag is static, which is why setBoolean is given null as the target; a missing field
        // makes getDeclaredField throw.
        Field flag = billing.getDeclaredField("paid");
        flag.setAccessible(true);
        flag.setBoolean(null, paid);
    }

    @After
    public void unpaid() throws Exception {
        paid(WXAPIFactory.class, false);
        paid(PayTask.class, false);
    }

    /** Waits for the next screen the app starts. */
    static Intent started() throws Exception {
        // A one-element array lets the lambda store the intent it polls for, since a lambda cannot
        // assign a local variable. The await repeats until a started intent appears.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** An unpaid order of the driver's in the stand-in: type "1" crowd-funding (5 t of p1), "2" group-buy. */
    static String order(String driverId, String type, String payAmount) {
        JSONObject order = new JSONObject();
        // The number is "N" plus the table's current row count, so the first order is N0, the next
        // N1; numbers stay distinct only while rows are added and none removed.
        order.put("orderNumber", "N" + server.store.table("chipOrders").size());
        order.put("tankerId", driverId);
        order.put("type", type);
        order.put("state", "0");
        order.put("payAmount", payAmount);
        order.put("appointmentNumber", "5");
        order.put("purchaseOrderId", "p1");
        order.put("oilName", "0号柴油");
        server.store.table("chipOrders").add(order);
        return order.getString("orderNumber");
    }

    static <T extends Activity> T pay(Class<T> screen, String type, String orderNumber, String payAmount) {
        // A null orderNumber means a recharge: "charge" is true and the order number extra is
        // empty. For an order, "charge" is false.
        Intent intent = new Intent().putExtra("charge", orderNumber == null).putExtra("payAmount", payAmount)
                .putExtra("orderNumber", orderNumber == null ? "" : orderNumber).putExtra("type", type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void payWith(Activity pay, int row) {
        // The row click selects the payment method, then the pay button submits; the order of the
        // two clicks matters.
        pay.findViewById(row).performClick();
        pay.findViewById(R.id.sevalo_pay_pay_btn).performClick();
    }

    static void enterPayPassword(Dialog dialog, String password) {
        ((GridPasswordView) dialog.findViewById(R.id.quadanix_pay_dialog_pwdview)).setPassword(password);
        dialog.findViewById(R.id.quadanix_paypwd_dialog_commit).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails early if the started intent is for another screen, before that screen is built
        // from it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void balancePaysTheOrder_andTheResultLeadsToTheOrders() throws Exception {
        logIn("1002");
        String number = order("1002", "1", "31.00");
        PayActivity pay = pay(PayActivity.class, null, number, "31.00");
        // The balance label fills in asynchronously from the backend, so it is awaited before
        // paying.
        await(() -> "200.00".equals(text(pay, R.id.quadanix_pay_balance)));
        payWith(pay, R.id.sevalo_pay_ye);
        enterPayPassword(ShadowDialog.getLatestDialog(), "1234");
        PaySuccessActivity result = open(PaySuccessActivity.class, started());
        // Driver 1002 starts at 200.00 and pays 31.00, leaving 169.00; the order's state turns
        // from 0 to 1.
        assertEquals("169.00", server.store.find("drivers", "id", "1002").getString("blance"));
        assertEquals("1", server.store.find("chipOrders", "orderNumber", number).getString("state"));
        // The purchase order p1 that the order points to is expected to show a confirmed quantity
        // of 25 after the payment.
        assertEquals("25", server.store.find("purchaseOrders", "purchaseOrderId", "p1").getString("confirmQuantity"));

        assertEquals("支付成功", text(result, R.id.activity_pay_success_tip_tv));
        result.findViewById(R.id.activity_pay_success_order_btn).performClick();
        Intent orders = started();
        assertEquals(ChipOrderActivity.class.getName(), orders.getComponent().getClassName());
        // A type 1 order sends the orders screen with chipType 1, the crowd-funding list.
        assertEquals("1", orders.getStringExtra("chipType"));
    }

    @Test
    public void balanceRefusalsShowTheirTips() throws Exception {
        logIn("1002");
        String number = order("1002", "2", "500.00");
        PayActivity pay = pay(PayActivity.class, "group", number, "500.00");
        payWith(pay, R.id.sevalo_pay_ye);
        Dialog password = ShadowDialog.getLatestDialog();
        // 4321 is not driver 1002's payment password, so the backend refuses it, and neither the
        // order state nor the 200.00 balance changes.
        enterPayPassword(password, "4321");
        await(() -> tipShows("支付密码错误"));
        assertEquals("0", server.store.find("chipOrders", "orderNumber", number).getString("state"));
        assertEquals("200.00", server.store.find("drivers", "id", "1002").getString("blance"));

        logIn("1001");
        // Driver 1001 has no payment password, so choosing balance shows the set-password tip, and
        // its button leads to PayPwdActivity.
        PayActivity noPassword = pay(PayActivity.class, null, order("1001", "1", "31.00"), "31.00");
        payWith(noPassword, R.id.sevalo_pay_ye);
        assertEquals(noPassword.getString(R.string.set_pay_pass), tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
        assertEquals(PayPwdActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void wechatAnswersUnpaid_unlessTestCodePays() throws Exception {
        logIn("1001");
        String number = order("1001", "1", "31.00");
        PayActivity pay = pay(PayActivity.class, null, number, "31.00");
        payWith(pay, R.id.activity_pay_wx_layout);
        WXPayEntryActivity unpaid = open(WXPayEntryActivity.class, started());
        assertEquals("支付失败", text(unpaid, R.id.activity_pay_success_tip_tv));
        // An unpaid WeChat answer shows a failed result and a cancelled tip. The prepay row still
        // records the order number as its ref, and the order stays in state 0.
        assertEquals("用户取消了付款", tip());
        assertEquals(number, server.store.table("prepays").getJSONObject(0).getString("ref"));
        assertEquals("0", server.store.find("chipOrders", "orderNumber", number).getString("state"));

        paid(WXAPIFactory.class, true);
        // With the flag on, tapping pay again on the same screen gives a successful result that
        // leads to the type 1 orders list.
        pay.findViewById(R.id.sevalo_pay_pay_btn).performClick();
        WXPayEntryActivity done = open(WXPayEntryActivity.class, started());
        assertEquals("支付成功", text(done, R.id.activity_pay_success_tip_tv));
        done.findViewById(R.id.activity_pay_success_order_btn).performClick();
        Intent orders = started();
        assertEquals(ChipOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("1", orders.getStringExtra("chipType"));
    }

    @Test
    public void alipayAnswersUnpaid_unlessTestCodePays() throws Exception {
        logIn("1001");
        String number = order("1001", "2", "32.50");
        PayActivity pay = pay(PayActivity.class, "group", number, "32.50");
        payWith(pay, R.id.activity_pay_zf_layout);
        Intent failed = started();
        // The Alipay result carries its outcome in the "tag" extra: fail here, success once paid,
        // with the amount in "money".
        assertEquals("fail", failed.getStringExtra("tag"));
        PaySuccessActivity result = open(PaySuccessActivity.class, failed);
        assertEquals("支付失败", text(result, R.id.activity_pay_success_tip_tv));
        result.findViewById(R.id.activity_pay_success_order_btn).performClick();
        // Order type 2 is the group-buy, and its failed result's order button gives chipType 0,
        // not the order's type.
        assertEquals("0", started().getStringExtra("chipType"));

        paid(PayTask.class, true);
        pay.findViewById(R.id.sevalo_pay_pay_btn).performClick();
        Intent done = started();
        assertEquals("success", done.getStringExtra("tag"));
        assertEquals("32.50", done.getStringExtra("money"));
    }

    @Test
    public void rechargeByWechatAndAlipay_andTheirRetries() throws Exception {
        logIn("1001");
        PayActivity charge = pay(PayActivity.class, null, null, "1000.00");
        // In recharge mode the money label shows the passed amount with a ¥ sign.
        await(() -> "￥1000.00".equals(text(charge, R.id.sevalo_pay_money_tv)));
        payWith(charge, R.id.activity_pay_wx_layout);
        // Paying before any amount is entered gives the enter-amount tip.
        assertEquals(charge.getString(R.string.pay_ammount), tip());
        ((EditText) charge.findViewById(R.id.quadanix_recharge_money)).setText("100");
        charge.findViewById(R.id.sevalo_pay_pay_btn).performClick();
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, started());
        assertEquals("很抱歉，充值失败", text(wx, R.id.activity_pay_success_tip_tv));
        wx.findViewById(R.id.activity_pay_success_order_btn).performClick();
        // On a failed WeChat recharge the result's button restarts WeChat payment. That retry adds
        // a second prepay row, and the assertions expect it to carry the entered 100 as 100.00.
        assertEquals(WXPayEntryActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(2, server.store.table("prepays").size());
        assertEquals("100.00", server.store.table("prepays").getJSONObject(1).getString("amount"));

        payWith(charge, R.id.activity_pay_zf_layout);
        PaySuccessActivity zf = open(PaySuccessActivity.class, started());
        // For an Alipay recharge the result button reads recharge. An unpaid check shows the
        // failure tip; once paid, the label becomes check balance, and tapping it opens
        // UserActivity.
        assertEquals(zf.getString(R.string.recharge), text(zf, R.id.activity_pay_success_order_btn));
        zf.findViewById(R.id.activity_pay_success_order_btn).performClick();
        await(() -> tipShows(zf.getString(R.string.charge_fail_tip)));
        paid(PayTask.class, true);
        zf.findViewById(R.id.activity_pay_success_order_btn).performClick();
        await(() -> zf.getString(R.string.check_balance).equals(text(zf, R.id.activity_pay_success_order_btn)));
        zf.findViewById(R.id.activity_pay_success_order_btn).performClick();
        assertEquals(UserActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void groupPayPaysOrdersAndRecharges() throws Exception {
        logIn("1002");
        String number = order("1002", "2", "32.50");
        GroupPayActivity pay = pay(GroupPayActivity.class, null, number, "32.50");
        payWith(pay, R.id.activity_pay_wx_layout);
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, started());
        assertEquals("支付失败", text(wx, R.id.activity_pay_success_tip_tv));
        // After WeChat fails on the same group-pay screen, balance still works: 200.00 minus 32.50
        // leaves 167.50, and the order's state becomes 1.
        payWith(pay, R.id.sevalo_pay_ye);
        enterPayPassword(ShadowDialog.getLatestDialog(), "1234");
        assertEquals("success", open(PaySuccessActivity.class, started()).getIntent().getStringExtra("tag"));
        assertEquals("167.50", server.store.find("drivers", "id", "1002").getString("blance"));
        assertEquals("1", server.store.find("chipOrders", "orderNumber", number).getString("state"));

        GroupPayActivity charge = pay(GroupPayActivity.class, null, null, "167.50");
        ((EditText) charge.findViewById(R.id.quadanix_recharge_money)).setText("50");
        payWith(charge, R.id.activity_pay_zf_layout);
        Intent failed = started();
        // A failed Alipay recharge on the group screen passes charge TRUE and the amount as typed,
        // "50". Its prepay, the second row after the WeChat one, has ref "recharge".
        assertEquals(Boolean.TRUE, failed.getSerializableExtra("charge"));
        assertEquals("50", failed.getStringExtra("money"));
        assertTrue(server.store.table("prepays").getJSONObject(1).getString("ref").equals("recharge"));
    }
}
