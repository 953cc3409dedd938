// Stand-in for Huawei HMS (not served by any registry): only the members the app calls.
package com.huawei.hms.support.api.entity.auth;

/**
 * An authorization scope, by its URI.
 */
public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
