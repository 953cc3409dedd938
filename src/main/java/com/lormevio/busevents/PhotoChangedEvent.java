/*
 * Holds one public string, set by the constructor or left null.
 */
package com.lormevio.busevents;

public class PhotoChangedEvent {

  public String value;

  public PhotoChangedEvent() {
  }

  public PhotoChangedEvent(String value) {
    this.value = value;
  }
}
