// Stand-in for Huawei HMS (not served by any registry): only the members the app calls.
package com.huawei.hms.api;

/**
 * An HMS API a client can add, by name.
 */
public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
