/*
 * Stand-in for the loan and credit-card part of the app's servers: the city's loan lists, the
 * loan guide, help-loan (applicants, voices, evaluation, the apply page), each user's collected
 * products and the credit-card strategies. Fixed data from data.json (loans, loanGuides,
 * helpLoan, creditStrategy); applicants and collections are kept per user, made from the calls.
 */
package com.lormevio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class LoanArea implements StubBackend.Area {

    private static final String[] LISTS = {"hotList", "limitList", "rateList", "speedList"};
    /** The one-key choice's orders (OneKeyConfigActivity), in the order of LISTS. */
    private static final String[] ORDERS = {"ihotorder", "iquotaorder", "irateorder", "ispeedorder"};

    private final StubBackend backend;
    /** Phones of the users who opened the help-loan apply page. */
    private final Set<String> applicants = ConcurrentHashMap.newKeySet();
    /** Each user's collected products by identity, in the order collected. */
    private final Map<String, Map<String, JSONObject>> collections = new ConcurrentHashMap<>();

    LoanArea(StubBackend backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        JSONObject help = backend.data.getJSONObject("helpLoan");
        switch (path) {
            case "/appapi/loan/list":
                return loans(params.get("addressName"), params.get("tag"), params.get("amount"));
            case "/gjj/detailLoanConfig.go":
                // the query screen's loans of the user's city, fastest first
                return new JSONObject().put("ispeedorder", loans(params.get("addressName"), null, null).getJSONArray("speedList"));
            case "/appapi/recommend/detail/gjjloan":
                // the query screen's housing-fund loan entry: the city's hot products
                return new JSONObject().put("locationKey", "detail_gjjloan").put("title", "公积金贷款")
                        .put("loanProDtos", loans(cityName(params.get("addressCode")), null, null).getJSONArray("hotList"));
            case "/gjj/measuresResultPageUiConfig.go":
                // measuresType 1 is the loan guide; other types are not this area's.
                if (!"1".equals(params.get("measuresType"))) {
                    return null;
                }
                JSONObject guides = backend.data.getJSONObject("loanGuides");
                String code = params.get("addressCode");
                if (code == null || !guides.has(code)) {
                    return StubBackend.Raw.failure(0, "该城市暂不支持");
                }
                return new JSONObject().put("data", guides.getJSONArray(code));
            case "/appapi/helploan/apply/loansum":
                return new JSONObject().put("loansum", help.getLong("loansum"));
            case "/appapi/helploan/apply/count":
                return new JSONObject().put("count", help.getInt("count") + applicants.size());
            case "/appapi/helploan/apply/evaluation":
                return new JSONObject().put("evaluation", help.getJSONArray("evaluation"));
            case "/appapi/helploan/user/voice":
                return new JSONObject().put("data", help.getJSONArray("voices"));
            case "/appapi/helploan/apply/url": {
                JSONObject user = backend.userOf(params);
                if (user == null) {
                    return StubBackend.Raw.failure(9009, "请先登录");
                }
                applicants.add(user.getString("CMOBILENO"));
                return help.getJSONObject("apply");
            }
            case "/appapi/collection":
                return collection(params, false);
            case "/appapi/collection/add":
                // what a product page posts when its user collects the product
                return collection(params, true);
            case "/appapi/credit/strategy": {
                JSONObject strategy = backend.data.getJSONObject("creditStrategy");
                return new JSONObject().put("themeList", strategy.getJSONArray("themeList"))
                        .put("strategyList", strategy.getJSONArray("articles"));
            }
            case "/appapi/credit/strategy/list":
                return strategies(Integer.parseInt(params.get("category")), Integer.parseInt(params.get("page")),
                        Integer.parseInt(params.get("rows")));
            default:
                return null;
        }
    }

    /**
     * The city's four lists; with a one-key order, the list of that order as the hot list; with an
     * amount (万, the one-key choice's), only the products whose amount range holds it.
     */
    private JSONObject loans(String city, String tag, String amount) throws JSONException {
        JSONObject all = backend.data.getJSONObject("loans");
        JSONObject lists = new JSONObject();
        String name = city == null ? "" : city.replaceAll("市$", "");
        if (all.has(name)) {
            lists = all.getJSONObject(name);
        }
        JSONObject result = new JSONObject();
        for (int i = 0; i < LISTS.length; i++) {
            JSONArray list = lists.optJSONArray(LISTS[i]) == null ? new JSONArray() : lists.getJSONArray(LISTS[i]);
            result.put(LISTS[i], amount == null ? list : holding(list, Double.parseDouble(amount)));
            if (ORDERS[i].equals(tag)) {
                return new JSONObject().put("hotList", result.getJSONArray(LISTS[i]));
            }
        }
        return result;
    }

    /** The products whose camountrange ("1万-20万", "500-5万") holds the amount in 万. */
    private static JSONArray holding(JSONArray products, double amount) throws JSONException {
        JSONArray held = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            String[] range = products.getJSONObject(i).getString("camountrange").split("-");
            if (wan(range[0]) <= amount && amount <= wan(range[1])) {
                held.put(products.getJSONObject(i));
            }
        }
        return held;
    }

    /** An amount as the ranges write it, "20万" or "500" (yuan), in 万. */
    private static double wan(String amount) {
        return amount.endsWith("万") ? Double.parseDouble(amount.substring(0, amount.length() - 1))
                : Double.parseDouble(amount) / 10000;
    }

    /** The name of a city by its code (data.json "cities"); the loan lists are kept by name. */
    private String cityName(String code) throws JSONException {
        JSONArray cities = backend.data.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getString("ccitycode").equals(code)) {
                return cities.getJSONObject(i).getString("ccityname");
            }
        }
        return null;
    }

    /** The user's collections: listed, removed (with an identity), or added from a product page. */
    private Object collection(Map<String, String> params, boolean add) throws JSONException {
        JSONObject user = backend.userOf(params);
        if (user == null) {
            return StubBackend.Raw.failure(9009, "请先登录");
        }
        String phone = user.getString("CMOBILENO");
        Map<String, JSONObject> mine = collections.get(phone);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            collections.put(phone, mine);
        }
        String identity = params.get("identity");
        synchronized (mine) {
            if (add) {
                JSONObject product = identity == null ? null : product(identity);
                if (product == null) {
                    return StubBackend.Raw.failure(0, "没有这个产品");
                }
                mine.put(identity, new JSONObject(product.toString())
                        .put("collectTime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));
                return new JSONObject();
            }
            if (identity != null) {
                if (mine.remove(identity) == null) {
                    return StubBackend.Raw.failure(0, "没有收藏这个产品");
                }
                return new JSONObject();
            }
            JSONArray content = new JSONArray();
            for (JSONObject item : mine.values()) {
                content.put(item);
            }
            return new JSONObject().put("content", content).put("page", 1).put("rows", content.length())
                    .put("totalRows", content.length()).put("totalPages", 1).put("last", true);
        }
    }

    private JSONObject product(String identity) throws JSONException {
        JSONObject all = backend.data.getJSONObject("loans");
        for (java.util.Iterator<String> cities = all.keys(); cities.hasNext(); ) {
            String city = cities.next();
            for (String list : LISTS) {
                JSONArray products = all.getJSONObject(city).getJSONArray(list);
                for (int i = 0; i < products.length(); i++) {
                    if (identity.equals(products.getJSONObject(i).optString("identity"))) {
                        return products.getJSONObject(i);
                    }
                }
            }
        }
        return null;
    }

    /** One page of the category's strategies. */
    private JSONObject strategies(int category, int page, int rows) throws JSONException {
        JSONArray articles = backend.data.getJSONObject("creditStrategy").getJSONArray("articles");
        JSONArray of = new JSONArray();
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).getInt("category") == category) {
                of.put(articles.getJSONObject(i));
            }
        }
        JSONArray content = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(page * rows, of.length()); i++) {
            content.put(of.getJSONObject(i));
        }
        int pages = (of.length() + rows - 1) / rows;
        return new JSONObject().put("content", content).put("page", page).put("rows", rows)
                .put("totalRows", of.length()).put("totalPages", pages).put("last", page >= pages);
    }
}
