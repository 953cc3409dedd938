/*
 * Carries a single int count of unread messages.
 */
package com.lormevio.data;

public class ForumUnReadMsgCountModel {
    public int unreadCnt;   // 未读消息的个数
}
