package com.lormevio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One queried account with its summary, header texts and yearly history groups.
 */
public class GjjQueryData {
    public String title;
    public String crealname;
    public String cstate;
    public String caccount;
    public String cworkunitname;
    public String cbalance;
    public String cpay;
    public String balanceChanged;   // 余额变动
    public String balUpdateDate;    // 余额更新日期 yyyy-MM-dd
    public List<String> head;
    public List<GjjQueryGroupData> records;

    public String getTitle() {
        return title;
    }

    public String getCrealname() {
        return crealname;
    }

    public String getCstate() {
        return cstate;
    }

    public String getCaccount() {
        return caccount;
    }

    public String getCworkunitname() {
        return cworkunitname;
    }

    public String getCbalance() {
        return cbalance;
    }

    public String getCpay() {
        return cpay;
    }

    public List<String> getHead() {
        return head;
    }

    public List<GjjQueryGroupData> getRecords() {
        return records;
    }

    /**
     * The history rows of one year.
     */
    public static class GjjQueryGroupData {
        public String year;
        public ArrayList<GjjHisData> record;

        public String getYear() {
            return year;
        }

        public ArrayList<GjjHisData> getRecord() {
            return record;
        }
    }
}
