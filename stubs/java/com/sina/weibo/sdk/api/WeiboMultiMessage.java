// Stand-in for the Sina Weibo share SDK (not served by any registry): only the members the app calls.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

/**
 * Text plus image message; written to and read back from a Bundle.
 */
public final class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;

    public Bundle toBundle(Bundle bundle) {
        bundle.putSerializable("_weibo_message_text", textObject);
        bundle.putSerializable("_weibo_message_image", imageObject);
        return bundle;
    }

    public WeiboMultiMessage toObject(Bundle bundle) {
        textObject = (TextObject) bundle.getSerializable("_weibo_message_text");
        imageObject = (ImageObject) bundle.getSerializable("_weibo_message_image");
        return this;
    }
}
