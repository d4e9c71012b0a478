// Part of the backend stand-in (see BackendServer): the driver's purchase orders, crowd-funding (type "1") and
// group-buy (type "2"), kept in the table chipOrders (the fields ChipModel reads, the driver's id tankerId and
// the state): listed by tab, shown, cancelled and received.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

public class ChipApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("cFOrderListDetail", req -> {
            String driverId = store.driver(req).getString("id");
            String tab = req.getString("state");
            if (tab == null) {
                return order(store, driverId, req.getString("orderNumber"), null);
            }
            JSONArray rows = new JSONArray();
            JSONArray all = store.table("chipOrders");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject order = all.getJSONObject(i);
                if (driverId.equals(order.getString("tankerId")) && inTab(order, tab)) {
                    rows.add(order);
                }
            }
            int size = Integer.parseInt(req.getString("pageSize"));
            int from = Math.min(rows.size(), (Integer.parseInt(req.getString("start")) - 1) * size);
            int to = Math.min(rows.size(), from + size);
            JSONObject items = new JSONObject(true);
            items.put("nextPage", String.valueOf(to < rows.size()));
            items.put("list", new JSONArray(rows.subList(from, to)));
            return items;
        });
        server.route("cancleCrowdFundingOrder", req -> cancel(store, req, "1", "3"));
        server.route("puOrderCancel", req -> cancel(store, req, "2", "4"));
        server.route("puOrderComplete", req -> {
            JSONObject order = order(store, store.driver(req).getString("id"), req.getString("orderNumber"), "2");
            if (!"2".equals(order.getString("state"))) {
                throw new BackendServer.Refusal("1000072", "油库尚未确认，不能确认收货");
            }
            order.put("state", "3");
            return null;
        });
    }

    /**
     * Whether the order shows on the tab the app asks for by state: "0" unpaid, "1" paid, "4" confirmed by the
     * depot, "2" closed. A crowd-funding order's states are those codes, and "3" (cancelled) is closed too; a
     * group order's are 0 unpaid, 1 paid, 2 confirmed, 3 received and 4 cancelled.
     */
    static boolean inTab(JSONObject order, String tab) {
        String state = order.getString("state");
        if ("1".equals(order.getString("type"))) {
            return tab.equals(state) || tab.equals("2") && state.equals("3");
        }
        switch (tab) {
            case "4":
                return state.equals("2");
            case "2":
                return state.equals("3") || state.equals("4");
            default:
                return tab.equals(state);
        }
    }

    /** The driver's order of that number (and type, when given), or a refusal. */
    static JSONObject order(Store store, String driverId, String orderNumber, String type) {
        JSONObject order = store.find("chipOrders", "orderNumber", orderNumber);
        if (order == null || !driverId.equals(order.getString("tankerId"))
                || type != null && !type.equals(order.getString("type"))) {
            throw new BackendServer.Refusal("1000070", "订单不存在");
        }
        return order;
    }

    /** Cancels an unpaid or paid order of the type; a paid one's amount goes back to the driver's balance. */
    static Object cancel(Store store, JSONObject req, String type, String cancelled) {
        JSONObject driver = store.driver(req);
        JSONObject order = order(store, driver.getString("id"), req.getString("orderNumber"), type);
        String state = order.getString("state");
        if (!state.equals("0") && !state.equals("1")) {
            throw new BackendServer.Refusal("1000071", "订单当前状态不能取消");
        }
        if (state.equals("1")) {
            BigDecimal blance = new BigDecimal(driver.getString("blance")).add(new BigDecimal(order.getString("payAmount")));
            driver.put("blance", blance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
        order.put("state", cancelled);
        return null;
    }
}
