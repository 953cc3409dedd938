/*
 * Process-wide singleton that saves the discovery configuration JSON in user storage and hands out
 * a parsed DiscoveryData. It re-parses only after saveConfig has marked the cache dirty, and
 * saveConfig also notifies registered listeners with the tag DiscoveryUpdate.
 */
package com.lormevio.appcore;

import android.content.Context;

import com.lormevio.data.DiscoveryData;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.AppHelper;

public class DiscoveryManager extends ListenerDispatcher {
    private static volatile DiscoveryManager instance;
    private DiscoveryData discoveryData;
    /**
     * Set by saveConfig and cleared by getDiscoveryData, so the next read re-parses the newly
     * saved JSON instead of returning the stale object.
     */
    private boolean dirty = false;

    private DiscoveryManager() {
    }

    public static DiscoveryManager getInstance() {
        if (instance == null)
            synchronized (DiscoveryManager.class) {
                if (instance == null)
                    instance = new DiscoveryManager();
            }
        return instance;
    }

    public void saveConfig(Context context, String config) {
        dirty = true;
        AppHelper.saveUserString(context, "LOCAL_DISCONVERY_DATA_CONFIG", config);
        notifyListeners("DiscoveryUpdate");
    }

    public DiscoveryData getDiscoveryData(Context context) {
        if (discoveryData == null || dirty) {
            dirty = false;
            discoveryData = JsonUtil.fromJson(AppHelper.getUserString(context, "LOCAL_DISCONVERY_DATA_CONFIG"), DiscoveryData.class);
        }
        return discoveryData;
    }
}
