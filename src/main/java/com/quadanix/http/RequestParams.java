package com.quadanix.http;

import com.quadanix.model.LocationBean;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    public Map<String, String> getLoginParams(String phone, String password, String machineCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("machineCode", machineCode);
        return params;
    }

    public Map<String, String> getTokenParams(String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        return params;
    }

    public Map<String, String> getCode(String phone, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", type);
        return params;
    }

    public Map<String, String> forgetPass(String phone, String code, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        return params;
    }

    public Map<String, String> cheekCode(String token, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("code", code);
        return params;
    }

    public Map<String, String> toRegister(String phone, String code, String password, String machineCode, String invite) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("machineCode", machineCode);
        params.put("invite", invite);
        return params;
    }

    public Map<String, String> getIsloginParams(String token, String online) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("online", online);
        return params;
    }

    public Map<String, String> getUpDataParams(String token, String oilMass, String serviceAre) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("oilMass", oilMass);
        params.put("serviceAre", serviceAre);
        return params;
    }

    public Map<String, String> wxPay(String token, String orderNumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderNumber", orderNumber);
        params.put("payMethod", "1");
        return params;
    }

    public Map<String, String> zfPay(String token, String orderNumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderNumber", orderNumber);
        params.put("payMethod", "2");
        return params;
    }

    public Map<String, String> blancePay(String token, String orderNumber, String payPassword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderNumber", orderNumber);
        params.put("payMethod", "3");
        params.put("payPassword", payPassword);
        return params;
    }

    public Map<String, String> wxCharge(String token, String money) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("money", money);
        params.put("payMethod", "1");
        return params;
    }

    public Map<String, String> zfCharge(String token, String money) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("money", money);
        params.put("payMethod", "2");
        return params;
    }

    public Map<String, String> getChipList(String token, String state, String page, String pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("state", state);
        params.put("start", page);
        params.put("pageSize", pageSize);
        return params;
    }

    public Map<String, String> getChipDetail(String token, String orderNumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderNumber", orderNumber);
        return params;
    }

    public Map<String, String> getChipCancel(String token, String orderNumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderNumber", orderNumber);
        return params;
    }

    public Map<String, String> getCommentList(String token, String type, String page, String pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("type", type);
        params.put("start", page);
        params.put("pageSize", pageSize);
        return params;
    }

    public Map<String, String> commentSuggest(String token, String id, String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("id", id);
        params.put("content", content);
        return params;
    }

    public Map<String, String> getCommentDetail(String token, String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("id", id);
        return params;
    }

    public Map<String, String> setPayPwd(String token, String payPassword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("payPassword", payPassword);
        return params;
    }

    public Map<String, String> getAllOrderParams(String token, String type, String page, String pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("type", type);
        params.put("start", page);
        params.put("pageSize", pageSize);
        return params;
    }

    public Map<String, String> getUpDataTypeParams(String token, String orderId, String type, LocationBean address, String sureAmount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderId", orderId);
        params.put("type", type);
        if (address != null) {
            params.put("address", address.Address);
            params.put("province", address.province);
            params.put("city", address.city);
            params.put("area", address.area);
            params.put("longitude", String.valueOf(address.longitude));
            params.put("latitude", String.valueOf(address.latitude));
        }
        params.put("sureAmount", sureAmount);
        return params;
    }

    public Map<String, String> getAddressParams(String token, String lat, String lon) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("lat", lat);
        params.put("lon", lon);
        return params;
    }

    public Map<String, String> getOrderParams(String token, String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderId", orderId);
        return params;
    }

    public Map<String, String> getCallParams(String orderId, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("type", type);
        return params;
    }

    public Map<String, String> getCheckParams(String token, String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderId", orderId);
        return params;
    }

    public Map<String, String> getDeleteTicketParams(String token, String orderId, String imagePath) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderId", orderId);
        params.put("imagePath", imagePath);
        return params;
    }

    public Map<String, String> putActualAmount(String orderId, String amount, String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("amount", amount);
        params.put("token", token);
        return params;
    }

    public Map<String, String> getUserMoney(String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        return params;
    }

    public Map<String, String> getBankCard(String token, String level) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("level", level);
        return params;
    }

    public Map<String, String> getBankCardList(String token, String level) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("level", level);
        return params;
    }

    public Map<String, String> getDeleteBankCard(String token, String level, String cardsId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("level", level);
        params.put("cardsId", cardsId);
        return params;
    }

    public Map<String, String> getBankMoney(String token, String level, String cardsId, String alipayAccount, String amount, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("level", level);
        params.put("cardsId", cardsId);
        params.put("alipayAccount", alipayAccount);
        params.put("amount", amount);
        params.put("type", type);
        return params;
    }

    public Map<String, String> getProfitDetailsList(String token, String level, String page, String pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("level", level);
        params.put("start", page);
        params.put("pageSize", pageSize);
        return params;
    }

    public Map<String, String> getProfitWaterList(String token, String month) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("month", month);
        return params;
    }

    public Map<String, String> getBillDetail(String token, String invoiceId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("invoiceId", invoiceId);
        return params;
    }

    public Map<String, String> getOilDetail(String token, String depotId, int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("depotId", depotId);
        params.put("type", String.valueOf(type));
        return params;
    }

    public Map<String, String> updateOil(String token, String ids, String num, String time, String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("ids", ids);
        params.put("num", num);
        params.put("time", time);
        params.put("content", content);
        return params;
    }

    public Map<String, String> getOilList(String token, String page, String pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("start", page);
        params.put("pageSize", pageSize);
        return params;
    }
}
