/*
 * Describes one strategy entry: link, contact id, picture, summary, title and two tags.
 */
package com.lormevio.data;

public class StrategyListModel {
    public String accessUrl;
    public String contactId;
    public String picUrl;
    public String summary;
    public String title;
    public String categoryTag;
    public String secondTag;
}
