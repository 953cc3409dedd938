/*
 * Carries one city entry, fixed at construction and read back through its getter.
 */
package com.lormevio.busevents;

import com.lormevio.data.SupportCity;

public class CityChangeEvent {

  private SupportCity.ListEntity city;

  public CityChangeEvent(SupportCity.ListEntity city) {
    this.city = city;
  }

  public SupportCity.ListEntity getCity() {
    return city;
  }
}
