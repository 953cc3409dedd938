/*
 * Picks one of three location keys by the app's mode: the first in gjj mode, the second in si
 * mode, otherwise the third, with gjj checked first. All three must pass StringUtil's blank check,
 * or NullPointerException is thrown even for the unused ones.
 */
package com.lormevio.apiservice;

import com.lormevio.funds.LormevioFund;
import com.lormevio.util.StringUtil;

public class LocationKeyResolver {
    public static String resolveLocationKey(String locationKey, String locationKeyZS, String locationKeyLR) {
        if (StringUtil.isAnyBlank(locationKey, locationKeyZS, locationKeyLR)) {
            throw new NullPointerException("locationKey must not be null or empty!");
        }
        if (LormevioFund.isGjjMode()) {
            // 公积金模式
            return locationKey;
        } else if (LormevioFund.isSiMode()) {
            // 社保模式
            return locationKeyZS;
        } else {
            // 其他模式
            return locationKeyLR;
        }
    }
}
