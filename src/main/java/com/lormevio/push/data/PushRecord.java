package com.lormevio.push.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pass-through push message from a vendor channel. Its JSON keys are those of the server's
 * system messages (pushid, title, content, type, target).
 */
public class PushRecord {
    private long pushid;
    private String title;
    private String content;
    private int type;
    private String target;

    public void fromJson(JSONObject json) {
        pushid = json.optLong("pushid");
        title = json.optString("title");
        content = json.optString("content");
        type = json.optInt("type");
        target = json.optString("target");
    }

    public long getPushid() {
        return pushid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("pushid", pushid).put("title", title).put("content", content)
                    .put("type", type).put("target", target).toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
