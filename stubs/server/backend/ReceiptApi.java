// Part of the backend stand-in (see BackendServer): an order's delivery receipts (photos of the tickets):
// announced by file name, then each file uploaded on its own, listed by URL and deleted; and the car numbers a
// receipt may name. The order row keeps "img" (the receipts' URLs) and "imgNum" up to date.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ReceiptApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("userdata/getCarNumber", req -> {
            JSONArray cars = order(store, req).getJSONArray("carNumbers");
            JSONObject items = new JSONObject();
            items.put("list", cars == null ? new JSONArray() : cars);
            return items;
        });
        server.route("order/orderUploadImg", req -> {
            String orderId = order(store, req).getString("orderId");
            for (String name : req.getString("imgs").split(",")) {
                JSONObject receipt = new JSONObject(true);
                receipt.put("orderId", orderId);
                receipt.put("name", name);
                receipt.put("state", "waiting");
                receipt.put("url", "");
                store.table("receipts").add(receipt);
            }
            return null;
        });
        // Multipart, no token: the field imgName names a receipt announced by orderUploadImg, the file part is its photo.
        server.route("orderImgUpload", req -> {
            JSONObject receipt = null;
            for (Object row : store.table("receipts")) {
                if (((JSONObject) row).getString("name").equals(req.getString("imgName"))
                        && "waiting".equals(((JSONObject) row).getString("state"))) {
                    receipt = (JSONObject) row;
                }
            }
            byte[] file = null;
            for (Object value : req.values()) {
                file = value instanceof JSONObject ? ((JSONObject) value).getBytes("bytes") : file;
            }
            if (receipt == null || file == null) {
                throw new BackendServer.Refusal("1000061", "没有待上传的小票");
            }
            receipt.put("url", server.keepFile(receipt.getString("orderId") + "/" + receipt.getString("name"), file));
            receipt.put("state", "uploaded");
            sync(store, receipt.getString("orderId"));
            JSONObject items = new JSONObject();
            items.put("fileName", receipt.getString("name"));
            return items;
        });
        server.route("getOrderImg", req -> {
            JSONObject items = new JSONObject();
            items.put("invoices", urls(store, order(store, req).getString("orderId")));
            return items;
        });
        server.route("deleteOrderImg", req -> {
            String orderId = order(store, req).getString("orderId");
            for (Object row : store.table("receipts")) {
                JSONObject receipt = (JSONObject) row;
                if (receipt.getString("orderId").equals(orderId) && receipt.getString("url").equals(req.getString("imagePath"))) {
                    store.table("receipts").remove(receipt);
                    store.table("files").remove(store.find("files", "path", "/files/" + orderId + "/" + receipt.getString("name")));
                    sync(store, orderId);
                    return null;
                }
            }
            throw new BackendServer.Refusal("1000062", "小票不存在");
        });
        // The order's detail belongs to the orders' endpoints; this one stands only where none is registered.
        server.routes.putIfAbsent("order/tankerOrderDetail", req -> order(store, req));
    }

    /** The request's order, when it is the driver's (token) own. */
    static JSONObject order(Store store, JSONObject req) {
        String driverId = store.driver(req).getString("id");
        JSONObject order = store.find("orders", "orderId", req.getString("orderId"));
        if (order == null || !driverId.equals(order.getString("tankerId"))) {
            throw new BackendServer.Refusal("1000060", "订单不存在");
        }
        return order;
    }

    /** The URLs of the order's uploaded receipts, oldest first. */
    static JSONArray urls(Store store, String orderId) {
        JSONArray urls = new JSONArray();
        for (Object row : store.table("receipts")) {
            JSONObject receipt = (JSONObject) row;
            if (receipt.getString("orderId").equals(orderId) && "uploaded".equals(receipt.getString("state"))) {
                urls.add(receipt.getString("url"));
            }
        }
        return urls;
    }

    static void sync(Store store, String orderId) {
        JSONArray urls = urls(store, orderId);
        JSONObject order = store.find("orders", "orderId", orderId);
        order.put("img", String.join(",", urls.toJavaList(String.class)));
        order.put("imgNum", String.valueOf(urls.size()));
    }
}
