package com.gjj.sbgj.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.belnorex.yysharelib.ResourceIds;
import com.belnorex.yysharelib.ShareActions;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享的回调页：ShareActions.sendWeixinRequest 发出请求前先打开本页，微信的结果经
 * handleIntent 交到 onResp，按 SHARE_RES_TYPE 交回发起分享的页面后关闭；请求未能发出时
 * （未安装微信）收到 ACTION_CLOSE_WXENTRY_ACTIVITY 或打开时即以失败关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // 0: 微信分享结果（会话与朋友圈同一类型）
    private static final int SHARE_TYPE = 0;

    private IWXAPI api;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishWithError("微信分享请求发送失败");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.activity_wxentry);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE_WXENTRY_ACTIVITY"));
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this) && !api.isWXAppInstalled()) {
            finishWithError("您还未安装微信客户端");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            setResult(RESULT_OK, ShareActions.successResult(SHARE_TYPE));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            setResult(RESULT_OK, ShareActions.cancelResult(SHARE_TYPE));
        } else {
            setResult(RESULT_OK, ShareActions.errorResult(SHARE_TYPE, resp.errStr, null));
        }
        finish();
    }

    private void finishWithError(String message) {
        setResult(RESULT_OK, ShareActions.errorResult(SHARE_TYPE, message, null));
        finish();
    }
}
