/*
 * Branch search result: a list of strings in qurllist, plus branch entries whose name, distance,
 * address and number are all strings.
 */
package com.lormevio.data;

import java.util.List;

public class FundBranchResults {

    public List<String> qurllist;

    public List<FundBranchModel> list;

    public static class FundBranchModel {
        public String cagentname;
        public String distance;
        public String cagentadress;
        public String cagentnum;
    }
}
