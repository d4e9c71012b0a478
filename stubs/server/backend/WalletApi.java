// Part of the backend stand-in (see BackendServer): the wallet — balance ("blance" of the driver), withdrawals,
// bank cards, income records, monthly revenue and invoice records.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class WalletApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("getMyWallet", req -> {
            JSONObject driver = store.driver(req);
            JSONObject items = new JSONObject(true);
            items.put("amount", driver.getString("blance"));
            items.put("wallet", driver.getString("blance"));
            items.put("config", store.db.getJSONObject("walletConfig").getString("config"));
            return items;
        });
        server.route("getMyBlanks", req -> {
            JSONObject items = new JSONObject();
            items.put("cards", rows(store, "bankCards", store.driver(req).getString("id")));
            return items;
        });
        server.route("getInitAdd", req -> {
            store.driver(req);
            JSONObject items = new JSONObject(true);
            items.put("num", String.valueOf(store.table("bankTypes").size()));
            items.put("blanks", store.table("bankTypes"));
            return items;
        });
        server.route("getAdd", req -> {
            String driverId = store.driver(req).getString("id");
            JSONObject type = store.find("bankTypes", "typeId", req.getString("typeId"));
            String number = req.getString("cardNumber");
            if (type == null) {
                throw new BackendServer.Refusal("1000090", "请选择开户银行");
            }
            if (number == null || !number.matches("\\d{12,19}")) {
                throw new BackendServer.Refusal("1000091", "银行卡号不正确");
            }
            if (req.getString("userName") == null || req.getString("userName").trim().isEmpty()) {
                throw new BackendServer.Refusal("1000092", "请输入持卡人姓名");
            }
            for (Object o : rows(store, "bankCards", driverId)) {
                if (number.equals(((JSONObject) o).getString("cardNumber"))) {
                    throw new BackendServer.Refusal("1000093", "该银行卡已添加");
                }
            }
            JSONObject card = new JSONObject(true);
            int n = store.table("bankCards").size() + 1;
            while (store.find("bankCards", "cardsId", "c" + n) != null) {
                n++;
            }
            card.put("cardsId", "c" + n);
            card.put("tankerId", driverId);
            card.put("typeId", type.getString("typeId"));
            card.put("typeName", type.getString("name"));
            card.put("cardNumber", number);
            card.put("logo", "");
            card.put("userName", req.getString("userName"));
            store.table("bankCards").add(card);
            return null;
        });
        server.route("getDelCard", req -> {
            store.table("bankCards").remove(own(store, "bankCards", "cardsId", req.getString("cardsId"), req));
            return null;
        });
        server.route("getWithdrawals", req -> {
            JSONObject driver = store.driver(req);
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.getString("amount"));
            } catch (RuntimeException e) {
                throw new BackendServer.Refusal("1000094", "提现金额不正确");
            }
            if (amount.compareTo(new BigDecimal("500")) < 0) {
                throw new BackendServer.Refusal("1000094", "最低提现额度500");
            }
            String to;
            if ("0".equals(req.getString("type"))) {
                JSONObject card = own(store, "bankCards", "cardsId", req.getString("cardsId"), req);
                String number = card.getString("cardNumber");
                to = card.getString("typeName") + " 尾号" + number.substring(number.length() - 4);
            } else if ("1".equals(req.getString("type")) && req.getString("alipayAccount") != null
                    && !req.getString("alipayAccount").trim().isEmpty()) {
                to = "支付宝 " + req.getString("alipayAccount");
            } else {
                throw new BackendServer.Refusal("1000094", "请选择提现账户");
            }
            BigDecimal balance = balance(driver);
            if (amount.compareTo(balance) > 0) {
                throw new BackendServer.Refusal("1000073", "可用余额不足");
            }
            setBalance(driver, balance.subtract(amount));
            BigDecimal fee = amount.multiply(new BigDecimal(store.db.getJSONObject("walletConfig").getString("config")));
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JSONObject record = new JSONObject(true);
            record.put("recordId", "w" + (store.table("walletRecords").size() + 1));
            record.put("tankerId", driver.getString("id"));
            record.put("createTime", now);
            record.put("operationTime", "");
            record.put("detail", "提现到" + to + "，手续费" + fee.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "元");
            record.put("price", "-" + amount.setScale(2).toPlainString());
            record.put("state", "1");
            record.put("type", "提现");
            store.table("walletRecords").add(0, record);
            return null;
        });
        server.route("getMyRecord", req -> {
            JSONArray all = rows(store, "walletRecords", store.driver(req).getString("id"));
            JSONObject items = new JSONObject(true);
            items.put("record", page(all, req));
            items.put("hasNextPage", String.valueOf(hasNext(all, req)));
            return items;
        });
        server.route("getRevenue", req -> {
            JSONArray all = rows(store, "revenues", store.driver(req).getString("id"));
            // The six months end at the newest revenue's month (rows are kept newest first).
            int last = all.isEmpty() ? LocalDate.now().getMonthValue() : month(all.getJSONObject(0).getString("careateTime"));
            StringBuilder months = new StringBuilder();
            for (int i = 5; i >= 0; i--) {
                months.append(i == 5 ? "" : ",").append((last - i + 11) % 12 + 1);
            }
            String wanted = req.getString("month");
            int month = wanted == null || wanted.isEmpty() ? last : Integer.parseInt(wanted);
            JSONArray revenue = new JSONArray();
            for (Object o : all) {
                if (month(((JSONObject) o).getString("careateTime")) == month) {
                    revenue.add(o);
                }
            }
            JSONObject entry = new JSONObject(true);
            entry.put("month", months.toString());
            entry.put("revenue", revenue);
            JSONObject items = new JSONObject();
            items.put("revenues", new JSONArray().fluentAdd(entry));
            return items;
        });
        server.route("findInvoiceRecordDriverList", req -> {
            JSONArray all = rows(store, "invoices", store.driver(req).getString("id"));
            JSONObject items = new JSONObject(true);
            items.put("hasPrePage", String.valueOf(hasNext(all, req)));
            items.put("list", page(all, req));
            return items;
        });
        server.route("findInvoiceRecordDriverDetail", req -> own(store, "invoices", "invoiceId", req.getString("invoiceId"), req));
    }

    /** The driver's balance, kept as the text "blance" with two decimals. */
    static BigDecimal balance(JSONObject driver) {
        return new BigDecimal(driver.getString("blance"));
    }

    static void setBalance(JSONObject driver, BigDecimal balance) {
        driver.put("blance", balance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    /** The table's rows of one driver (field tankerId), in table order. */
    static JSONArray rows(Store store, String table, String driverId) {
        JSONArray rows = new JSONArray();
        for (Object o : store.table(table)) {
            if (driverId.equals(((JSONObject) o).getString("tankerId"))) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** A row of the requesting driver, or a refusal. */
    static JSONObject own(Store store, String table, String field, String value, JSONObject req) {
        JSONObject row = store.find(table, field, value);
        if (row == null || !row.getString("tankerId").equals(store.driver(req).getString("id"))) {
            throw new BackendServer.Refusal("1000095", "记录不存在");
        }
        return row;
    }

    /** Page "start" (from 1) of "pageSize" rows. */
    static JSONArray page(JSONArray all, JSONObject req) {
        int size = req.getIntValue("pageSize") > 0 ? req.getIntValue("pageSize") : 10;
        int from = Math.max(req.getIntValue("start") - 1, 0) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    static boolean hasNext(JSONArray all, JSONObject req) {
        int size = req.getIntValue("pageSize") > 0 ? req.getIntValue("pageSize") : 10;
        return Math.max(req.getIntValue("start"), 1) * size < all.size();
    }

    static int month(String date) {
        return Integer.parseInt(date.substring(5, 7));
    }
}
