/*
 * Holds two public totals; loansum is a long because values such as 6434026997 exceed the int
 * maximum of 2147483647.
 */
package com.lormevio.data;

public class HelpLoanNumber {

    /**
     * loansum : 6434026997
     * count : 342608
     */

    public long loansum;
    public int count;
}
