/*
 * Robolectric tests of the car information screen and the log screen. The tests run against the
 * server store that the base class holds. The first test logs driver 1001 in and checks the loaded
 * areas, amount and fee text. It then picks areas through the address screen, which is started for
 * a result, saves, and reads the stored car row back. Reopening the screen must show the saved
 * values, and saving an empty choice must be refused. The second test fills the log list through
 * the application's greenDAO and reads one row.
 */
package com.quadanix;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanix.activity.AddressActivity;
import com.quadanix.activity.CarInormationActivity;
import com.quadanix.activity.DirverLogActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.model.AddressBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CarInfoTest extends BackendTest {
    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CarInormationActivity car() throws Exception {
        // setup() drives the activity through create, start and resume before the wait begins.
        CarInormationActivity car = Robolectric.buildActivity(CarInormationActivity.class).setup().get();
        // A non-empty tv_money text is taken as the sign that the car data has arrived, because
        // every test asserts on that loaded data.
        await(() -> text(car, R.id.tv_money).length() > 0);
        return car;
    }

    /** Opens the service areas, taps the rows at the given places and takes the choice back. */
    private static void choose(CarInormationActivity car, int... rows) {
        car.findViewById(R.id.tv_select_address).performClick();
        // Takes the request that the click just started, so its intent and request code can be
        // used to build the address screen and to route the result back.
        IntentForResult areas = shadowOf(car).getNextStartedActivityForResult();
        assertNotNull("declared in the manifest", car.getPackageManager().resolveActivity(areas.intent, 0));
        // The address screen is built with the very intent the car screen sent, so it sees the
        // same extras.
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, areas.intent).setup().get();
        // Rows are tapped in the order given; the position doubles as the item id.
        for (int row : rows) {
            ((ListView) address.findViewById(R.id.lv_select)).performItemClick(null, row, row);
        }
        address.findViewById(R.id.bt_yes).performClick();
        // Hands the address screen's result code and intent back, which reaches the car screen's
        // onActivityResult under the recorded request code.
        shadowOf(car).receiveResult(areas.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
    }

    @Test
    public void carInfoLoads_areasAreChosenAndSaved_andSeenOnReload() throws Exception {
        logIn("1001", "4");
        CarInormationActivity car = car();
        // The area text, the amount field and the fee text are joined with spaces into one
        // expected string.
        assertEquals("东城区,朝阳区 10 ￥6.50", text(car, R.id.tv_select_address) + " " + text(car, R.id.et_much) + " "
                + text(car, R.id.tv_money));
        car.findViewById(R.id.tv_select_address).performClick();
        IntentForResult areas = shadowOf(car).getNextStartedActivityForResult();
        assertEquals(5, areas.requestCode);
        List<AddressBean> sent = (List<AddressBean>) areas.intent.getSerializableExtra("address_to");
        // Only entries 0 and 2 of the four are flagged before any tap.
        assertEquals("true false true false", sent.get(0).ischacke + " " + sent.get(1).ischacke + " " + sent.get(2).ischacke
                + " " + sent.get(3).ischacke);

        // Taps toggle entries, so tapping 0 and 3 leaves 2 and 3 chosen, and the shown text
        // becomes the two areas in list order.
        choose(car, 0, 3);
        assertEquals("朝阳区,海淀区", text(car, R.id.tv_select_address));
        ((EditText) car.findViewById(R.id.et_much)).setText("12");
        car.findViewById(R.id.bt_updata).performClick();
        // The screen finishes only after a successful save, so this waits for the save to
        // complete.
        await(car::isFinishing);
        assertEquals("朝阳区,海淀区 12", server.store.find("cars", "tankerId", "1001").getString("serviceAre") + " "
                + server.store.find("cars", "tankerId", "1001").getString("oilMass"));

        CarInormationActivity again = car();
        assertEquals("朝阳区,海淀区 12", text(again, R.id.tv_select_address) + " " + text(again, R.id.et_much));
        // Entries 2 and 3 were chosen after the reload, so tapping both clears every choice and
        // leaves an empty area text.
        choose(again, 2, 3);
        assertEquals("", text(again, R.id.tv_select_address));
        again.findViewById(R.id.bt_updata).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && "请选择服务区域".equals(tip()));
        // A refused save keeps the screen open.
        assertFalse(again.isFinishing());
        // The stored row still holds the earlier areas.
        assertEquals("朝阳区,海淀区", server.store.find("cars", "tankerId", "1001").getString("serviceAre"));
    }

    @Test
    public void driverLogListsThePumpCommandRows() {
        // A null key lets greenDAO assign the row id.
        DriverApplication.orderDetailDao.insert(new OrderDetail(null, "query", "0001", "AA01", "2026-12-17 10:00:00"));
        DriverApplication.orderDetailDao.insert(new OrderDetail(null, "suspend", "0002", "AA02", "2026-12-17 10:05:00"));
        DirverLogActivity log = Robolectric.buildActivity(DirverLogActivity.class).setup().get();
        ListView list = (ListView) log.findViewById(R.id.dirverlog);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second insert; its view's texts are joined, each followed by a newline.
        assertEquals("suspend\n0002\nAA02\n2026-12-17 10:05:00\n", texts(list.getAdapter().getView(1, null, list)));
    }
}
