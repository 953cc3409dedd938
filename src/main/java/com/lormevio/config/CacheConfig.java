/*
 * Holds the OkHttp cache directory under the app cache dir, a 10,485,760-byte limit, and a
 * settable path that stays null until set.
 */
package com.lormevio.config;

import com.lormevio.funds.LormevioFund;

public class CacheConfig {
  public final static String OKHTTP_CACHE_DIR = LormevioFund.getAppContext().getCacheDir() + "/okhttp";
  public final static Long MAX_CACHE_SIZE = 1024 * 1024 * 10L;

  private static String cachePath;

  public static String getCachePath() {
    return cachePath;
  }

  public static void setCachePath(String cachePath) {
    CacheConfig.cachePath = cachePath;
  }
}
