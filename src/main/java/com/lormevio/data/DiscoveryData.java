/*
 * Parsed discovery configuration: an int version and a list of DiscoveryItemData entries.
 * DiscoveryManager builds it from the saved JSON through JsonUtil.fromJson.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;

import java.util.List;

@JsonObject
public class DiscoveryData {

    private int discoverver;

    private List<DiscoveryItemData> discoverlist;

    public int getDiscoverver() {
        return discoverver;
    }

    public void setDiscoverver(int discoverver) {
        this.discoverver = discoverver;
    }

    public List<DiscoveryItemData> getDiscoverlist() {
        return discoverlist;
    }

    public void setDiscoverlist(List<DiscoveryItemData> discoverlist) {
        this.discoverlist = discoverlist;
    }
}
