// Stand-in for Huawei HMS (not served by any registry): only the members the app calls.
package com.huawei.hms.support.api.push;

public class HuaweiPush {
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();
}
