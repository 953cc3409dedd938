/*
 * Two public strings: an app id and an access token.
 */
package com.lormevio.data;

//获取用户信息的请求签名(极光短信验证)，返回此类
public class UserInfoModel {

    public String appId;
    public String accessToken;
}
