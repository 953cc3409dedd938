/*
 * Describes one loan product with public string fields only; ranges, rates and the comma-separated
 * ctag stay as raw text and none of them is parsed here.
 */
package com.lormevio.data;

public class HomeLoanModel {

    public String cproductname;
    public String cprologo;
    public String cprodesc;
    /**
     * 申请人数范围
     */
    public String capplynum;
    /**
     * 月利率范围
     */
    public String cmonthlyrate;
    /**
     * 逗号分割的标签
     */
    public String ctag;
    /**
     * 额度上限
     */
    public String camountrange;
    public String curl;
    public String cproductpageurl;
}
