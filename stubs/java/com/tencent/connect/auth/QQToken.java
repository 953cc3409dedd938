// Stand-in for the Tencent QQ open SDK (not served by any registry): only the members the app calls.
package com.tencent.connect.auth;

/**
 * The open id and access token of a QQ login.
 */
public class QQToken {
    String openId;
    String accessToken;
    String expiresIn;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }
}
