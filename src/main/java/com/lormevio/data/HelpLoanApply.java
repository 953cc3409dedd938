/*
 * Plain pair of public strings, a title and a url.
 */
package com.lormevio.data;

public class HelpLoanApply {

    public String title;
    public String url;
}
