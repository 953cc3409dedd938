/*
 * Holds one global boolean switch, fixed to true as a final constant.
 */
package com.lormevio.funds;

public final class FeatureFlags {
    public final static Boolean enabled = true;
}
