// Stand-in for the Tencent QQ open SDK (not served by any registry): only the members the app calls.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The user-info request needs the QQ servers, which this stand-in cannot reach: it reports an
 * error to the listener.
 */
public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-6, "QQ服务不可用", null));
    }
}
