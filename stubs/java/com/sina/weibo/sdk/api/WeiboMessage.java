// Stand-in for the Sina Weibo share SDK (not served by any registry): only the members the app calls.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

/**
 * A single media message; written to and read back from a Bundle.
 */
public final class WeiboMessage {
    public BaseMediaObject mediaObject;

    public Bundle toBundle(Bundle bundle) {
        bundle.putSerializable("_weibo_message_media", mediaObject);
        return bundle;
    }

    public WeiboMessage toObject(Bundle bundle) {
        mediaObject = (BaseMediaObject) bundle.getSerializable("_weibo_message_media");
        return this;
    }
}
