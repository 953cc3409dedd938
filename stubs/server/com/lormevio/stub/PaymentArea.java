/*
 * Stand-in for the deposit-payment (代缴) part of the app's servers and for the payment partner's
 * pay page. The guide, the partner's cities and each city's basic info come from data.json; each
 * user's orders are made from what step 1 posts and deleted on request. The partner's pay page
 * answers unpaid until a test's own call to /qqxb/paid.go (the payer paying on the partner's side)
 * marks the order paid; then it sends the page back to the success address the app handed it.
 */
package com.lormevio.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PaymentArea implements StubBackend.Area {

    private final StubBackend backend;
    /** Each user's orders by phone, newest first, as the detail shows them. */
    private final Map<String, List<JSONObject>> orders = new ConcurrentHashMap<>();
    /** Orders (by DOCNO) that were paid on the partner's side. */
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicInteger lastId = new AtomicInteger(1000);

    public PaymentArea(StubBackend backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        switch (path) {
            case "/gjj/measuresResultPageUiConfig.go":
                // The deposit guide is measures type 2; other types are not this area's.
                return "2".equals(params.get("measuresType"))
                        ? new JSONObject().put("data", backend.data.getJSONArray("paymentGuide")) : null;
            case "/gjj/getQQXBCitys.go":
                return backend.data.getJSONArray("paymentCities");
            case "/qqxb/pay.go":
                return payPage(params);
            case "/qqxb/paid.go":
                paid.add(params.get("docNo"));
                return page("已支付");
            case "/gjj/getQQXBBasicInfo.go":
            case "/gjj/addQQXBOrder.go":
            case "/gjj/getOrderList.go":
            case "/gjj/getQQXBOrderDetail.go":
            case "/gjj/deleteQQXBOrder.go":
                JSONObject user = backend.userOf(params);
                if (user == null) {
                    return StubBackend.Raw.failure(9001, "请先登录");
                }
                List<JSONObject> mine = orders.get(user.getString("CMOBILENO"));
                if (mine == null) {
                    mine = new ArrayList<>();
                    orders.put(user.getString("CMOBILENO"), mine);
                }
                return answer(path, params, user, mine);
            default:
                return null;
        }
    }

    private Object answer(String path, Map<String, String> params, JSONObject user, List<JSONObject> mine) throws Exception {
        switch (path) {
            case "/gjj/getQQXBBasicInfo.go":
                return basicInfo(params.get("cityName"), user, mine);
            case "/gjj/addQQXBOrder.go":
                return addOrder(params, mine);
            case "/gjj/getOrderList.go":
                return orderList(mine, Integer.parseInt(params.get("pn")), Integer.parseInt(params.get("ps")));
            case "/gjj/getQQXBOrderDetail.go":
                JSONObject order = find(mine, params.get("recordId"));
                return order != null ? order : StubBackend.Raw.failure(0, "订单不存在");
            default:
                JSONObject deleted = find(mine, params.get("recordId"));
                if (deleted == null) {
                    return StubBackend.Raw.failure(0, "订单不存在");
                }
                mine.remove(deleted);
                return new JSONObject();
        }
    }

    /** The city's limits and months, and the user's own info: as the last order gave it. */
    private Object basicInfo(String cityName, JSONObject user, List<JSONObject> mine) throws Exception {
        JSONObject cities = backend.data.getJSONObject("paymentBasicInfo");
        if (cityName == null || !cities.has(cityName)) {
            return StubBackend.Raw.failure(0, "该城市暂不支持代缴");
        }
        JSONObject info = new JSONObject(cities.getJSONObject(cityName).toString());
        info.remove("afRatio");
        info.remove("siRatio");
        JSONObject last = mine.isEmpty() ? new JSONObject() : mine.get(0);
        JSONObject userInfo = new JSONObject().put("paymentCityName", cityName)
                .put("userName", last.optString("PERSONALNAME"))
                .put("userIdCard", last.optString("PERSONALIDCARDNO"))
                .put("userPhone", last.optString("PERSONALMOBILE", user.getString("CMOBILENO")))
                .put("userCompanyName", last.optString("PERSONALCOMPANY"))
                .put("userCensusName", last.optString("REGRESIDENCECITYNAME"))
                .put("userCensusType", last.optString("REGRESIDENCEPROPERTY", "1"))
                .put("paymentPeriodList", info.remove("paymentPeriodList"))
                .put("ssPaymentPeriodList", info.remove("ssPaymentPeriodList"));
        return info.put("userInfo", userInfo);
    }

    private Object addOrder(Map<String, String> params, List<JSONObject> mine) throws Exception {
        JSONObject city = backend.data.getJSONObject("paymentBasicInfo").optJSONObject(String.valueOf(params.get("toCityName")));
        if (city == null) {
            return StubBackend.Raw.failure(0, "该城市暂不支持代缴");
        }
        String id = String.valueOf(lastId.incrementAndGet());
        JSONObject order = new JSONObject().put("RECORDID", id).put("DOCNO", "QQXB" + id)
                .put("CURRENTSTATUSNAME", "待支付").put("ADDDATE", String.valueOf(System.currentTimeMillis()))
                .put("PAYPAGEURL", backend.url() + "/qqxb/pay.go").put("NOTIFY", backend.url() + "/gjj/qqxbNotify.go")
                .put("PERSONALNAME", params.get("personalName")).put("PERSONALMOBILE", params.get("personalMobile"))
                .put("PERSONALIDCARDNO", params.get("personalIdCardNo")).put("PERSONALCOMPANY", params.get("personalCompany"))
                .put("REGRESIDENCECITYNAME", params.get("regResidenceCityName"))
                .put("REGRESIDENCEPROPERTY", params.get("regResidenceProperty")).put("TOCITYNAME", params.get("toCityName"));
        double amount = 0;
        int fee = 0;
        String[][] parts = {{"af", "AF", "paymentPeriodList", "afRatio"}, {"si", "SI", "ssPaymentPeriodList", "siRatio"}};
        for (String[] part : parts) {
            boolean pays = "1".equals(params.get(part[0] + "IsPay"));
            order.put("ISPAY" + part[1], pays ? 1 : 0);
            if (pays) {
                double base = Double.parseDouble(params.get(part[0] + "BaseNumber"));
                int months = Integer.parseInt(params.get(part[0] + "ExcuteMonths"));
                order.put(part[1] + "STARTMONTY", params.get(part[0] + "StartMonth"))
                        .put(part[1] + "EXCUTEMONTHS", String.valueOf(months))
                        .put(part[1] + "BASENUMBER", params.get(part[0] + "BaseNumber"));
                amount += base * city.getDouble(part[3]) * months;
                JSONArray periods = city.getJSONArray(part[2]);
                for (int i = 0; i < periods.length(); i++) {
                    if (periods.getJSONObject(i).getInt("duration") == months) {
                        fee += periods.getJSONObject(i).getInt("serviceFee");
                    }
                }
            }
        }
        order.put("FEE", String.valueOf(fee)).put("AMOUNT", String.format("%.2f", amount + fee));
        mine.add(0, order);
        return order;
    }

    private static JSONObject orderList(List<JSONObject> mine, int pn, int ps) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = (pn - 1) * ps; i < Math.min(mine.size(), pn * ps); i++) {
            JSONObject order = mine.get(i);
            rows.put(new JSONObject().put("RECORDID", order.get("RECORDID")).put("CURRENTSTATUSNAME", order.get("CURRENTSTATUSNAME"))
                    .put("ADDDATE", order.get("ADDDATE")).put("ISPAYAF", order.get("ISPAYAF"))
                    .put("ISPAYSI", order.get("ISPAYSI")).put("AMOUNT", order.get("AMOUNT")));
        }
        JSONObject page = new JSONObject().put("pn", pn).put("tp", (mine.size() + ps - 1) / ps).put("tr", mine.size());
        return new JSONObject().put("page", page).put("data", rows);
    }

    private static JSONObject find(List<JSONObject> mine, String recordId) {
        for (JSONObject order : mine) {
            if (order.optString("RECORDID").equals(recordId)) {
                return order;
            }
        }
        return null;
    }

    /** The partner's page for an order: unpaid, or (once paid) on to the success address. */
    private Object payPage(Map<String, String> params) {
        if (params.get("docNo") != null && paid.contains(params.get("docNo")) && params.get("succ") != null) {
            return page("支付成功<script>location.replace(" + JSONObject.quote(params.get("succ")) + ");</script>");
        }
        return page("订单 " + params.get("docNo") + " 待支付");
    }

    private static StubBackend.Raw page(String body) {
        return new StubBackend.Raw(200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
