package com.lormevio.data;

/**
 * One entry of the discovery config; the app reads only the config's version so far.
 */
public class DiscoveryItemData {
}
