package com.lormevio.data;

/**
 * A post of the current user with the latest comment someone left on it. commentType 0: the
 * comment is on the post, originContent is the post; 1: it replies to a comment of originAuthorName,
 * originContent is that comment.
 */
public class ForumMinePostCommentedInfo {
    public String articleId;
    public int commentType;
    public String originContent;
    public String originAuthorName;
    public LatestComment articleLatestCmt;

    /**
     * 最新的一条评论
     */
    public static class LatestComment {
        public String commentContent;
        public String commentAuthorName;
        public String commentAuthorThumbnailURL;
        public String timeAgo;
    }
}
