// Stand-in for Huawei HMS (not served by any registry): only the members the app calls.
package com.huawei.hms.support.api.push;

/**
 * The answer to a token request; the token itself comes to PushReceiver.onToken.
 */
public class TokenResult {
}
