package com.lormevio.data;

import java.util.List;

/**
 * One page of the comments others left on the current user's posts.
 */
public class ForumMinePostCommentListInfo {
    public List<ForumMinePostCommentedInfo> notifications;
    public RecordCount page;
}
