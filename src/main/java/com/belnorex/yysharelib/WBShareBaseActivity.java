/*
 * Hosts a single Weibo share. The caller's request is flattened into the launching intent, rebuilt
 * here and sent through the Weibo share API, and the outcome is returned with platform type 2
 * before the activity finishes. Responses arrive either through onNewIntent or, after recreation,
 * from the stored intent in onCreate, and both paths end in onResponse. The skipResume flag makes
 * any resume after the first count as a cancel.
 */
package com.belnorex.yysharelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WBShareBaseActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI weiboApi;
    /**
     * True until the first onResume, which comes right after onCreate and must not be read as a
     * return from Weibo.
     */
    private boolean skipResume = true;

    public static Intent createIntent(Context context, BaseRequest shareContent) {
        Intent result = new Intent(context, WBShareBaseActivity.class);
        // The class name is kept so handleIntent can choose which request type to rebuild from the
        // bundle.
        result.putExtra("PARAM_REQUEST_CLASS", shareContent.getClass().getName());
        Bundle content = new Bundle();
        shareContent.toBundle(content);
        result.putExtra("PARAM_REQUEST", content);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.activity_wxentry);
        weiboApi = WeiboShareSDK.createWeiboAPI(getApplicationContext(), ShareConfig.weiboAppKey);
        weiboApi.registerApp();
        // After recreation the request is not sent again; the current intent is checked for a
        // Weibo response instead.
        if (savedInstanceState != null) {
            weiboApi.handleWeiboResponse(getIntent(), this);
        } else {
            // A missing or unreadable request ends the activity without setting a result.
            if (!handleIntent(getIntent())) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipResume) {
            skipResume = false;
        } else {//再次回到此页面时视为取消
            // A synthetic response with errCode 1 makes onResponse return the cancel result for
            // platform 2 and finish.
            BaseResponse response = new SendMessageToWeiboResponse();
            response.errCode = 1;
            response.errMsg = "保存草稿取消";
            onResponse(response);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        weiboApi = null;
    }

    private boolean handleIntent(Intent intent) {
        try {
            // Works on a copy, so the activity's own intent is left unchanged.
            intent = new Intent(intent);
            Bundle bundle = intent.getBundleExtra("PARAM_REQUEST");
            if (bundle != null) {
                // A null or unknown class name throws; the catch finishes the activity and false
                // is returned.
                Class<?> requestClass = Class.forName(intent.getStringExtra("PARAM_REQUEST_CLASS"));
                BaseRequest request;
                // Both supported types rebuild the message body with toObject and the request
                // fields with fromBundle, then attach the message; any other type throws.
                if (requestClass == SendMultiMessageToWeiboRequest.class) {
                    SendMultiMessageToWeiboRequest tempRequest = new SendMultiMessageToWeiboRequest();
                    request = tempRequest;
                    WeiboMultiMessage multiMessage = new WeiboMultiMessage();
                    multiMessage.toObject(bundle);
                    tempRequest.fromBundle(bundle);
                    tempRequest.multiMessage = multiMessage;
                } else if (requestClass == SendMessageToWeiboRequest.class) {
                    SendMessageToWeiboRequest tempRequest = new SendMessageToWeiboRequest();
                    request = tempRequest;
                    WeiboMessage multiMessage = new WeiboMessage();
                    multiMessage.toObject(bundle);
                    tempRequest.fromBundle(bundle);
                    tempRequest.message = multiMessage;
                } else {
                    throw new RuntimeException("未知类型，请实现此处方法！");
                }
                sendShareRequest(request);
                return true;
            }
        } catch (Exception ignore) {
            finish();
        }
        return false;
    }

    private void sendShareRequest(BaseRequest request) {
        // When the Weibo app is installed, the request goes straight to it. Otherwise the SDK
        // receives auth info and the token last saved in the default SharedPreferences, which may
        // be null.
        if (weiboApi.isWeiboAppInstalled()) {
            weiboApi.sendRequest(this, request);
        } else {
            Context applicationContext = getApplicationContext();
            AuthInfo authInfo = new AuthInfo(applicationContext, ShareConfig.weiboAppKey, "https://api.weibo.com/oauth2/default.html", "");
            String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getString("SINA_WEIBO_ACCESS_TOKEN", null);
            weiboApi.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException exception) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // A successful authorisation overwrites the stored token so a later share can
                    // reuse it, while errors and cancels leave the token unchanged.
                    Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putString("SINA_WEIBO_ACCESS_TOKEN", token.getToken())
                            .commit();
                }

                @Override
                public void onCancel() {
                }
            });
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets onCreate read the Weibo response from it if the activity is
        // recreated later.
        setIntent(intent);
        // Sends again only when the new intent carries a PARAM_REQUEST bundle; when that bundle is
        // absent it just returns false.
        handleIntent(intent);
        // Delivers any Weibo response carried by the intent to onResponse.
        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 map to success, cancel and error. Any other code, or a null response,
        // finishes without setting a result here.
        if (baseResp != null) {
            // 2: 微博分享结果
            switch (baseResp.errCode) {
                case 0:
                    setResult(RESULT_OK, ShareActions.successResult(2));
                    break;
                case 1:
                    setResult(RESULT_OK, ShareActions.cancelResult(2));
                    break;
                case 2:
                    setResult(RESULT_OK, ShareActions.errorResult(2, baseResp.errMsg, null));
                    break;
            }
        }
        finish();
    }
}
