package com.lormevio.data;

public class HelpLoanNumber {

    /**
     * loansum : 6434026997
     * count : 342608
     */

    public int loansum;
    /**
     * An int holds at most 2147483647, so the sample loansum in the comment above would overflow
     * it.
     */
    public int count;
}
