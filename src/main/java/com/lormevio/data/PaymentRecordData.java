package com.lormevio.data;

/**
 * 支付记录
 *
 */
public class PaymentRecordData {
    /**
     * 记录id
     */
    public String RECORDID;
    /**
     * 当前订单状态描述
     */
    public String CURRENTSTATUSNAME;
    /**
     * 添加时间
     */
    public String ADDDATE;
    /**
     * 社保是否已经支付 1 已经支付 0 未支付
     */
    public int ISPAYSI;
    /**
     * 公积金是否已经支付  1 已经支付 0 未支付
     */
    public int ISPAYAF;
    /**
     * 支付金额
     */
    public String AMOUNT;
}
