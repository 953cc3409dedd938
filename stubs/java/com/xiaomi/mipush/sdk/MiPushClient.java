// Stand-in for the Xiaomi push SDK (not served by any registry): only the members the app calls.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Registration needs Xiaomi's push servers, which cannot be reached here: it never completes,
 * so no register result and no reg id ever reach the receiver.
 */
public class MiPushClient {
    public static void registerPush(Context context, String appID, String appKey) {
    }
}
