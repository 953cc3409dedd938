package com.lormevio.data;

import org.json.JSONObject;

/**
 * The account returned after a captcha refresh.
 */
public class GjjUserData {
    public String caccount;
    public String crealname;
    public String cbalance;

    /**
     * A null JSON object leaves all fields unchanged.
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            caccount = json.optString("caccount");
            crealname = json.optString("crealname");
            cbalance = json.optString("cbalance");
        }
    }
}
