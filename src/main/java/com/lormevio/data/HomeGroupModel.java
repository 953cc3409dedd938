/*
 * Groups HomeLoanModel entries into four public lists, each described by its own comment; any of
 * them may be null.
 */
package com.lormevio.data;

import java.util.List;

public class HomeGroupModel {

    /**
     * 热门推荐
     */
    public List<HomeLoanModel> hotList;
    /**
     * 额度高的
     */
    public List<HomeLoanModel> limitList;
    /**
     * 利率低
     */
    public List<HomeLoanModel> rateList;
    /**
     * 秒批
     */
    public List<HomeLoanModel> speedList;
}
