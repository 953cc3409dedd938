// Stand-in for the Sina Weibo share SDK (not served by any registry): only the members the app calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Answers as the SDK does on a device without the Weibo app: no supported API level, nothing
 * registered or sent, no response to handle. The SDK's web share page is not part of this
 * stand-in, so the web path reports an exception to its listener and a failed share (errCode 2)
 * to the activity that sent it, as the page does when it fails.
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("Weibo web share is not available"));
                }
                if (activity instanceof IWeiboHandler.Response) {
                    BaseResponse response = new SendMessageToWeiboResponse();
                    response.errCode = 2;
                    response.errMsg = "Weibo web share is not available";
                    ((IWeiboHandler.Response) activity).onResponse(response);
                }
                return false;
            }
        };
    }
}
