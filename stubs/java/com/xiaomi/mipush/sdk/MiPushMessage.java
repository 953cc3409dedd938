// Stand-in for the Xiaomi push SDK (not served by any registry): only the members the app calls.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * A Xiaomi push message: its content and the topic or alias it was sent to.
 */
public class MiPushMessage implements Serializable {
    private String content;
    private String topic;
    private String alias;

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }
}
