// Stand-in for Huawei HMS (not served by any registry): only the members the app calls.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

/**
 * Without HMS no token is ever issued: the request ends at once and onToken is never called.
 */
public class HuaweiPushApi {
    public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
        return new PendingResult<TokenResult>() {
            @Override
            public TokenResult await() {
                return new TokenResult();
            }
        };
    }
}
