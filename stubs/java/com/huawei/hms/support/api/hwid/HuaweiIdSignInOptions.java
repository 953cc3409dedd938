// Stand-in for Huawei HMS (not served by any registry): only the members the app calls.
package com.huawei.hms.support.api.hwid;

/**
 * Options of the Huawei ID sign-in API.
 */
public class HuaweiIdSignInOptions {
    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

    public static class Builder {
        public Builder(HuaweiIdSignInOptions options) {
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions();
        }
    }
}
