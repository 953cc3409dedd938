package com.lormevio.push.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One message of the online service chat. The field names are the JSON keys the chat server
 * uses; viewType is how the chat screen shows it (0 time, 1 from the service, 2 from the user),
 * timemillis is in seconds.
 */
public class MessageData implements Serializable {
    private String nickname;
    private String content;
    private int type;
    private int source;
    private String appUserId;
    private String appSessionId;
    private String userSessionId;
    private String sessionId;
    private String servicerId;
    private String gjjPosition;
    private String locCity;
    private int viewType;
    private long timemillis;

    public void fromJson(JSONObject json) {
        nickname = json.optString("nickname");
        content = json.optString("content");
        type = json.optInt("type");
        source = json.optInt("source");
        appUserId = json.optString("appUserId");
        appSessionId = json.optString("appSessionId");
        userSessionId = json.optString("userSessionId");
        sessionId = json.optString("sessionId");
        servicerId = json.optString("servicerId");
        gjjPosition = json.optString("gjjPosition");
        locCity = json.optString("locCity");
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public void setAppSessionId(String appSessionId) {
        this.appSessionId = appSessionId;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getGjjPosition() {
        return gjjPosition;
    }

    public void setGjjPosition(String gjjPosition) {
        this.gjjPosition = gjjPosition;
    }

    public String getLocCity() {
        return locCity;
    }

    public void setLocCity(String locCity) {
        this.locCity = locCity;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getTimemillis() {
        return timemillis;
    }

    public void setTimemillis(long timemillis) {
        this.timemillis = timemillis;
    }

    @Override
    public String toString() {
        return "MessageData{type=" + type + ", viewType=" + viewType + ", appUserId=" + appUserId
                + ", timemillis=" + timemillis + ", content=" + content + "}";
    }
}
