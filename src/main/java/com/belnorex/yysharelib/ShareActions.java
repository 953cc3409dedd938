/*
 * Provides the public entry points for sharing to WeChat, Weibo and QQ, plus helpers that build
 * and decode their result intents. Each send method first requires ShareConfig.init, then starts
 * an entry activity for result with request code 546. That activity returns an intent whose
 * SHARE_RES_TYPE names the platform (2 Weibo, 3 QQ) and whose PARAM_SHARE_RES gives the outcome (0
 * success, 1 cancel, 2 error). The caller's onActivityResult passes everything to
 * handleShareResult, which checks for 546 and calls the listener.
 */
package com.belnorex.yysharelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 分享相关接口类
 */
public class ShareActions {

    /**
     * Throws a RuntimeException when init was never called, before any SDK object is created.
     */
    private static void checkInit() {
        if (!ShareConfig.initialized) {
            throw new RuntimeException("please call YYThird.init() first!");
        }
    }

    /**
     * 发送微信分享请求, 需要在wxapi添加WXEntryActivity
     *
     * @param activity    Activity
     * @param req      要分享的微信消息
     * @param timeline true时朋友圈false时会话，见{@link SendMessageToWX.Req#scene}
     */
    public static void sendWeixinRequest(Activity activity, WXMediaMessage req, boolean timeline) {
        checkInit();
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), ShareConfig.wxAppId, false);
        api.registerApp(ShareConfig.wxAppId);
        SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
        // Each request gets a new random transaction id.
        sendReq.transaction = UUID.randomUUID().toString();
        sendReq.message = req;
        sendReq.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        try {
            // The WeChat entry activity is looked up by name under the configured package, so
            // packageName must be the package that holds wxapi.WXEntryActivity. It is started for
            // result before the request is sent.
            Class<?> aClass = Class.forName(ShareConfig.packageName + ".wxapi.WXEntryActivity");
            Intent intentcp = new Intent(activity, aClass);
            activity.startActivityForResult(intentcp, 546);
        } catch (ClassNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), "微信登录分享配置错误！", Toast.LENGTH_SHORT).show();
            return;
        }
        // When the SDK refuses the request, the entry activity that was already started is
        // signalled through a local broadcast.
        boolean isSucess = api.sendReq(sendReq);
        if (!isSucess) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CLOSE_WXENTRY_ACTIVITY"));
        }
    }

    /**
     * 分享到微博，返回的Intent在{@link  Activity#onActivityResult(int, int, Intent)}中通过{@link Intent#getIntExtra(String, int)}和key :"SHARE_RES_TYPE"获取
     *
     * @param activity     Activity
     * @param shareContent 微博分享请求
     */
    public static void shareToWeibo(Activity activity, BaseRequest shareContent) {
        checkInit();
        // The request is flattened into the intent, and WBShareBaseActivity rebuilds it.
        Intent intent = WBShareBaseActivity.createIntent(activity, shareContent);
        activity.startActivityForResult(intent, 546);
    }

    /**
     * 分享到QQ，返回的Intent在{@link  Activity#onActivityResult(int, int, Intent)}中通过{@link Intent#getIntExtra(String, int)}和key :"SHARE_RES_TYPE"获取
     *
     * @param paramsValue {@code Bundle} shareToQQ请求的参数
     */
    public static void shareToQQ(Activity activity, Bundle paramsValue) {
        checkInit();
        Intent intent = QQEntryBaseActivity.newIntent(activity, paramsValue);
        activity.startActivityForResult(intent, 546);
    }

    /**
     * 处理分享返回结果
     * <pre>
     * 用于微博微信QQ等各分享操作返回结果的统一处理，在调用者的onActivityResult中调用，
     * </pre>
     *
     * @param requestCode    对应{@link Activity#onActivityResult(int, int, Intent)}中的数据
     * @param resultCode     同上，不参与判断
     * @param data           同上,如果此对象为null，会尝试从{@link AuthResultIntents#getPendingResult()}获取数据
     * @param resultListener 要通知的目标，相当于是onActivityResult的回调
     */
    public static void handleShareResult(int requestCode, int resultCode, Intent data, ShareResultListener resultListener) {
        // Null data falls back to the stored pending result, which may itself be null.
        if (data == null) {
            data = AuthResultIntents.getPendingResult();
        }
        if (data != null && requestCode == 546) {
            // -1 marks an intent with no platform tag, such as an AuthResultIntents login result,
            // and such intents are ignored.
            int result_type = data.getIntExtra("SHARE_RES_TYPE", -1);
            if (result_type != -1) {
                int shareType = data.getIntExtra("PARAM_SHARE_RES", 0);
                if (resultListener != null) {
                    // The platform comes first and the outcome second; for example, a QQ cancel
                    // intent with 3 and 1 calls onShareResult(3, 1).
                    resultListener.onShareResult(result_type, shareType);
                }
                // The pending result is cleared only when the platform value read is 0.
                if (result_type == 0) {
                    AuthResultIntents.setPendingResult(null);
                }
            }
        }
    }

    /**
     * Outcome 1; errorResult uses 2 and successResult uses 0 under the same key.
     */
    public static Intent cancelResult(int shareType) {
        Intent intent = new Intent();
        intent.putExtra("SHARE_RES_TYPE", shareType);
        intent.putExtra("PARAM_SHARE_RES", 1);
        return intent;
    }

    /**
     * Outcome 2, stored under the same message and detail keys that AuthResultIntents uses for
     * login errors.
     */
    public static Intent errorResult(int shareType, String formatMsg, Throwable throwable) {
        Intent intent = new Intent();
        intent.putExtra("SHARE_RES_TYPE", shareType);
        intent.putExtra("PARAM_SHARE_RES", 2);
        String errorMsg = formatMsg;
        intent.putExtra("T_RESULT_ERROR_MSG", errorMsg);
        intent.putExtra("T_RESULT_ERROR_DETAIL", throwable);
        return intent;
    }

    public static Intent successResult(int shareType) {
        Intent intent = new Intent();
        intent.putExtra("SHARE_RES_TYPE", shareType);
        intent.putExtra("PARAM_SHARE_RES", 0);
        return intent;
    }

    /**
     * 分享结果回调接口
     */
    public interface ShareResultListener {
        /**
         * shareType receives the SHARE_RES_TYPE platform value, and result receives the
         * PARAM_SHARE_RES outcome.
         */
        void onShareResult(int shareType, int result);
    }
}
