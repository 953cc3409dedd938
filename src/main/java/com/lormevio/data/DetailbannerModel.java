/*
 * Banner wrapper whose nested config holds a discoverlist of GjjHomeEntryItemData entries.
 */
package com.lormevio.data;

import java.util.List;

public class DetailbannerModel {

    public DetailBannerConfig config;

    public static class DetailBannerConfig {

        public List<GjjHomeEntryItemData> discoverlist;
    }
}
