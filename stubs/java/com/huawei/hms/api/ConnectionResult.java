// Stand-in for Huawei HMS (not served by any registry): only the members the app calls.
package com.huawei.hms.api;

/**
 * Why a connection to HMS failed.
 */
public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
