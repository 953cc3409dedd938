/*
 * Supplies one shared Otto Bus, created on first getInstance through the holder class.
 */
package com.lormevio.common;

public class EventBus {

  // 懒加载的单例持有者
  private static class Holder {

    private static final com.squareup.otto.Bus instance = new com.squareup.otto.Bus();
  }

  public static com.squareup.otto.Bus getInstance() {
    return Holder.instance;
  }
}
