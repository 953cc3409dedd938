package com.lormevio.data;

/**
 * A post the current user commented on, with that latest comment. commentType 0: the comment is on
 * the post, originContent is the post; 1: it replies to a comment of originAuthorName, originContent
 * is that comment.
 */
public class ReplyPostInfo {
    public String articleId;
    public int commentType;
    public String originContent;
    public String originAuthorName;
    public ForumMinePostCommentedInfo.LatestComment articleLatestCmt;
}
