package com.lormevio.data;

/**
 * One comment under a forum post; comment is the comment it replies to, null for a comment on the
 * post itself.
 */
public class ForumCommentListData {
    public String commentId;
    public String commentContent;
    public String commentAuthorName;
    public String commentAuthorAvatar;
    public String commentCreateTime;
    public ForumCommentListData comment;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentAuthorName() {
        return commentAuthorName;
    }

    public String getCommentAuthorAvatar() {
        return commentAuthorAvatar;
    }

    public String getCommentCreateTime() {
        return commentCreateTime;
    }

    public ForumCommentListData getComment() {
        return comment;
    }
}
