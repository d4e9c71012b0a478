// Part of the backend stand-in (see BackendServer): the driver's own data: online state, car and service areas,
// nickname and avatar.
package backend;

import com.alibaba.fastjson.JSONObject;

public class DriverApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("updateTankerOnline", req -> {
            String online = req.getString("online");
            if (!"0".equals(online) && !"1".equals(online)) {
                throw new BackendServer.Refusal("1000070", "在线状态有误");
            }
            store.driver(req).put("online", online);
            JSONObject items = new JSONObject();
            items.put("online", online);
            return items;
        });
        server.route("tankerInfo", req -> car(store, req));
        server.route("gateway/tankerHandler/updateTankerInfo", req -> {
            JSONObject car = car(store, req);
            if (req.getString("serviceAre") == null || req.getString("serviceAre").isEmpty()) {
                throw new BackendServer.Refusal("1000071", "请选择服务区域");
            }
            car.put("oilMass", req.getString("oilMass"));
            car.put("serviceAre", req.getString("serviceAre"));
            return null;
        });
        server.route("myNickname", req -> {
            JSONObject driver = store.driver(req);
            if (req.getString("nickname") == null || req.getString("nickname").trim().isEmpty()) {
                throw new BackendServer.Refusal("1000072", "昵称不能为空");
            }
            driver.put("tankerName", req.getString("nickname").trim());
            return null;
        });
        server.route("myheadImg", req -> {
            JSONObject driver = store.driver(req);
            for (Object part : req.values()) {
                if (part instanceof JSONObject) {
                    JSONObject img = (JSONObject) part;
                    img.put("tankerId", driver.getString("id"));
                    img.put("type", req.getString("type"));
                    store.table("headImgs").remove(store.find("headImgs", "tankerId", driver.getString("id")));
                    store.table("headImgs").add(img);
                    driver.put("img", "headImg/" + driver.getString("id") + "/" + img.getString("fileName"));
                    JSONObject items = new JSONObject();
                    items.put("fileName", img.getString("fileName"));
                    return items;
                }
            }
            throw new BackendServer.Refusal("1000073", "请先选择照片再提交");
        });
    }

    /** The driver's car (table cars): oil mass, price and service areas, as CarDetailsModel reads them. */
    static JSONObject car(Store store, JSONObject req) {
        JSONObject car = store.find("cars", "tankerId", store.driver(req).getString("id"));
        if (car == null) {
            throw new BackendServer.Refusal("1000074", "未登记车辆");
        }
        return car;
    }
}
