/*
 * Tests the order detail screen's actions: accepting and refusing an offered order, picking a
 * delivery address, taking back a handed-over order, asking for a callback and opening navigation.
 * The tests open a screen for a seeded order with detail and read that order from the server store
 * with order, so each action is checked both on screen and in the store. confirm clicks an action,
 * confirms its dialog and waits for the tip.
 */
package com.quadanix.order;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.quadanix.R;
import com.quadanix.activity.order.LocationActivity;
import com.quadanix.activity.order.MapNavigationActivity;
import com.quadanix.activity.order.OrderDetailsActivity;
import com.quadanix.model.LocationBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailsTest extends OrderTestBase {
    private static String text(OrderDetailsActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Clicks the button, confirms its dialog and waits for the tip. */
    private static void confirm(OrderDetailsActivity detail, int button, String tip) throws Exception {
        detail.findViewById(button).performClick();
        click(R.id.updata_diglog_determine);
        await(() -> tipShows(tip));
    }

    @Test
    public void offeredOrders_acceptAndRefuse() throws Exception {
        OrderDetailsActivity detail = detail(OFFERED, "1");
        assertEquals("接单", text(detail, R.id.bt_isok));
        // The customer block shows name, masked phone and balance in that order.
        assertTrue(texts(detail).contains("王女士\n客户电话\n139****0002\n客户余额\n800.00"));
        confirm(detail, R.id.bt_isok, "接单成功");
        assertEquals("2", order(OFFERED).getString("orderState"));
        click(R.id.dialog_tip_know_btn);
        // Dismissing the success tip closes the detail.
        assertTrue(detail.isFinishing());

        detail = detail(OFFERED_14, "1");
        assertEquals("拒单", text(detail, R.id.bt_guadan));
        confirm(detail, R.id.bt_guadan, "拒单成功");
        // Refusing clears tankerId and puts the order back to state "0".
        assertEquals("", order(OFFERED_14).getString("tankerId"));
        assertEquals("0", order(OFFERED_14).getString("orderState"));
    }

    @Test
    public void chosenAddressShows_andAHandedOrderIsTakenBack() throws Exception {
        OrderDetailsActivity detail = detail(DELIVERING, "2");
        assertEquals("配送中", text(detail, R.id.tv_type));
        detail.findViewById(R.id.order_detail_address_layout).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
        LocationBean address = new LocationBean();
        address.province = "湖北省";
        address.city = "武汉市";
        address.area = "江岸区";
        address.Address = "沿江大道188号";
        address.latitude = 30.6;
        address.longitude = 114.31;
        // Code 5 matches the map screen's commit result; the province field then shows province
        // and city joined.
        shadowOf(detail).receiveResult(pick, 5, new Intent().putExtra("address", address));
        assertEquals("湖北省武汉市", text(detail, R.id.order_detail_address_pro_et));

        // State "9" makes the order show as handed over, with a cancel button.
        order(DELIVERING).put("orderState", "9");
        detail = detail(DELIVERING, "2");
        assertEquals("挂单中", text(detail, R.id.tv_type));
        assertEquals("取消挂单", ((Button) detail.findViewById(R.id.bt_guadan)).getText().toString());
        confirm(detail, R.id.bt_guadan, "取消挂单成功");
        // Cancelling returns the order to state "2".
        assertEquals("2", order(DELIVERING).getString("orderState"));
    }

    @Test
    public void callCustomerBack_andNavigateFromHereToTheOrder() throws Exception {
        OrderDetailsActivity detail = detail(DELIVERING, "2");
        detail.findViewById(R.id.activity_order_detail_phone_imag).performClick();
        await(() -> tipShows("已提交，请稍候"));
        // One callback request counts once in the store.
        assertEquals(1, order(DELIVERING).getIntValue("callbacks"));

        fix(30.5, 114.2);
        later(100);
        detail.findViewById(R.id.iv_map_navigation).performClick();
        Intent go = shadowOf(detail).getNextStartedActivity();
        MapNavigationActivity map = start(MapNavigationActivity.class, go);
        List<Marker> markers = ((MapView) map.findViewById(R.id.navigation_map_view)).getMap().getMapScreenMarkers();
        // Marker 0 sits at the device fix, marker 1 at the order's location.
        assertEquals("30.5,114.2 30.6,114.3", markers.get(0).getPosition().latitude + "," + markers.get(0).getPosition().longitude
                + " " + markers.get(1).getPosition().latitude + "," + markers.get(1).getPosition().longitude);
    }
}
