/*
 * Holds one push message as public fields; the three-argument constructor sets only content,
 * pushdate and imgurl, leaving type 0 and the other strings null.
 */
package com.lormevio.data;

public class PushMessageData {
    public String content;
    public String pushdate;
    public String imgurl;
    public String pushid;
    public String messagetype;
    public String title;
    public int type;
    public String target;

    public PushMessageData() {
    }

    public PushMessageData(String content, String pushdate, String imgurl) {
        this.content = content;
        this.pushdate = pushdate;
        this.imgurl = imgurl;
    }
}
