// Part of the backend stand-in (see BackendServer): log-in, the driver centre and what the app asks at start.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class AccountApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("loginTankerUser", req -> {
            JSONObject driver = store.find("drivers", "phone", req.getString("phone"));
            if (driver == null) {
                throw new BackendServer.Refusal("1000052", "该手机号未注册");
            }
            if (!driver.getString("password").equalsIgnoreCase(req.getString("password"))) {
                throw new BackendServer.Refusal("1000053", "密码错误");
            }
            JSONObject items = new JSONObject(true);
            items.put("token", store.newToken(driver.getString("id")));
            items.put("blance", driver.getString("blance"));
            items.put("level", driver.getString("level"));
            items.put("id", driver.getString("id"));
            items.put("passTime", driver.getString("passTime"));
            items.put("isPayPassword", hasPayPassword(driver));
            items.put("payPassword", hasPayPassword(driver));
            return items;
        });
        server.route("tankerCentre", req -> centre(store.driver(req)));
        server.route("getIsHook", req -> {
            JSONObject items = new JSONObject();
            items.put("ishook", store.driver(req).getString("ishook"));
            return items;
        });
        server.route("getAppUrl", req -> store.db.getJSONObject("app"));
        server.route("getMerchantPage", req -> {
            JSONObject items = new JSONObject(true);
            JSONArray recommended = new JSONArray();
            for (Object goods : store.table("goods")) {
                if (((JSONObject) goods).getBooleanValue("recommended")) {
                    recommended.add(goods);
                }
            }
            items.put("merchantList", PayApi.now(recommended));
            items.put("activityList", new JSONArray());
            items.put("imgvoList", store.table("banners"));
            return items;
        });
        server.route("getOutstandingOrder", req -> {
            String driverId = store.driver(req).getString("id");
            StringBuilder ids = new StringBuilder();
            int num = 0;
            for (Object o : store.table("orders")) {
                JSONObject order = (JSONObject) o;
                if (driverId.equals(order.getString("tankerId")) && req.getString("orderState").equals(order.getString("orderState"))) {
                    ids.append(num++ == 0 ? "" : ",").append(order.getString("orderId"));
                }
            }
            JSONObject items = new JSONObject();
            items.put("num", String.valueOf(num));
            items.put("orderIds", ids.toString());
            return items;
        });
    }

    static boolean hasPayPassword(JSONObject driver) {
        return !driver.getString("payPassword").isEmpty();
    }

    /** The driver centre as DriverDetailsModel reads it. */
    static JSONObject centre(JSONObject driver) {
        JSONObject items = new JSONObject(true);
        for (String field : new String[] {"blance", "level", "img", "finished", "money", "tankerName", "online",
                "takers", "carNumber", "isNotCar", "area"}) {
            items.put(field, driver.getString(field));
        }
        items.put("tankerId", driver.getString("id"));
        items.put("isPayPassword", hasPayPassword(driver));
        items.put("driverTestReportList", driver.getJSONArray("reports"));
        return items;
    }
}
