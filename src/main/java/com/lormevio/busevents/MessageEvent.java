/*
 * Wraps a single int value, set once in the constructor.
 */
package com.lormevio.busevents;

public class MessageEvent {

  private int value;

  public MessageEvent(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

}
