package com.lormevio.data;

import org.json.JSONObject;

/**
 * HttpClientHolder 返回的应答：{code, desc, results} 整个 JSON，及其原文和应答时间。
 */
public class RequestMsg {
    private int code;
    private String desc;
    private JSONObject result;
    private String resultStr;
    private String updateTime;

    public RequestMsg() {
    }

    public RequestMsg(JSONObject json) {
        result = json;
        code = json.optInt("code");
        desc = json.optString("desc", null);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public JSONObject getResult() {
        return result;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
