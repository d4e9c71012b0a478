// Part of the backend stand-in (see BackendServer): the positions the tankers report while the app runs (the car is
// known by its number); the stand-in keeps each driver's last one.
package backend;

import com.alibaba.fastjson.JSONObject;

public class MapApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("map/savePosition", req -> {
            JSONObject driver = store.find("drivers", "carNumber", req.getString("carNumber"));
            if (driver == null) {
                throw new BackendServer.Refusal("1000070", "车辆不存在");
            }
            JSONObject last = store.find("lastPositions", "tankerId", driver.getString("id"));
            if (last == null) {
                last = new JSONObject(true);
                last.put("tankerId", driver.getString("id"));
                store.table("lastPositions").add(last);
            }
            for (String field : new String[] {"carNumber", "lng", "lat", "veo"}) {
                last.put(field, req.getString(field));
            }
            return null;
        });
    }
}
