package com.lormevio.data;

/**
 * One forum post in a list.
 */
public class ForumListData {
    public String articleId;
    public String content;
    public String tags;         // 标签，逗号分隔
    public boolean stickFlag;   // 是否置顶
    public int commentCount;
    public String lastcmttime;  // 最后评论时间

    public String getArticleId() {
        return articleId;
    }

    public String getContent() {
        return content;
    }

    public String getTags() {
        return tags;
    }

    public boolean isStickFlag() {
        return stickFlag;
    }

    public String getLastcmttime() {
        return lastcmttime;
    }
}
