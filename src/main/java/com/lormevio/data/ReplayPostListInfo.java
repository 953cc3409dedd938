package com.lormevio.data;

import java.util.List;

/**
 * One page of the posts the current user commented on.
 */
public class ReplayPostListInfo {
    public List<ReplyPostInfo> articles;
    public RecordCount page;
}
