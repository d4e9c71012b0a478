// Part of the backend stand-in (see BackendServer): the fuel pump fitted to a driver's tanker, whose Bluetooth
// password the app fetches before it links.
package backend;

import com.alibaba.fastjson.JSONObject;

public class PumpApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("getBluetoothPwd", req -> {
            store.driver(req);
            JSONObject pump = store.find("pumps", "tankerId", req.getString("tankId"));
            JSONObject items = new JSONObject();
            items.put("pwd", pump == null ? "" : pump.getString("pwd"));
            return items;
        });
    }
}
