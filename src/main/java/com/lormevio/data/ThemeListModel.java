/*
 * One theme entry: a display title paired with its URL.
 */
package com.lormevio.data;

public class ThemeListModel {

    public String themeTitle;
    public String themeUrl;
}
