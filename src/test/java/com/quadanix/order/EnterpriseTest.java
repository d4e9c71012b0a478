/*
 * Tests the enterprise car-entry screen of an order: the driver enters end mileage and litres for
 * a car, the screen shows a QR code whose link carries the plan id, and it keeps checking until
 * that plan's statu in the server store becomes "1". The cars field is set by open and read by row
 * and enter, so open must run before either. The entered count goes back to the order detail
 * through the screen's result code, relayed with receiveResult.
 */
package com.quadanix.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quadanix.R;
import com.quadanix.activity.EnterpriseActivity;
import com.quadanix.activity.order.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnterpriseTest extends OrderTestBase {
    private ListView cars;

    private EnterpriseActivity open(Intent intent) throws Exception {
        EnterpriseActivity screen = start(EnterpriseActivity.class, intent);
        cars = (ListView) screen.findViewById(R.id.driver_vip_listview);
        // The adapter is attached after loading, hence the null check; the order has three cars.
        await(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 3);
        return screen;
    }

    /**
     * Builds a fresh row view each time, so its text reflects the current data.
     */
    private View row(int position) {
        return cars.getAdapter().getView(position, null, cars);
    }

    /** Opens the entry of the second car and commits the mileage and litres. */
    private void enter(String mileage, String litres) {
        // Row 1 is the car still waiting for an entry; its start mileage 20000 is pre-filled in
        // the dialog.
        cars.performItemClick(row(1), 1, 1);
        assertEquals("20000", ((TextView) inDialog(R.id.dialog_enterprise_start_value)).getText().toString());
        ((EditText) inDialog(R.id.dialog_enterprise_stop_value)).setText(mileage);
        ((EditText) inDialog(R.id.dialog_enterprise_oil)).setText(litres);
        click(R.id.dialog_enterprise_commit);
    }

    @Test
    public void carsOfTheOrder_entryShowsTheQrUntilConfirmed_countGoesBackToTheDetail() throws Exception {
        OrderDetailsActivity detail = detail(ENTERPRISE, "2");
        // One of three cars is entered beforehand, shown as "1/" beside the total 3.
        assertEquals("1/", ((TextView) detail.findViewById(R.id.tv_car_suliang)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_car_num)).getText().toString());
        detail.findViewById(R.id.rl_car_luru).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        EnterpriseActivity screen = open(intent);
        assertTrue(texts(row(0)).contains("鄂A11111\n起始里程：\n10000\n  结束里程：\n10500\n加油量：\n150.0"));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.enterprise_item_onclick).getVisibility());

        enter("20300", "150");
        await(() -> inDialog(R.id.qr_dialog_imageView) != null);
        Dialog qr = ShadowDialog.getLatestDialog();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_dialog_imageView)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Decodes the QR bitmap with ZXing so the test checks the URL it encodes carries planId
        // P0002.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(url, url.contains("searchPlanId?planId=P0002&"));
        // The plan is still unconfirmed, statu "0", while the code is shown.
        assertEquals("0", server.store.find("plans", "planId", "P0002").getString("statu"));

        // Advancing 3000 ms with no change leaves the QR dialog up.
        later(3000);
        await(() -> true);
        assertTrue(qr.isShowing());
        server.store.find("plans", "planId", "P0002").put("statu", "1");
        // Once statu is "1", the next check closes the dialog and row 1 shows the new mileage
        // 20300.
        later(3000);
        await(() -> !qr.isShowing() && texts(row(1)).contains("20300"));

        screen.findViewById(R.id.iv_back).performClick();
        // The result is relayed with a null intent, so only the result code matters; the count
        // rises to "2/".
        shadowOf(detail).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        assertEquals("2/", ((TextView) detail.findViewById(R.id.tv_car_suliang)).getText().toString());
    }

    @Test
    public void entriesAreChecked_aFailedSaveKeepsTheEntry() throws Exception {
        open(new Intent().putExtra("OrderId", ENTERPRISE));
        // 19000 is below the start mileage 20000, so it is refused.
        enter("19000", "150");
        assertEquals("请输入正确的终止里程", ShadowToast.getTextOfLatestToast());
        // A lone dot is no number and gets the same toast.
        enter(".", "150");
        assertEquals("请输入正确的终止里程", ShadowToast.getTextOfLatestToast());

        server.down.add("saveplan");
        // The finally clears the failing endpoint even if the wait fails, so the server does not
        // stay down.
        try {
            enter("20300", "150");
            await(() -> "网络错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.down.clear();
        }
        // After a failed save the dialog still holds the typed mileage.
        assertEquals("20300", ((EditText) inDialog(R.id.dialog_enterprise_stop_value)).getText().toString());
    }
}
