/*
 * Runs one QQ login or QQ share as a short-lived activity, returns the outcome with setResult and
 * then finishes. onCreate reads the mode from PARAM_TYPE, starts the Tencent SDK call and passes
 * it a listener. SDK callbacks come back through that listener and are routed by the shareType
 * field. During login, shareType moves from 0 to 1 once the token is stored, so the next callback
 * is handled as profile data. Share outcomes use ShareActions result intents with platform 3, and
 * login outcomes use AuthResultIntents with login type qq.
 */
package com.belnorex.yysharelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class QQEntryBaseActivity extends Activity {

    private QqUiListener listener;
    private Tencent tencent;
    // 0: 登录, 1: 获取用户信息, 2: 分享
    private int shareType;

    /**
     * Always builds a share request of type 2; a login starts only when PARAM_TYPE is absent.
     */
    public static Intent newIntent(Context context, Bundle bundle) {
        Intent result = new Intent(context, QQEntryBaseActivity.class);
        result.putExtra("PARAM_TYPE", 2);
        result.putExtra("PARAM_SHARE_CONTENT", bundle);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.activity_wxentry);
        // A missing PARAM_TYPE defaults to 0, so an intent with no extras starts a login.
        int paramType = getIntent().getIntExtra("PARAM_TYPE", 0);
        Bundle shareContent = getIntent().getBundleExtra("PARAM_SHARE_CONTENT");


        listener = new QqUiListener(this);
        /**
         * 首先必须获取一个Tencent的实例对象
         */
        shareType = paramType;
        tencent = Tencent.createInstance(ShareConfig.qqAppId,
                getApplicationContext());
        // The SDK request is sent only on a fresh start. After recreation the current step is read
        // back from saved state, and no new login or share is launched.
        if (savedInstanceState == null) {
            if (shareType == 0) {
                tencent.login(this, "get_simple_userinfo", listener);
            } else if (shareType == 2) {
                tencent.shareToQQ(this, shareContent, listener);
            }
        } else {
            shareType = savedInstanceState.getInt("mCurrentType");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tencent resources are released here, and any later listener callback finds no activity
        // through its weak reference.
        listener = null;
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current step, which is 1 if recreation happens while the profile fetch is
        // still pending.
        outState.putInt("mCurrentType", shareType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the returned data to the SDK, which reports the outcome to handleComplete,
        // handleError or handleCancel through the listener.
        Tencent.handleResultData(data, listener);
    }

    /**
     * Dispatches on the current step: 2 finishes with share success, 0 treats obj as the login
     * response, and any other value (1 after a login) treats it as profile data.
     */
    public void handleComplete(Object obj) {
        if (shareType == 2) {
            returnShareSuccess();
        } else if (shareType == 0) {
            handleAuthResponse(obj);
        } else {
            handleUserInfo(obj);
        }
    }

    public void handleError(UiError uiError) {
        String errorMsg = String.format("QQ授权出错 code=%s, msg=%s; \n%s", uiError.errorCode,
                uiError.errorMessage, uiError.errorDetail);
        // At step 0 or 1 the error is returned as a login error, so a failure during the profile
        // fetch yields no login result.
        if (shareType == 2) {
            // 3: QQ分享结果
            setResult(RESULT_OK, ShareActions.errorResult(3, errorMsg, null));
        } else {
            setResult(RESULT_OK, AuthResultIntents.errorIntent("qq", errorMsg, null));
        }
        finish();
    }

    /**
     * A cancel at step 1 is also reported as a login cancel for qq.
     */
    public void handleCancel() {

        if (shareType == 2) {
            setResult(RESULT_OK, ShareActions.cancelResult(3));
        } else {
            setResult(RESULT_OK, AuthResultIntents.cancelIntent("qq"));
        }
        finish();
    }

    /**
     * Reads the login JSON and stores the openid and token on the Tencent instance. It then sets
     * shareType to 1 before requesting the profile, so the next onComplete reaches handleUserInfo.
     * A response that is not a JSONObject throws ClassCastException, which ends the activity with
     * an error intent.
     */
    void handleAuthResponse(Object response) {
        try {
            JSONObject jsonResponse = (JSONObject) response;
            String openId = jsonResponse.optString("openid");
            long tokeniExpiresIn = jsonResponse.optLong("expires_in");
            String token = jsonResponse.optString("access_token");
            // expires_in is in seconds and becomes an absolute epoch time in milliseconds, given
            // as a string; for example, 7200 becomes the current time plus 7200000.
            String tempTokeniExpiresIn = String.valueOf((tokeniExpiresIn * 1000)
                    + System.currentTimeMillis());
            tencent.setOpenId(openId);
            tencent.setAccessToken(token, tempTokeniExpiresIn);
            UserInfo mInfo = new UserInfo(getApplicationContext(), tencent.getQQToken());
            shareType = 1;
            mInfo.getUserInfo(listener);
        } catch (Exception e) {
            ShareLog.logError("QQ授权解析失败！", e);
            setResult(RESULT_OK, AuthResultIntents.errorIntent("qq", "QQ授权解析失败", e));
            finish();
        }
    }

    /**
     * Both branches finish with a success intent. When ret is 0 the result includes the nickname,
     * avatar and gender; any other ret gives only the openId. The access token is null in both
     * cases.
     */
    void handleUserInfo(Object response) {
        try {
            JSONObject jsonObject = (JSONObject) response;
            String openId = tencent.getOpenId();
            AuthResultIntents.LoginResult loginResult;
            if (jsonObject.optInt("ret") == 0) {
                ShareLog.log("获取用户信息成功, %s", response);
                String loginName = jsonObject.optString("nickname");
                // figureurl_qq_2 is preferred, and figureurl_2 is used only when it is empty or
                // missing.
                String iconUrl = jsonObject.optString("figureurl_qq_2");
                if (TextUtils.isEmpty(iconUrl)) {
                    iconUrl = jsonObject.optString("figureurl_2");
                }
                String sex = jsonObject.optString("gender");
                loginResult = new AuthResultIntents.LoginResult(
                        openId, null,
                        loginName, iconUrl, sex,
                        null, null, null);
            } else {
                ShareLog.log("获取用户信息失败！，%s", response);
                loginResult = new AuthResultIntents.LoginResult(openId,
                        null, null, null,
                        null, null,
                        null, null);
            }
            setResult(RESULT_OK, AuthResultIntents.successIntent("qq", loginResult));
            finish();
        } catch (Exception e) {
            setResult(RESULT_OK, AuthResultIntents.errorIntent("qq", "QQ获取用户信息失败", e));
            finish();
        }
    }

    void returnShareSuccess() {
        setResult(RESULT_OK, ShareActions.successResult(3));
        finish();
    }

    /**
     * Static, and holds the activity only weakly, so the SDK holding this listener does not keep
     * the activity alive; callbacks arriving after the activity is collected are ignored.
     */
    private static class QqUiListener implements IUiListener {
        WeakReference<QQEntryBaseActivity> activityRef;

        public QqUiListener(QQEntryBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onComplete(Object response) {
            QQEntryBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleComplete(response);
            }
        }

        @Override
        public void onError(UiError uiError) {
            QQEntryBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleError(uiError);
            }
        }

        @Override
        public void onCancel() {
            QQEntryBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleCancel();
            }
        }
    }
}
