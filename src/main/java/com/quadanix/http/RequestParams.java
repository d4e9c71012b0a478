/*
 * Builds the parameter maps for the app's requests. Each public method takes the values for one
 * request and passes them, paired with fixed key names, to the private params helper, which
 * returns a new HashMap. No state is kept between calls, so each returned map belongs to its
 * caller and can be changed freely. A few builders add values of their own: the payment and charge
 * builders fix payMethod, getOilDetail turns its int type into text, and getUpDataTypeParams adds
 * address fields only when a location is given.
 */
package com.quadanix.http;

import com.quadanix.model.LocationBean;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Values go into the map as given, and HashMap accepts null values, so a null argument still
     * produces its key with a null value.
     */
    public Map<String, String> getLoginParams(String phone, String password, String machineCode) {
        return params("phone", phone, "password", password, "machineCode", machineCode);
    }

    public Map<String, String> getTokenParams(String token) {
        return params("token", token);
    }

    public Map<String, String> getCode(String phone, String type) {
        return params("phone", phone, "type", type);
    }

    public Map<String, String> forgetPass(String phone, String code, String password) {
        return params("phone", phone, "code", code, "password", password);
    }

    public Map<String, String> cheekCode(String token, String code) {
        return params("token", token, "code", code);
    }

    public Map<String, String> toRegister(String phone, String code, String password, String machineCode, String invite) {
        return params("phone", phone, "code", code, "password", password, "machineCode", machineCode, "invite", invite);
    }

    public Map<String, String> getIsloginParams(String token, String online) {
        return params("token", token, "online", online);
    }

    public Map<String, String> getUpDataParams(String token, String oilMass, String serviceAre) {
        return params("token", token, "oilMass", oilMass, "serviceAre", serviceAre);
    }

    public Map<String, String> wxPay(String token, String orderNumber) {
        // wxPay and zfPay build the same keys and differ only in the fixed payMethod text ("1"
        // here, "2" in zfPay). blancePay uses "3" and also adds payPassword.
        return params("token", token, "orderNumber", orderNumber, "payMethod", "1");
    }

    public Map<String, String> zfPay(String token, String orderNumber) {
        return params("token", token, "orderNumber", orderNumber, "payMethod", "2");
    }

    public Map<String, String> blancePay(String token, String orderNumber, String payPassword) {
        return params("token", token, "orderNumber", orderNumber, "payMethod", "3", "payPassword", payPassword);
    }

    public Map<String, String> wxCharge(String token, String money) {
        // The charge builders send money in place of orderNumber, with the same fixed payMethod
        // values as wxPay and zfPay.
        return params("token", token, "money", money, "payMethod", "1");
    }

    public Map<String, String> zfCharge(String token, String money) {
        return params("token", token, "money", money, "payMethod", "2");
    }

    public Map<String, String> getChipList(String token, String state, String page, String pageSize) {
        // The page argument is sent under the key "start", not "page". The other paged builders in
        // this class do the same.
        return params("token", token, "state", state, "start", page, "pageSize", pageSize);
    }

    public Map<String, String> getChipDetail(String token, String orderNumber) {
        return params("token", token, "orderNumber", orderNumber);
    }

    public Map<String, String> getChipCancel(String token, String orderNumber) {
        return params("token", token, "orderNumber", orderNumber);
    }

    public Map<String, String> getCommentList(String token, String type, String page, String pageSize) {
        return params("token", token, "type", type, "start", page, "pageSize", pageSize);
    }

    public Map<String, String> commentSuggest(String token, String id, String content) {
        return params("token", token, "id", id, "content", content);
    }

    public Map<String, String> getCommentDetail(String token, String id) {
        return params("token", token, "id", id);
    }

    public Map<String, String> setPayPwd(String token, String payPassword) {
        return params("token", token, "payPassword", payPassword);
    }

    public Map<String, String> getAllOrderParams(String token, String type, String page, String pageSize) {
        return params("token", token, "type", type, "start", page, "pageSize", pageSize);
    }

    public Map<String, String> getUpDataTypeParams(String token, String orderId, String type, LocationBean address, String sureAmount) {
        // The three base keys are set first, and the optional address keys and sureAmount are
        // added to that same mutable map.
        Map<String, String> params = params("token", token, "orderId", orderId, "type", type);
        // With no location, the address keys are left out entirely rather than sent empty.
        if (address != null) {
            params.put("address", address.Address);
            params.put("province", address.province);
            params.put("city", address.city);
            params.put("area", address.area);
            // String.valueOf turns the coordinates into text, because the map holds only strings.
            params.put("longitude", String.valueOf(address.longitude));
            params.put("latitude", String.valueOf(address.latitude));
        }
        // sureAmount is added whether or not an address was given, and a null value still creates
        // the key.
        params.put("sureAmount", sureAmount);
        return params;
    }

    public Map<String, String> getAddressParams(String token, String lat, String lon) {
        return params("token", token, "lat", lat, "lon", lon);
    }

    public Map<String, String> getOrderParams(String token, String orderId) {
        return params("token", token, "orderId", orderId);
    }

    public Map<String, String> getCallParams(String orderId, String type) {
        return params("orderId", orderId, "type", type);
    }

    public Map<String, String> getCheckParams(String token, String orderId) {
        return params("token", token, "orderId", orderId);
    }

    public Map<String, String> getDeleteTicketParams(String token, String orderId, String imagePath) {
        return params("token", token, "orderId", orderId, "imagePath", imagePath);
    }

    public Map<String, String> putActualAmount(String orderId, String amount, String token) {
        // Key order does not matter here, because a HashMap keeps no insertion order.
        return params("orderId", orderId, "amount", amount, "token", token);
    }

    public Map<String, String> getUserMoney(String orderId) {
        return params("orderId", orderId);
    }

    public Map<String, String> getBankCard(String token, String level) {
        return params("token", token, "level", level);
    }

    public Map<String, String> getBankCardList(String token, String level) {
        // Builds the same map as getBankCard.
        return params("token", token, "level", level);
    }

    public Map<String, String> getDeleteBankCard(String token, String level, String cardsId) {
        return params("token", token, "level", level, "cardsId", cardsId);
    }

    public Map<String, String> getBankMoney(String token, String level, String cardsId, String alipayAccount, String amount, String type) {
        return params("token", token, "level", level, "cardsId", cardsId, "alipayAccount", alipayAccount, "amount", amount, "type", type);
    }

    public Map<String, String> getProfitDetailsList(String token, String level, String page, String pageSize) {
        return params("token", token, "level", level, "start", page, "pageSize", pageSize);
    }

    public Map<String, String> getProfitWaterList(String token, String month) {
        return params("token", token, "month", month);
    }

    public Map<String, String> getBillDetail(String token, String invoiceId) {
        return params("token", token, "invoiceId", invoiceId);
    }

    public Map<String, String> getOilDetail(String token, String depotId, int type) {
        // The int type is sent as its decimal text, so 2 becomes "2".
        return params("token", token, "depotId", depotId, "type", String.valueOf(type));
    }

    public Map<String, String> updateOil(String token, String ids, String num, String time, String content) {
        return params("token", token, "ids", ids, "num", num, "time", time, "content", content);
    }

    public Map<String, String> getOilList(String token, String page, String pageSize) {
        return params("token", token, "start", page, "pageSize", pageSize);
    }

    /** A new mutable map of the given keys and values, in turn. */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        // Reads the arguments in pairs, with the key at i and the value at i + 1. For example,
        // ("token", "t", "id", "7") gives {token=t, id=7}. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later
        // value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }
}
