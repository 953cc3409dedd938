package com.lormevio.data;

/**
 * The post shown at the head of the forum detail screen.
 */
public class ForumArticleData {
    public String content;
    public String tags;         // 标签，逗号分隔
    public String authorName;
    public String authorAvatar;
    public String createTime;

    public String getContent() {
        return content;
    }

    public String getTags() {
        return tags;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getCreateTime() {
        return createTime;
    }
}
