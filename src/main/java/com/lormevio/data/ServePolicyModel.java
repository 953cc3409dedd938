/*
 * Bundles two lists, forum posts and policy news, into one response.
 */
package com.lormevio.data;

import java.util.List;

public class ServePolicyModel {
    public List<ForumListData> community;  // 社区热帖
    public List<PolicyNewsData> gonggao;        // 政策公告
}
