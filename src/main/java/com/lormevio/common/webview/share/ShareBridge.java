/*
 * JavaScript bridge that a web page calls with a share request in JSON. It maps the platform name
 * to an index for ShareDialog.shareByPlatform and adds the image URL set from Java.
 */
package com.lormevio.common.webview.share;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lormevio.ui.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBridge {

    private Activity activity;

    private String imageUrl;

    public ShareBridge(Activity activity) {
        this.activity = activity;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Missing keys read as empty strings, so a request without a known platform matches no case
     * and does nothing; malformed JSON is swallowed the same way. The image URL is whatever
     * setImageUrl last stored, or null if it was never called.
     */
    @JavascriptInterface
    public void jsCallbackJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String platform = jsonObject.optString("platform");
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            switch (platform) {
                case "wechat":
                    ShareDialog.shareByPlatform(activity, 0, title, content, imageUrl);
                    break;
                case "wxmoment":
                    ShareDialog.shareByPlatform(activity, 1, title, content, imageUrl);
                    break;
                case "sina":
                    ShareDialog.shareByPlatform(activity, 2, title, content, imageUrl);
                    break;
            }
        } catch (JSONException ignored) {
        }
    }
}
