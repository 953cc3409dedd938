package com.lormevio.data;

import java.util.List;

/**
 * One page of the posts the current user published.
 */
public class ForumMinePostListInfo {
    public List<ForumMinePostInfo> articles;
    public RecordCount page;
}
