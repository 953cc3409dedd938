package com.lormevio.data;

/**
 * One post the current user published.
 */
public class ForumMinePostInfo {
    public String articleId;
    public String articleContent;
    public String articleAuthorName;
    public String articleAuthorThumbnailURL20;  // 作者头像
    public String timeAgo;                      // 发表时间，如"3分钟前"
}
