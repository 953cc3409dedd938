/*
 * Holds loan list items under the field ispeedorder and nothing else.
 */
package com.lormevio.data;

import java.util.List;

public class DetailAdvertisementModel {

    public List<LoanListItemData> ispeedorder;
}
