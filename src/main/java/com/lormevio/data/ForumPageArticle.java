/*
 * A page of forum articles, paired with a RecordCount held in page.
 */
package com.lormevio.data;

import java.util.List;

//论坛帖子
public class ForumPageArticle {
    public List<ForumListData> articles;
    public RecordCount page;
}
