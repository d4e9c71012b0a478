// Part of the backend stand-in (see BackendServer): the driver's oil stock — oil tickets held at depots (type
// 0 普通, 1 集采, 2 众筹), pick-ups that draw them down, the pick-up records and the stock change records.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class StockApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("getStocks", req -> {
            String driverId = store.driver(req).getString("id");
            JSONArray stocks = new JSONArray();
            for (Object depot : store.table("depots")) {
                JSONArray tickets = tickets(store, driverId, ((JSONObject) depot).getString("depotId"), req.getString("type"));
                if (!tickets.isEmpty()) {
                    stocks.add(depot((JSONObject) depot, tickets));
                }
            }
            JSONObject items = new JSONObject();
            items.put("stocks", stocks);
            return items;
        });
        server.route("getInitPurchase", req -> {
            String driverId = store.driver(req).getString("id");
            JSONObject depot = store.find("depots", "depotId", req.getString("depotId"));
            if (depot == null) {
                throw new BackendServer.Refusal("1000097", "油库不存在");
            }
            JSONObject items = new JSONObject();
            items.put("stocks", new JSONArray().fluentAdd(depot(depot, tickets(store, driverId, depot.getString("depotId"), req.getString("type")))));
            return items;
        });
        server.route("getPurchase", req -> {
            JSONObject driver = store.driver(req);
            List<JSONObject> picked = new ArrayList<>();
            for (String id : String.valueOf(req.getString("ids")).split(",")) {
                JSONObject ticket = store.find("oilTickets", "id", id);
                if (ticket == null || !driver.getString("id").equals(ticket.getString("tankerId"))
                        || !ticket.getString("type").equals(req.getString("type")) || tons(ticket, "surplus").signum() <= 0
                        || !picked.isEmpty() && !picked.get(0).getString("depotId").equals(ticket.getString("depotId"))) {
                    throw new BackendServer.Refusal("1000096", "请选择油票");
                }
                picked.add(ticket);
            }
            if (req.getString("time") == null || req.getString("time").trim().isEmpty()) {
                throw new BackendServer.Refusal("1000096", "请选择提油时间");
            }
            JSONObject depot = store.find("depots", "depotId", picked.get(0).getString("depotId"));
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject ticket : picked) {
                total = total.add(tons(ticket, "surplus"));
            }
            BigDecimal tons = total;
            if ("1".equals(depot.getString("invoiceType"))) {
                try {
                    tons = new BigDecimal(req.getString("num"));
                } catch (RuntimeException e) {
                    tons = BigDecimal.ZERO;
                }
                if (tons.signum() <= 0) {
                    throw new BackendServer.Refusal("1000096", "请输入提油吨数");
                }
                if (tons.compareTo(total) > 0) {
                    throw new BackendServer.Refusal("1000096", "提油吨数超过了油库库存，请修改");
                }
            }
            String maxOil = depot.getString("maxOil");
            if (maxOil != null && !maxOil.isEmpty() && tons.compareTo(new BigDecimal(maxOil)) > 0) {
                throw new BackendServer.Refusal("1000096", "您在该油库提油上限为：" + maxOil + "吨");
            }
            BigDecimal left = tons;
            BigDecimal money = BigDecimal.ZERO;
            for (JSONObject ticket : picked) {
                BigDecimal take = left.min(tons(ticket, "surplus"));
                ticket.put("surplus", text(tons(ticket, "surplus").subtract(take)));
                money = money.add(take.multiply(tons(ticket, "price")));
                left = left.subtract(take);
            }
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JSONObject record = new JSONObject(true);
            record.put("appiledId", "a" + (store.table("oilRecords").size() + 1));
            record.put("tankerId", driver.getString("id"));
            record.put("depotName", depot.getString("depotName"));
            record.put("addTime", now);
            record.put("purchaseTime", req.getString("time").trim() + ":00");
            record.put("operationTime", "");
            record.put("state", "0");
            record.put("momery", money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            record.put("tonnage", text(tons));
            record.put("detail", req.getString("content"));
            record.put("ramark", "");
            store.table("oilRecords").add(0, record);
            JSONObject change = new JSONObject(true);
            change.put("tankerId", driver.getString("id"));
            change.put("recordTime", now);
            change.put("recordType", "提油");
            change.put("changeAmount", text(tons));
            change.put("detail", depot.getString("depotName") + "提油" + text(tons) + "吨");
            store.table("stockRecords").add(0, change);
            return null;
        });
        server.route("getRecord", req -> {
            JSONArray all = WalletApi.rows(store, "oilRecords", store.driver(req).getString("id"));
            JSONObject items = new JSONObject(true);
            items.put("records", all.isEmpty() ? null : WalletApi.page(all, req));
            items.put("hasNextPage", String.valueOf(WalletApi.hasNext(all, req)));
            return items;
        });
        server.route("userStockRecord", req -> {
            String driverId = store.driver(req).getString("id");
            BigDecimal surplus = BigDecimal.ZERO;
            for (Object ticket : WalletApi.rows(store, "oilTickets", driverId)) {
                surplus = surplus.add(tons((JSONObject) ticket, "surplus"));
            }
            JSONArray all = WalletApi.rows(store, "stockRecords", driverId);
            JSONObject items = new JSONObject(true);
            items.put("hasPrePage", String.valueOf(WalletApi.hasNext(all, req)));
            items.put("surplus", text(surplus));
            items.put("list", WalletApi.page(all, req));
            return items;
        });
    }

    /** The driver's tickets at the depot with stock left, of the given type (any when null). */
    static JSONArray tickets(Store store, String driverId, String depotId, String type) {
        JSONArray tickets = new JSONArray();
        for (Object o : WalletApi.rows(store, "oilTickets", driverId)) {
            JSONObject ticket = (JSONObject) o;
            if (depotId.equals(ticket.getString("depotId")) && (type == null || type.equals(ticket.getString("type")))
                    && tons(ticket, "surplus").signum() > 0) {
                tickets.add(ticket);
            }
        }
        return tickets;
    }

    /** The depot as OilextractionModel reads it, with the tickets under "stocks". */
    static JSONObject depot(JSONObject depot, JSONArray tickets) {
        JSONObject view = new JSONObject(true);
        view.putAll(depot);
        view.put("stocks", tickets);
        return view;
    }

    static BigDecimal tons(JSONObject row, String field) {
        return new BigDecimal(row.getString(field));
    }

    static String text(BigDecimal tons) {
        return tons.signum() == 0 ? "0" : tons.stripTrailingZeros().toPlainString();
    }
}
