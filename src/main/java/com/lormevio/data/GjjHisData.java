package com.lormevio.data;

/**
 * One row of an account's history: item1 the date, item2 the description, item3 the amount.
 */
public class GjjHisData {
    public String item1;
    public String item2;
    public String item3;

    public String getItem1() {
        return item1;
    }

    public String getItem2() {
        return item2;
    }

    public String getItem3() {
        return item3;
    }
}
