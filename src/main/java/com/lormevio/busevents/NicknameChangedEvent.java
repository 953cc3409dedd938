/*
 * Wraps a single string value, set at construction and exposed read-only.
 */
package com.lormevio.busevents;

public class NicknameChangedEvent {

  private String value;

  public NicknameChangedEvent(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
