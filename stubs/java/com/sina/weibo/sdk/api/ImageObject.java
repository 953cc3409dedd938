// Stand-in for the Sina Weibo share SDK (not served by any registry): only the members the app calls.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public final void setImageObject(Bitmap bitmap) {
        imageData = toJpeg(bitmap);
    }
}
