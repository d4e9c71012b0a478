// Part of the backend stand-in (see BackendServer): fuel orders. A driver's order moves between states:
// offered 0/14 → (accept) 2 delivering ↔ (hand / cancel hand) 9 handing; 2 → (fuelFill: the pump took it) 13;
// 2/13 → (complete) 4 done, or (send, e.g. once the customer paid the actual amount) 3 done; refusing an offer
// hands it back (no driver).
// Enterprise orders carry cars; a car is done once the customer confirmed its fuel plan (plans.statu "1").
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

public class OrderApi {
    static final List<String> OFFERED = Arrays.asList("0", "14");
    static final List<String> DELIVERING = Arrays.asList("2", "13", "9");
    static final List<String> ON_THE_WAY = Arrays.asList("2", "13");
    static final String[] LIST_FIELDS = {"address", "appealState", "litersNumber", "name", "oilType", "orderId",
            "orderState", "orderType", "payAmount", "serviceTime", "unitPrice"};
    static final String[] DETAIL_FIELDS = {"orderId", "tel", "openInvoice", "oilType", "address", "remark", "total",
            "ticketAmount", "creatime", "serviceTime", "userTel", "freightPrice", "litersNumber", "orderType", "orderState",
            "lon", "lat", "name", "distance", "img", "imgNum", "userAmount", "unitPrice", "imgUpload", "appealState"};

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("order/takerList", req -> {
            JSONObject driver = store.driver(req);
            String type = req.getString("type");
            int page = Integer.parseInt(req.getString("start"));
            int size = Integer.parseInt(req.getString("pageSize"));
            JSONArray all = new JSONArray();
            double money = 0;
            for (Object o : store.table("orders")) {
                JSONObject order = (JSONObject) o;
                if (driver.getString("id").equals(order.getString("tankerId")) && type.equals(typeOf(order))) {
                    JSONObject row = pick(order, LIST_FIELDS);
                    row.put("orderTatol", text(order, "total"));
                    row.put("orderTel", text(order, "userTel"));
                    all.add(row);
                    money += "3".equals(type) ? amount(text(order, "payAmount"), 0) : 0;
                }
            }
            JSONObject items = new JSONObject(true);
            items.put("money", String.format("%.2f", money));
            items.put("carNumber", driver.getString("carNumber"));
            items.put("hasPrePage", String.valueOf(all.size() > page * size));
            items.put("list", new JSONArray(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
            return items;
        });
        server.route("order/tankerOrderDetail", req -> {
            JSONObject order = own(store, req);
            JSONObject items = pick(order, DETAIL_FIELDS);
            int cars = 0;
            int done = 0;
            for (Object car : store.table("orderCars")) {
                if (order.getString("orderId").equals(((JSONObject) car).getString("orderId"))) {
                    cars++;
                    done += plan(store, (JSONObject) car) == null ? 0 : 1;
                }
            }
            items.put("totalCar", String.valueOf(cars));
            items.put("alreadyCar", String.valueOf(done));
            return items;
        });
        server.route("order/orderTakers", req -> {
            move(own(store, req), OFFERED, "2", "接单");
            return null;
        });
        server.route("order/fuelFill", req -> {
            move(own(store, req), Arrays.asList("2"), "13", "加油");
            return null;
        });
        server.route("order/refuse", req -> {
            move(own(store, req), OFFERED, "0", "拒单").put("tankerId", "");
            return null;
        });
        server.route("orderTakers", req -> {
            JSONObject order = own(store, req);
            switch (String.valueOf(req.getString("type"))) {
                case "1":
                    move(order, OFFERED, "2", "接单");
                    return null;
                case "2":
                    move(order, ON_THE_WAY, "9", "挂单");
                    if (req.containsKey("address")) {
                        for (String field : new String[] {"address", "province", "city", "area", "longitude", "latitude"}) {
                            order.put("sent" + field, req.getString(field));
                        }
                    }
                    return null;
                case "3":
                    move(order, Arrays.asList("2", "13", "6"), "3", "送达");
                    String paid = req.getString("sureAmount");
                    order.put("payAmount", paid != null ? paid : order.getString(order.containsKey("actualAmount") ? "actualAmount" : "total"));
                    return null;
                case "4":
                    move(order, Arrays.asList("9"), "2", "取消挂单");
                    return null;
                case "5":
                    move(order, OFFERED, "0", "拒单").put("tankerId", "");
                    return null;
                default:
                    throw new BackendServer.Refusal("1000062", "订单操作类型错误");
            }
        });
        server.route("dialback", req -> {
            JSONObject order = store.find("orders", "orderId", req.getString("orderId"));
            if (order == null) {
                throw new BackendServer.Refusal("1000060", "订单不存在");
            }
            order.put("callbacks", order.getIntValue("callbacks") + 1);
            return null;
        });
        server.route("updateTankerLatAndLonById", req -> {
            JSONObject driver = store.driver(req);
            double lat = amount(req.getString("lat"), Double.NaN);
            double lon = amount(req.getString("lon"), Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                throw new BackendServer.Refusal("1000066", "位置不正确");
            }
            driver.put("lat", req.getString("lat"));
            driver.put("lon", req.getString("lon"));
            return null;
        });
        server.route("order/reconciliation", req -> {
            JSONObject order = own(store, req);
            String total = order.getString(order.containsKey("actualAmount") ? "actualAmount" : "total");
            JSONObject items = new JSONObject(true);
            items.put("totalPrice", total);
            items.put("ticketPirce", text(order, "ticketAmount"));
            items.put("flag", amount(total, 0) == amount(text(order, "ticketAmount"), -1));
            return items;
        });
        server.route("saveFillOrder", req -> {
            JSONObject order = onTheWay(own(store, req));
            double amount = amount(req.getString("amount"), 0);
            if (amount <= 0) {
                throw new BackendServer.Refusal("1000063", "请输入正确的加油金额");
            }
            if (amount > amount(order.getString("userAmount"), 0)) {
                throw new BackendServer.Refusal("1000065", "加油金额超出用户可用余额");
            }
            double price = amount(order.getString("unitPrice"), 1);
            order.put("actualAmount", String.format("%.2f", amount));
            order.put("paid", false);
            JSONObject items = new JSONObject(true);
            items.put("orderActualRefuelId", "AR" + order.getString("orderNo"));
            items.put("oilprice", order.getString("unitPrice"));
            items.put("totalprice", order.getString("actualAmount"));
            items.put("oilunit", String.format("%.2f", amount / price));
            return items;
        });
        server.route("gateway/ydPlanDetailHandler/getOrderResponseCode", req -> {
            JSONObject order = store.find("orders", "orderId", req.getString("orderId"));
            JSONObject items = new JSONObject();
            items.put("responseCode", order != null && order.getBooleanValue("paid") ? "0" : "1");
            return items;
        });
        server.route("order/complete", req -> {
            JSONObject order = onTheWay(own(store, req));
            double amount = amount(req.getString("orderAmount"), 0);
            if (amount <= 0) {
                throw new BackendServer.Refusal("1000063", "小票金额不正确");
            }
            order.put("ticketAmount", String.format("%.2f", amount));
            order.put("payAmount", String.format("%.2f", amount));
            order.put("orderState", "4");
            return null;
        });
        server.route("order/appeal", req -> {
            JSONObject order = own(store, req);
            if (!text(order, "appealState").isEmpty()) {
                throw new BackendServer.Refusal("1000064", "该订单已申诉");
            }
            order.put("appealState", "0");
            return null;
        });
        server.route("gateway/ydPlanDetailHandler/getUssAmount", req -> {
            JSONObject order = store.find("orders", "orderId", req.getString("orderId"));
            if (order == null) {
                throw new BackendServer.Refusal("1000060", "订单不存在");
            }
            JSONObject items = new JSONObject();
            items.put("ussAmount", order.getString("userAmount"));
            return items;
        });
        server.route("findAddoilList", req -> {
            JSONArray list = new JSONArray();
            for (Object o : store.table("orderCars")) {
                JSONObject car = (JSONObject) o;
                if (car.getString("orderId").equals(req.getString("orderId"))) {
                    JSONObject plan = plan(store, car);
                    JSONObject row = pick(car, new String[] {"carId", "number", "maxlitre", "mileage", "addoil"});
                    row.put("oilType", plan == null ? "2" : "1");
                    row.put("endMileage", plan == null ? "0" : plan.getString("mileage"));
                    row.put("oilUnit", plan == null ? "0" : plan.getString("unit"));
                    list.add(row);
                }
            }
            JSONObject items = new JSONObject();
            items.put("list", list);
            return items;
        });
        server.route("saveplan", req -> {
            JSONObject car = null;
            for (Object o : store.table("orderCars")) {
                JSONObject row = (JSONObject) o;
                if (row.getString("orderId").equals(req.getString("orderId")) && row.getString("carId").equals(req.getString("car"))) {
                    car = row;
                }
            }
            if (car == null) {
                throw new BackendServer.Refusal("1000067", "车辆不存在");
            }
            if (plan(store, car) != null) {
                throw new BackendServer.Refusal("1000068", "该车辆已录入");
            }
            if (amount(req.getString("mileage"), 0) <= amount(car.getString("mileage"), 0)) {
                throw new BackendServer.Refusal("1000069", "终止里程须大于起始里程");
            }
            double unit = amount(req.getString("unit"), 0);
            if (unit <= 0 || unit > amount(car.getString("maxlitre"), 0)) {
                throw new BackendServer.Refusal("1000070", "加油数量超出油箱容量");
            }
            JSONObject plan = new JSONObject(true);
            plan.put("planId", "P" + String.format("%04d", store.table("plans").size() + 1));
            for (String field : new String[] {"orderId", "mileage", "unit", "addoil"}) {
                plan.put(field, req.getString(field));
            }
            plan.put("carId", car.getString("carId"));
            plan.put("statu", "0");
            store.table("plans").add(plan);
            JSONObject items = new JSONObject();
            items.put("planId", plan.getString("planId"));
            items.put("url", "");
            return items;
        });
        server.route("statuOrder", req -> {
            JSONObject plan = store.find("plans", "planId", req.getString("planId"));
            if (plan == null) {
                throw new BackendServer.Refusal("1000067", "加油计划不存在");
            }
            JSONObject items = new JSONObject();
            items.put("statu", plan.getString("statu"));
            return items;
        });
    }

    /** The list tab an order's state belongs to: 1 offered, 2 under way, 3 done. */
    static String typeOf(JSONObject order) {
        String state = order.getString("orderState");
        return OFFERED.contains(state) ? "1" : DELIVERING.contains(state) ? "2" : "3";
    }

    /** The request's order, which must be the driver's own. */
    static JSONObject own(Store store, JSONObject req) {
        JSONObject driver = store.driver(req);
        JSONObject order = store.find("orders", "orderId", req.getString("orderId"));
        if (order == null || !driver.getString("id").equals(order.getString("tankerId"))) {
            throw new BackendServer.Refusal("1000060", "订单不存在");
        }
        return order;
    }

    static JSONObject onTheWay(JSONObject order) {
        if (!ON_THE_WAY.contains(order.getString("orderState"))) {
            throw new BackendServer.Refusal("1000061", "订单当前状态不能进行此操作");
        }
        return order;
    }

    static JSONObject move(JSONObject order, List<String> from, String to, String action) {
        if (!from.contains(order.getString("orderState"))) {
            throw new BackendServer.Refusal("1000061", "订单当前状态不能" + action);
        }
        order.put("orderState", to);
        return order;
    }

    /** The car's confirmed fuel plan, or null. */
    static JSONObject plan(Store store, JSONObject car) {
        for (Object o : store.table("plans")) {
            JSONObject plan = (JSONObject) o;
            if (car.getString("orderId").equals(plan.getString("orderId")) && car.getString("carId").equals(plan.getString("carId"))
                    && "1".equals(plan.getString("statu"))) {
                return plan;
            }
        }
        return null;
    }

    static JSONObject pick(JSONObject row, String[] fields) {
        JSONObject out = new JSONObject(true);
        for (String field : fields) {
            out.put(field, text(row, field));
        }
        return out;
    }

    static String text(JSONObject row, String field) {
        String value = row.getString(field);
        return value == null ? "" : value;
    }

    static double amount(String text, double otherwise) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
