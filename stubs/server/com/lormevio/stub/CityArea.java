/*
 * Stand-in for the app's city, branch and policy-news services: the cities grouped by letter for
 * the city picker, a city's service branches ordered by their distance from the position the app
 * sends, the policy articles page by page, and the service tab's policy block for the user's city.
 * The cities, branches and articles come from data.json; the block's posts from ForumArea.
 */
package com.lormevio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CityArea implements StubBackend.Area {

    private final StubBackend backend;

    public CityArea(StubBackend backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        switch (path) {
            case "/gjj/getSupportCitys.go":
                return supportCities();
            case "/gjj/getAgentInfos.go":
                return branches(params);
            case "/service/policyNews.go":
                return policyNews(params);
            case "/service/getArticel.go":
                return policyBlock(params);
            default:
                return null;
        }
    }

    /** SupportCity: the hot cities, and all cities in sections by their sort letter. */
    private JSONObject supportCities() throws JSONException {
        JSONArray cities = backend.data.getJSONArray("cities");
        JSONArray hotCodes = backend.data.getJSONArray("hotCities");
        JSONArray hot = new JSONArray();
        Map<String, JSONArray> sections = new TreeMap<>();
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            for (int j = 0; j < hotCodes.length(); j++) {
                if (hotCodes.getString(j).equals(city.getString("ccitycode"))) {
                    hot.put(city);
                }
            }
            String letter = city.getString("csortletter");
            if (!sections.containsKey(letter)) {
                sections.put(letter, new JSONArray());
            }
            sections.get(letter).put(city);
        }
        JSONArray all = new JSONArray();
        for (Map.Entry<String, JSONArray> section : sections.entrySet()) {
            all.put(new JSONObject().put("sectiontitle", section.getKey()).put("sectioncitys", section.getValue()));
        }
        return new JSONObject().put("hotcity", hot).put("allcitys", all);
    }

    /** The branches of the city and kind asked for, nearest to the sent position first. */
    private JSONObject branches(Map<String, String> params) throws JSONException {
        String city = params.get("ccitycode");
        String type = params.get("networkPointType");
        final double lng = number(params.get("clongitude"));
        final double lat = number(params.get("clatitude"));
        JSONArray branches = backend.data.getJSONArray("branches");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < branches.length(); i++) {
            JSONObject branch = branches.getJSONObject(i);
            if (branch.getString("ccitycode").equals(city) && String.valueOf(branch.getInt("networkPointType")).equals(type)) {
                found.add(branch);
            }
        }
        final Map<JSONObject, Double> meters = new HashMap<>();
        for (JSONObject branch : found) {
            meters.put(branch, distance(lat, lng, branch.getDouble("lat"), branch.getDouble("lng")));
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(meters.get(a), meters.get(b));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject branch : found) {
            double m = meters.get(branch);
            list.put(new JSONObject().put("cagentname", branch.getString("cagentname"))
                    .put("cagentadress", branch.getString("cagentadress"))
                    .put("cagentnum", branch.getString("cagentnum"))
                    .put("distance", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000)));
        }
        return new JSONObject().put("qurllist", new JSONArray()).put("list", list);
    }

    /** One page (pn, ps) of the articles of the type asked for, with its paging counts. */
    private JSONObject policyNews(Map<String, String> params) throws JSONException {
        String type = params.get("articleType");
        int pn = Math.max(1, (int) number(params.get("pn")));
        int ps = Math.max(1, (int) number(params.get("ps")));
        JSONArray articles = backend.data.getJSONObject("policy").getJSONArray("articles");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            if (type == null || type.equals(article.getString("type"))) {
                found.add(article);
            }
        }
        JSONArray page = new JSONArray();
        for (int i = (pn - 1) * ps; i < Math.min(found.size(), pn * ps); i++) {
            page.put(found.get(i));
        }
        int tp = (found.size() + ps - 1) / ps;
        return new JSONObject().put("data", page)
                .put("page", new JSONObject().put("pn", pn).put("tp", tp).put("tr", found.size()));
    }

    /** The service tab's block: the newest three notices for the city (addressCode), and its forum's hot posts (cityTag). */
    private JSONObject policyBlock(Map<String, String> params) throws JSONException {
        String city = params.get("addressCode");
        JSONObject policy = backend.data.getJSONObject("policy");
        JSONArray articles = policy.getJSONArray("articles");
        JSONArray notices = new JSONArray();
        for (int i = 0; i < articles.length() && notices.length() < 3; i++) {
            JSONObject article = articles.getJSONObject(i);
            if (!article.has("city") || article.getString("city").equals(city)) {
                notices.put(article);
            }
        }
        return new JSONObject().put("gonggao", notices).put("community", backend.forum.hot(params.get("cityTag"), 3));
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Metres between two points on the earth (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
