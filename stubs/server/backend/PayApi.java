// Part of the backend stand-in (see BackendServer): buying fuel and paying for it. Goods and group-buy orders
// (placeOrder), crowd-funding purchase orders (table purchaseOrders) and the drivers' crowd-funding orders
// (createCrowdFundingOrder), both kinds of order kept in table chipOrders as ChipModel reads them (type "1"
// crowd-funding, "2" group-buy; state "0" unpaid, "1" paid); payment by balance with the payment password, and
// the prepay orders that WeChat pay and Alipay are given (table prepays; nobody confirms them here).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("getGoods", req -> {
            JSONArray found = new JSONArray();
            for (Object o : store.table("goods")) {
                JSONObject goods = (JSONObject) o;
                if (matches(req.getString("gbCode"), goods.getString("gbCode"))
                        && matches(req.getString("areaCode"), goods.getString("areaCode"))) {
                    found.add(goods);
                }
            }
            JSONObject items = page(now(found), req, "merchantList", "isNext");
            items.put("oilLevelList", store.table("oilLevels"));
            items.put("areaList", store.table("areas"));
            return items;
        });
        server.route("purchaseOrderListDetail", req -> {
            store.driver(req);
            String id = req.getString("purchaseOrderId");
            if (id != null) {
                return raise(purchaseOrder(store, id));
            }
            JSONArray rows = new JSONArray();
            for (Object o : store.table("purchaseOrders")) {
                rows.add(raise((JSONObject) o));
            }
            return page(rows, req, "list", "nextPage");
        });
        server.route("createCrowdFundingOrder", req -> {
            JSONObject driver = store.driver(req);
            JSONObject po = purchaseOrder(store, req.getString("purchaseOrderId"));
            BigDecimal tons = number(req.getString("appointmentNumber"), "请输入约购数量");
            BigDecimal open = new BigDecimal(po.getString("endNumber")).subtract(new BigDecimal(po.getString("confirmQuantity")));
            if (tons.compareTo(new BigDecimal(po.getString("startNumber"))) < 0 || tons.compareTo(open) > 0) {
                throw new BackendServer.Refusal("3000002", "约购数量须在" + po.getString("startNumber") + "至" + open.toPlainString() + "吨之间");
            }
            JSONObject order = newOrder(store, driver, "1", tons, new BigDecimal(po.getString("oilPrice")));
            for (String field : new String[] {"purchaseOrderId", "oilName", "oilPrice", "oilDepot", "startNumber",
                    "endNumber", "includeTax", "distributionMode", "startDate", "endDate", "supplierName", "supplierPhone",
                    "supplierAddress", "area"}) {
                order.put(field, po.getString(field));
            }
            order.put("minOrder", po.getString("startNumber"));
            JSONObject items = new JSONObject(true);
            items.put("orderNumber", order.getString("orderNumber"));
            items.put("payAmount", order.getString("payAmount"));
            return items;
        });
        server.route("placeOrder", req -> {
            JSONObject driver = store.driver(req);
            JSONObject goods = store.find("goods", "goodsId", req.getString("goodsId"));
            if (goods == null) {
                throw new BackendServer.Refusal("3000001", "商品不存在");
            }
            BigDecimal count = number(req.getString("count"), "请输入订购数量");
            BigDecimal min = new BigDecimal(goods.getString("minOrder"));
            if (count.compareTo(min) < 0 || count.remainder(min).signum() != 0) {
                throw new BackendServer.Refusal("3000002", "订购量须为起购量" + goods.getString("minOrder") + "吨的整数倍");
            }
            JSONObject order = newOrder(store, driver, "2", count, new BigDecimal(goods.getString("price")));
            order.put("goodsId", goods.getString("goodsId"));
            order.put("goodsType", goods.getString("gbCode"));
            order.put("oilName", goods.getString("title"));
            order.put("oilPrice", goods.getString("price"));
            order.put("minOrder", goods.getString("minOrder"));
            order.put("distributionMode", "自提".equals(goods.getString("distribution")) ? "0" : "1");
            order.put("area", store.find("areas", "areaCode", goods.getString("areaCode")).getString("areaName"));
            JSONObject items = new JSONObject(true);
            items.put("orderId", order.getString("orderNumber"));
            items.put("userAccount", new BigDecimal(driver.getString("blance")).doubleValue());
            items.put("totalPrice", new BigDecimal(order.getString("payAmount")).doubleValue());
            return items;
        });
        server.route("payCrowdFundingOrder", req -> pay(store, req, "1"));
        server.route("payPurchaseOrder", req -> pay(store, req, "2"));
        server.route("cfRechargeMoney", req -> {
            JSONObject driver = store.driver(req);
            BigDecimal money = number(req.getString("money"), "请输入正确的充值金额");
            return prepay(store, driver, req.getString("payMethod"), money, "余额充值", "recharge");
        });
        server.route("setPaymentPassword", req -> {
            JSONObject driver = store.driver(req);
            String password = req.getString("payPassword");
            if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
                throw new BackendServer.Refusal("3000005", "支付密码格式错误");
            }
            driver.put("payPassword", password.toLowerCase());
            return null;
        });
    }

    /** An order of the driver's, state "0" (unpaid), as ChipModel reads it; the caller fills in the goods. */
    static JSONObject newOrder(Store store, JSONObject driver, String type, BigDecimal tons, BigDecimal price) {
        JSONObject order = new JSONObject(true);
        for (String field : CHIP_FIELDS) {
            order.put(field, "");
        }
        order.put("orderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + store.table("chipOrders").size()));
        order.put("tankerId", driver.getString("id"));
        order.put("type", type);
        order.put("state", "0");
        order.put("includeTax", "0");
        order.put("appointmentNumber", tons.stripTrailingZeros().toPlainString());
        order.put("payAmount", tons.multiply(price).setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.put("targetAmount", order.getString("payAmount"));
        order.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.table("chipOrders").add(order);
        return order;
    }

    static final String[] CHIP_FIELDS = {"state", "oilName", "oilDepot", "orderNumber", "oilPrice", "startNumber",
            "appointmentNumber", "endNumber", "includeTax", "distributionMode", "minOrder", "startDate", "endDate",
            "supplierName", "supplierPhone", "area", "supplierAddress", "payAmount", "targetAmount", "type", "createDate",
            "goodsType"};

    /** Pays an unpaid order of the driver's: payMethod "3" from the balance, "1"/"2" a WeChat/Alipay prepay order. */
    static Object pay(Store store, JSONObject req, String type) {
        JSONObject driver = store.driver(req);
        JSONObject order = store.find("chipOrders", "orderNumber", req.getString("orderNumber"));
        if (order == null || !type.equals(order.getString("type")) || !driver.getString("id").equals(order.getString("tankerId"))) {
            throw new BackendServer.Refusal("3000003", "订单不存在");
        }
        if (!"0".equals(order.getString("state"))) {
            throw new BackendServer.Refusal("3000004", "订单已支付或已取消");
        }
        BigDecimal amount = new BigDecimal(order.getString("payAmount"));
        if (!"3".equals(req.getString("payMethod"))) {
            // Only balance payment (payMethod "3") marks the order paid below. This path returns
            // as soon as the prepay row exists, so an order paid by WeChat pay or Alipay keeps
            // state "0", and its purchase order's confirmQuantity is not raised.
            return prepay(store, driver, req.getString("payMethod"), amount, order.getString("oilName"), order.getString("orderNumber"));
        }
        if (!AccountApi.hasPayPassword(driver)) {
            throw new BackendServer.Refusal("3000006", "请先设置支付密码");
        }
        if (!driver.getString("payPassword").equalsIgnoreCase(req.getString("payPassword"))) {
            throw new BackendServer.Refusal("3000007", "支付密码错误");
        }
        BigDecimal balance = new BigDecimal(driver.getString("blance"));
        if (balance.compareTo(amount) < 0) {
            throw new BackendServer.Refusal("3000008", "余额不足");
        }
        driver.put("blance", balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.put("state", "1");
        if ("1".equals(type)) {
            JSONObject po = purchaseOrder(store, order.getString("purchaseOrderId"));
            po.put("confirmQuantity", new BigDecimal(po.getString("confirmQuantity"))
                    .add(new BigDecimal(order.getString("appointmentNumber"))).stripTrailingZeros().toPlainString());
        }
        return null;
    }

    /** A prepay order for WeChat pay ("1") or Alipay ("2"), kept in prepays: the fields of both, as WxBean and ZFBean read. */
    static JSONObject prepay(Store store, JSONObject driver, String payMethod, BigDecimal amount, String subject, String ref) {
        if (!"1".equals(payMethod) && !"2".equals(payMethod)) {
            throw new BackendServer.Refusal("3000009", "不支持的支付方式");
        }
        String tradeNo = "T" + System.currentTimeMillis() + store.table("prepays").size();
        String fee = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        JSONObject items = new JSONObject(true);
        // Unlike real WeChat pay and Alipay prepay data, the ids, partner fields and notify_url
        // here are fixed values. The sign is an MD5 of only the trade number, fee and method,
        // where the real services sign all the payment parameters with the merchant's key.
        items.put("appid", "YOUR_WX_APP_ID");
        items.put("partnerid", "1900000109");
        items.put("prepayid", "wx" + tradeNo);
        items.put("noncestr", Store.md5(tradeNo).substring(0, 16));
        items.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        items.put("packageValue", "Sign=WXPay");
        items.put("partner", "2088000000000000");
        items.put("seller_id", "pay@oilapp.example");
        items.put("out_trade_no", tradeNo);
        items.put("subject", subject);
        items.put("body", subject);
        items.put("total_fee", fee);
        items.put("notify_url", "http://127.0.0.1/notify");
        items.put("sign", Store.md5(tradeNo + fee + payMethod));
        JSONObject row = new JSONObject(true);
        row.put("tradeNo", tradeNo);
        row.put("tankerId", driver.getString("id"));
        row.put("payMethod", payMethod);
        row.put("amount", fee);
        row.put("ref", ref);
        store.table("prepays").add(row);
        return items;
    }

    static JSONObject purchaseOrder(Store store, String id) {
        JSONObject po = store.find("purchaseOrders", "purchaseOrderId", id);
        if (po == null) {
            throw new BackendServer.Refusal("3000001", "拼单不存在");
        }
        return po;
    }

    /** A purchase order as RaiseModel reads it: its row plus the percentage confirmed (whole percent). */
    static JSONObject raise(JSONObject po) {
        JSONObject row = new JSONObject(true);
        row.putAll(po);
        BigDecimal end = new BigDecimal(po.getString("endNumber"));
        row.put("percentage", new BigDecimal(po.getString("confirmQuantity")).multiply(BigDecimal.valueOf(100))
                .divide(end, 0, RoundingMode.DOWN).toPlainString());
        return row;
    }

    /** The goods with the stand-in's current time, from which the app counts how long ago each was updated. */
    static JSONArray now(JSONArray goods) {
        String now = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
        for (Object row : goods) {
            ((JSONObject) row).put("nowTime", now);
        }
        return goods;
    }

    /** Page "start" (from 1) of pageSize rows, under listKey, with nextKey "true"/"false". */
    static JSONObject page(JSONArray rows, JSONObject req, String listKey, String nextKey) {
        int start = Math.max(1, req.getIntValue("start"));
        int size = req.getIntValue("pageSize") > 0 ? req.getIntValue("pageSize") : 10;
        int from = Math.min(rows.size(), (start - 1) * size);
        int to = Math.min(rows.size(), from + size);
        JSONObject items = new JSONObject(true);
        items.put(listKey, new JSONArray(rows.subList(from, to)));
        items.put(nextKey, String.valueOf(to < rows.size()));
        return items;
    }

    static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    static BigDecimal number(String text, String refusal) {
        try {
            BigDecimal value = new BigDecimal(text);
            if (value.signum() > 0) {
                return value;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new BackendServer.Refusal("3000010", refusal);
    }
}
