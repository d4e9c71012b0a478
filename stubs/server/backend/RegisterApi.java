// Part of the backend stand-in (see BackendServer): SMS codes, registration, password reset and log-out.
// A code is "sent" by printing it, as the SMS gateway would deliver it; it lives five minutes and serves once.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

public class RegisterApi {
    static final long CODE_LIFE = 5 * 60 * 1000;
    static final Random random = new Random();

    static void register(BackendServer server) {
        Store store = server.store;
        // type 1: register, 2: forgotten password, 3: payment password
        server.route("getVerificationCode", req -> {
            String phone = req.getString("phone");
            String type = req.getString("type");
            boolean known = store.find("drivers", "phone", phone) != null;
            if ("1".equals(type) && known) {
                throw new BackendServer.Refusal("1000057", "该手机号已注册");
            }
            if (!"1".equals(type) && !known) {
                throw new BackendServer.Refusal("1000052", "该手机号未注册");
            }
            JSONObject old = code(store, phone, type);
            if (old != null) {
                store.table("smsCodes").remove(old);
            }
            JSONObject row = new JSONObject(true);
            row.put("phone", phone);
            row.put("type", type);
            row.put("code", String.format("%06d", random.nextInt(1000000)));
            row.put("expires", System.currentTimeMillis() + CODE_LIFE);
            store.table("smsCodes").add(row);
            System.out.println("[backend] SMS to " + phone + ": 验证码 " + row.getString("code"));
            return null;
        });
        server.route("getRegister", req -> {
            String phone = req.getString("phone");
            if (store.find("drivers", "phone", phone) != null) {
                throw new BackendServer.Refusal("1000057", "该手机号已注册");
            }
            useCode(store, phone, "1", req.getString("code"));
            JSONObject driver = new JSONObject(true);
            driver.put("id", String.valueOf(1001 + store.table("drivers").size()));
            driver.put("phone", phone);
            driver.put("password", req.getString("password"));
            driver.put("machineCode", req.getString("machineCode"));
            driver.put("invite", req.getString("invite"));
            for (String zero : new String[] {"blance", "money"}) {
                driver.put(zero, "0.00");
            }
            for (String empty : new String[] {"tankerName", "level", "payPassword", "passTime", "img", "carNumber", "area"}) {
                driver.put(empty, "");
            }
            for (String none : new String[] {"finished", "online", "takers", "isNotCar"}) {
                driver.put(none, "0");
            }
            driver.put("ishook", "1");
            driver.put("reports", new JSONArray());
            store.table("drivers").add(driver);
            JSONObject items = new JSONObject(true);
            items.put("token", store.newToken(driver.getString("id")));
            items.put("blance", driver.getString("blance"));
            items.put("level", driver.getString("level"));
            items.put("id", driver.getString("id"));
            items.put("isPayPassword", false);
            return items;
        });
        server.route("forgetPassword", req -> {
            JSONObject driver = store.find("drivers", "phone", req.getString("phone"));
            if (driver == null) {
                throw new BackendServer.Refusal("1000052", "该手机号未注册");
            }
            useCode(store, driver.getString("phone"), "2", req.getString("code"));
            driver.put("password", req.getString("password"));
            return null;
        });
        server.route("verificationCode", req -> {
            useCode(store, store.driver(req).getString("phone"), "3", req.getString("code"));
            return null;
        });
        server.route("loginOutTankUser", req -> {
            store.driver(req);
            store.tokens.remove(req.getString("token"));
            return null;
        });
    }

    static JSONObject code(Store store, String phone, String type) {
        for (Object o : store.table("smsCodes")) {
            JSONObject row = (JSONObject) o;
            if (row.getString("phone").equals(phone) && row.getString("type").equals(type)) {
                return row;
            }
        }
        return null;
    }

    /** Checks the code last sent to the phone for this purpose and spends it. */
    static void useCode(Store store, String phone, String type, String code) {
        JSONObject row = code(store, phone, type);
        if (row == null || !row.getString("code").equals(code)) {
            throw new BackendServer.Refusal("1000055", "验证码错误");
        }
        if (row.getLongValue("expires") < System.currentTimeMillis()) {
            throw new BackendServer.Refusal("1000056", "验证码已过期，请重新获取");
        }
        store.table("smsCodes").remove(row);
    }
}
