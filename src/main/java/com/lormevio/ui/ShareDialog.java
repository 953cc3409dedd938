/*
 * Lets the user share a title, summary and link to WeChat chat, the WeChat timeline, Weibo or QQ.
 * The dialog stores the content, maps each button to a platform number and hands off to the static
 * shareByPlatform. That method builds the payload each platform needs and passes it to
 * ShareActions; for WeChat with FeatureFlags.enabled set, it starts the WeChat activity directly
 * instead. The dialog must be opened with showOn so it holds the Activity used for sharing, and
 * dismiss drops that reference. Static helpers also turn bitmaps into byte arrays and save the
 * share logo that the direct WeChat path attaches.
 */
package com.lormevio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.lormevio.funds.FeatureFlags;
import com.gjj.sbgj.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belnorex.yysharelib.ShareActions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class ShareDialog extends BaseDialog implements View.OnClickListener {
    private String shareTitle = null;
    private String shareSummary = null;
    private String shareUrl = null;

    private Activity activity;

    public ShareDialog(Context context) {
        super(context);
        // Defaults are set before the layout, so a later setShareContent call overrides them.
        initShareContent();
        setContentView(R.layout.view_share);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_pengyouquan).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
    }

    /**
     * Takes the title from the app name and uses a fixed summary and link; it is public, so
     * callers can restore these defaults after overriding them.
     */
    public void initShareContent() {
        setShareContent(getContext().getResources().getString(R.string.app_name), "向你推荐9188公积金，提供查询、提取贷款攻略、政策资讯以及其他辅助功能。", "http://app.example/");
    }

    public void setShareContent(String shareTitle, String shareSummary, String shareUrl) {
        this.shareTitle = shareTitle;
        this.shareSummary = shareSummary;
        this.shareUrl = shareUrl;
    }

    @Override
    public void onClick(View view) {

        // Platform numbers: 0 WeChat chat, 1 WeChat timeline, 2 Weibo, 3 QQ; shareByPlatform uses
        // the same numbers.
        switch (view.getId()) {

            case R.id.share_weibo:
                shareToPlatform(2);
                break;
            case R.id.share_weixin:
                shareToPlatform(0);
                break;
            case R.id.share_pengyouquan:
                shareToPlatform(1);
                break;
            case R.id.share_qq:
                shareToPlatform(3);
                break;
            default:
                break;
        }

    }

    public void showOn(Activity activity) {
        this.activity = activity;
        super.show();
    }

    @Override
    public void dismiss() {
        // Clears the stored Activity so the dialog keeps no reference to it once closed.
        activity = null;
        super.dismiss();
    }

    @Override
    public void show() {
        // A plain show would leave activity null, so it is blocked in favour of showOn.
        throw new RuntimeException("call Show(Activity)");
    }

    private void shareToPlatform(int id) {
        // activity is the one given to showOn.
        ShareDialog.shareByPlatform(this.activity, id, this.shareTitle, this.shareSummary, this.shareUrl);

    }


    /**
     * imageUrl receives the share link (the dialog's shareUrl), not an image address, and it
     * becomes the page link on each platform. Ids other than 0 to 3 do nothing.
     */
    public static void shareByPlatform(Activity activity, int id, String shareTitle, String shareSummary, String imageUrl) {
        switch (id) {
            case 0:
            case 1: {
                if (FeatureFlags.enabled) {
                    // id 1 selects the timeline screen and 0 the chat share screen.
                    shareToWechatApp(activity, shareTitle, shareSummary, imageUrl, id == 1);
                } else {
                    ShareActions.sendWeixinRequest(activity, buildWeixinMessage(activity, shareTitle, shareSummary, imageUrl),
                            id == 1 ? true : false);
                }

                break;
            }
            case 2: {
                ShareActions.shareToWeibo(activity, buildWeiboRequest(activity, shareTitle, shareSummary, imageUrl));
                break;
            }
            case 3: {
                ShareActions.shareToQQ(activity, buildQqBundle(activity, shareTitle, shareSummary, imageUrl));
                break;
            }
        }
    }

    private static void shareToWechatApp(Activity activity, String shareTitle, String shareSummary, String imageUrl, boolean isTimeLine) {
        // Shows a toast and returns early if WeChat is not installed, so no intent is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri imageUri = null;
        // The logo is attached only if saveShareLogo has already written it; otherwise the intent
        // carries no image stream.
        File imageFile = new File(getShareDirectory(), "gjj_share_logo.png");
        if (imageFile.exists()) {
            imageUri = Uri.fromFile(imageFile);
        }

        Intent intent = new Intent();
        ComponentName comp;
        // Picks WeChat's timeline or chat share screen by explicit component name.
        if (isTimeLine)
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        else
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareTitle + " <a>" + imageUrl + "</a>");
        intent.putExtra("sms_body", shareTitle + " <a>" + imageUrl + "</a>");
        intent.putExtra("Kdescription", shareTitle + " <a>" + imageUrl + "</a>");
        intent.putExtra(Intent.EXTRA_TITLE, shareTitle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (imageUri != null)
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Builds the Bundle that ShareActions.shareToQQ sends; the link is the target, and the image
     * always comes from a fixed logo address instead of the argument.
     */
    private static Bundle buildQqBundle(final Context context, String shareTitle, String shareSummary, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareSummary);
        params.putString("targetUrl", imageUrl);
        params.putString("imageUrl", "http://app.example/image/logo.png");
        params.putString("appName", context.getResources().getString(R.string.app_name));
        return params;
    }


    /**
     * Wraps the link as a webpage; the thumbnail is the app logo compressed to PNG bytes, and the
     * decoded bitmap is recycled after compression.
     */
    private static WXMediaMessage buildWeixinMessage(Context context, String shareTitle, String shareSummary, String imageUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = imageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareSummary;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        msg.thumbData = bitmapToPng(thumb, true);
        return msg;
    }

    private static BaseRequest buildWeiboRequest(Context context, String shareTitle, String shareSummary, String shareUrl) {
        // 创建微博分享接口实例
        IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        // 1. 检查微博客户端是否支持 SDK
        BaseRequest mRequest;
        // Clients reporting a support level of 10351 or above get a multi-message with text and an
        // image; older clients get a single webpage message.
        int supportApi = weiboShareAPI.getWeiboAppSupportAPI();
        if (supportApi >= 10351) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            // Summary and link are joined with a space to form the post text.
            textObject.text = shareSummary + " " + shareUrl;
            // 用户可以分享其它媒体资源（网页、图片、视频、声音中的一种）
            ImageObject imageObject = new ImageObject();
            Bitmap wb = BitmapFactory.decodeResource(context.getResources(), R.drawable.gjj_share_logo);
            imageObject.setImageObject(wb);
            // 2. 将自定义的 Object 设置给 BaseMediaObject
            weiboMessage.textObject = textObject;
            weiboMessage.imageObject = imageObject;
            // 3. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest r = new SendMultiMessageToWeiboRequest();
            mRequest = r;
            r.multiMessage = weiboMessage;
            // 用transaction唯一标识一个请求
            r.transaction = UUID.randomUUID().toString().replace("-", "");
        } else {
            // 分享网页到微博
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = shareTitle;
            mediaObject.actionUrl = shareUrl;
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.gjj_share_logo);
            mediaObject.setThumbImage(thumb);
            mediaObject.description = context.getResources().getString(R.string.app_name);

            // 初始化一个WeiboMessage实例
            WeiboMessage weiboMessage = new WeiboMessage();
            weiboMessage.mediaObject = mediaObject;
            // 初始化从第三方到微博的消息请求
            SendMessageToWeiboRequest r = new SendMessageToWeiboRequest();
            mRequest = r;
            // 用transaction唯一标识一个请求
            r.transaction = String.valueOf(System.currentTimeMillis());
            r.message = weiboMessage;
            // Set after the message is attached; the request holds the same object by reference,
            // so this text still reaches it.
            mediaObject.defaultText = shareSummary;
        }
        return mRequest;
    }

    /**
     * PNG is lossless, so the quality of 100 does not change the output.
     */
    public static byte[] bitmapToPng(Bitmap bm, boolean needRecycle) {
        return compressBitmap(bm, needRecycle, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Compresses into memory and returns the bytes. When needRecycle is true the bitmap is
     * recycled afterwards, so the caller must not draw or reuse it.
     */
    public static byte[] compressBitmap(Bitmap bm, boolean needRecycle, Bitmap.CompressFormat format, int q) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bm.compress(format, q, output);
        if (needRecycle) {
            bm.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only logs.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("NewApi")
    private static File getShareDirectory() {
        File sharedFileDir;
        // From API 8 the public DCIM directory is used; earlier versions use a folder under
        // external storage, created if it does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            sharedFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            sharedFileDir = new File(Environment.getExternalStorageDirectory() + "/data/com.lormevio.funds/");
            if (!sharedFileDir.exists()) {
                sharedFileDir.mkdirs();
            }
        }
        return sharedFileDir;
    }

    /**
     * Writes the logo as a PNG into the share directory once. Errors are swallowed, so a failed
     * save only means the direct WeChat share goes out without an image.
     */
    public static void saveShareLogo(Activity activity) {
        OutputStream outputStream;
        try {
            File shareFile = new File(getShareDirectory(), "gjj_share_logo.png");
            // An existing file is kept as it is, and the bitmap is not decoded again.
            if (shareFile.exists())
                return;
            try {
                outputStream = new FileOutputStream(shareFile);
            } catch (FileNotFoundException e) {
                outputStream = null;
            }
            try {
                outputStream.write(compressBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.gjj_share_logo), true, Bitmap.CompressFormat.PNG, 100));
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }
}
