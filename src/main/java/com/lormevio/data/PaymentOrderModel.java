/*
 * Pairs RecordCount paging info with a public list of PaymentRecordData rows.
 */
package com.lormevio.data;

import java.util.List;

public class PaymentOrderModel {

    /**
     * 分页记录
     */
    public RecordCount page;
    public List<PaymentRecordData> data;
}
