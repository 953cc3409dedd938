package com.lormevio.data;

/**
 * One policy or news article; img and arcurl are paths on the content site.
 */
public class PolicyNewsData {
    public String ntitle;
    public String ndate;
    public String img;
    public String arcurl;
    /**
     * "0" news, otherwise policy.
     */
    public String type;

    public String getNtitle() {
        return ntitle;
    }

    public String getNdate() {
        return ndate;
    }

    public String getImg() {
        return img;
    }

    public String getArcurl() {
        return arcurl;
    }
}
