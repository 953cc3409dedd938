// Stand-in for Huawei HMS (not served by any registry): only the members the app calls.
package com.huawei.hms.support.api.client;

/**
 * The result of an HMS call, waited for with await().
 */
public interface PendingResult<R> {
    R await();
}
