/*
 * Stand-in for the servers' calculator data: the loan rates (/gjj/getLoanRate.go) and the
 * car-insurance config (/carinsurance/start.go), whose rate table and tax cities come from data.json.
 */
package com.lormevio.stub;

import org.json.JSONObject;

import java.util.Map;

class CalcArea implements StubBackend.Area {

    private final StubBackend backend;

    CalcArea(StubBackend backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        switch (path) {
            case "/gjj/getLoanRate.go":
                return backend.data.getJSONObject("loanRate");
            case "/carinsurance/start.go":
                // The rate table goes out only to an app that holds an older version of it.
                JSONObject cost = backend.data.getJSONObject("insurancecost");
                JSONObject config = new JSONObject();
                String version = params.get("insurancever");
                if (version == null || Integer.parseInt(version) < cost.getInt("insurancever")) {
                    config.put("insurancecost", cost);
                }
                return new JSONObject().put("config", config);
            default:
                return null;
        }
    }
}
