package com.lormevio.funds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lormevio.common.webview.share.ShareBridge;
import com.lormevio.busevents.PaymentChangedEvent;
import com.lormevio.common.EventBus;
import com.lormevio.ui.ShareDialog;
import com.lormevio.util.AppHelper;
import com.gjj.sbgj.R;

/**
 * 网页页面：标题和地址取自 WEBPAGE_TITLE / WEBPAGE_URL，可带 POST 数据，WEBPAGE_IS_SHARE 时标题栏显示分享。
 */
public class WebActivity extends FundsBaseActivity {

    protected WebView webView;
    private ProgressBar progressBar;
    protected String title;
    protected String url;
    private String postData;
    private boolean share;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        initWebView();
        if (postData != null) {
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        title = intent.getStringExtra("WEBPAGE_TITLE");
        url = intent.getStringExtra("WEBPAGE_URL");
        postData = intent.getStringExtra("WEBPAGE_POST_DATA");
        share = intent.getBooleanExtra("WEBPAGE_IS_SHARE", false);
    }

    protected void setContentLayout() {
        setContentView(R.layout.activity_web);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // 代缴支付页支付成功后转到 PaymentDetailActivity 交给它的 succ 地址：记下该订单已支付，
                // 缴费记录和订单详情据此显示“支付完成待处理”
                if (link != null && link.startsWith("http://api.example/user/qqxb_success.go")) {
                    String recordId = Uri.parse(link).getQueryParameter("recordId");
                    AppHelper.saveUserString("LOCAL_SUCCESS_RECORD_ID_" + recordId, recordId);
                    EventBus.getInstance().post(new PaymentChangedEvent());
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, link);
            }
        });
        webView.setWebChromeClient(new WebChromeClientBase());
        webView.addJavascriptInterface(new JsBridgeBase(), "FundAndroid");
        // 页面的分享：ShareBridge 把页面地址作为分享链接（ShareDialog 的最后一个参数）
        ShareBridge shareBridge = new ShareBridge(this);
        shareBridge.setImageUrl(url);
        webView.addJavascriptInterface(shareBridge, "FundShare");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (share) {
            menu.add(Menu.NONE, 1, Menu.NONE, "分享").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
            }
            shareDialog.setShareContent(String.valueOf(getSupportActionBar().getTitle()), webView.getTitle(), webView.getUrl());
            shareDialog.showOn(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 页面或标题栏分享的结果（QQ、微博），同首页
        showShareResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 页面进度和标题；无文件选择的页面直接回空
     */
    protected class WebChromeClientBase extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            if (TextUtils.isEmpty(title)) {
                setTitle(pageTitle);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            uploadFile.onReceiveValue(null);
        }
    }

    /**
     * 页面 js 可调用的关闭和返回
     */
    protected class JsBridgeBase {

        @JavascriptInterface
        public void jsCallClose() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void jsCallGoBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    public static void start(Context context, String title, String url) {
        start(context, title, url, false);
    }

    public static void start(Context context, String title, String url, boolean share) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra("WEBPAGE_URL", url);
        intent.putExtra("WEBPAGE_IS_SHARE", share);
        context.startActivity(intent);
    }

    public static void startWithPostData(Activity activity, String title, String url, String postData) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra("WEBPAGE_URL", url);
        intent.putExtra("WEBPAGE_POST_DATA", postData);
        activity.startActivity(intent);
    }
}
