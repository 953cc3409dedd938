// Stand-in for Huawei HMS (not served by any registry): only the members the app calls.
package com.huawei.hms.api;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * A missing HMS is one the user can resolve, by installing it.
     */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    public interface OnUpdateListener {
        void onUpdateFailed(ConnectionResult result);
    }
}
