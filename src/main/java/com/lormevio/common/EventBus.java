package com.lormevio.common;

public class EventBus {

  // 懒加载的单例持有者
  private static class Holder {

    private static final com.d.c.b_2 instance = new com.d.c.b_2();
  }

  /**
   * Created lazily on first call; class initialisation ensures a single instance.
   */
  public static com.d.c.b_2 getInstance() {
    return Holder.instance;
  }
}
