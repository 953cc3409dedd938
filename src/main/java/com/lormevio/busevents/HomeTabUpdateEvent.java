/*
 * Holds the data for one home tab (title, selected and unselected icons, page URL, version and
 * index) in public fields, with accessors whose names differ from the fields. fromJson fills
 * everything except the index, which changes only through its setter.
 */
package com.lormevio.busevents;

import com.lormevio.common.annotation.NoLogging;

import org.json.JSONObject;

@NoLogging
public class HomeTabUpdateEvent {

  public String iconSelected;
  public String iconUnselected;
  public String pageUrl;
  public String title;
  public int tabVersion = 1;
  public int tabIndex = 1;

  /**
   * A null object leaves every field untouched. A missing version key yields 0, overwriting the
   * default of 1, and a missing text key yields an empty string. tabIndex is never read from JSON.
   */
  public void fromJson(JSONObject obj) {
    if (obj != null) {
      this.setTabVersion(obj.optInt("tabVersion"));
      this.setTabTitle(obj.optString("title"));
      this.setTabImgSelData(obj.optString("iconSelected"));
      this.setTabImgUnSelData(obj.optString("iconUnselected"));
      this.setTabPageUrl(obj.optString("pageUrl"));
    }
  }

  public int getTabVersion() {
    return tabVersion;
  }

  public void setTabVersion(int tabVersion) {
    this.tabVersion = tabVersion;
  }

  public int getTabIndex() {
    return tabIndex;
  }

  public void setTabIndex(int tabIndex) {
    this.tabIndex = tabIndex;
  }

  public String getTabTitle() {
    return title;
  }

  public void setTabTitle(String title) {
    this.title = title;
  }

  public String getTabImgSelData() {
    return iconSelected;
  }

  public void setTabImgSelData(String iconSelected) {
    this.iconSelected = iconSelected;
  }

  public String getTabImgUnSelData() {
    return iconUnselected;
  }

  public void setTabImgUnSelData(String iconUnselected) {
    this.iconUnselected = iconUnselected;
  }

  public String getTabPageUrl() {
    return pageUrl;
  }

  public void setTabPageUrl(String pageUrl) {
    this.pageUrl = pageUrl;
  }

  @Override
  public String toString() {
    return "HomeTabUpdateEvent{" +
        "tabVersion=" + tabVersion +
        ", tabIndex=" + tabIndex +
        ", title='" + title + '\'' +
        ", iconSelected='" + iconSelected + '\'' +
        ", iconUnselected='" + iconUnselected + '\'' +
        ", pageUrl='" + pageUrl + '\'' +
        '}';
  }
}
