/*
 * Groups a source number with a channel string and an app key, all set together by the constructor
 * and read back by getters or toString.
 */
package com.lormevio.data;

public class SourceMsg {
    /**
     * The -1 default is always overwritten, because the only constructor assigns source.
     */
    public int source = -1;
    public String umengChannel;
    public String umengAppKey;

    public SourceMsg(int source, String umengChannel, String umengAppKey) {
        this.source = source;
        this.umengChannel = umengChannel;
        this.umengAppKey = umengAppKey;
    }

    public int getSource() {
        return source;
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }

    @Override
    public String toString() {
        return "SourceMsg{" +
                "source=" + source +
                ", umengChannel='" + umengChannel + '\'' +
                ", umengAppKey='" + umengAppKey + '\'' +
                '}';
    }
}
