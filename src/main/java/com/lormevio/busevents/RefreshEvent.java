/*
 * Holds one public int, supplied at construction and freely reassignable.
 */
package com.lormevio.busevents;

public class RefreshEvent {

  public int value;

  public RefreshEvent(int value) {
    this.value = value;
  }
}
