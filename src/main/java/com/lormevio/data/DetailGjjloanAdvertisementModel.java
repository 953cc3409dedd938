/*
 * Named advertisement group with a location key, a title and its list of loan items.
 */
package com.lormevio.data;

import java.util.List;

public class DetailGjjloanAdvertisementModel {

    public String groups; // 分组名字
    public String locationKey; //分组key
    public String title; //分组title

    public List<LoanListItemData> loanProDtos;
}
