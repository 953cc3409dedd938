/*
 * Holds a titled group of QueryArenaItemModel entries, each a public-field record of display text,
 * status flag, link and a needLogin int.
 */
package com.lormevio.data;

import java.util.List;

public class QueryArenaGroupModel {

    public String groups;
    public String title;
    public String locationKey;
    public List<QueryArenaItemModel> contents;

    public static class QueryArenaItemModel {

        public String title;//标题
        public String content;//内容
        public String identity;
        public String tags;//日期

        public String desc;//描述

        public String flag;//状态
        public String link;//跳转链接
        /**
         * Primitive int, so an item built without it reads 0.
         */
        public int needLogin;//是否需要登录
    }

}
