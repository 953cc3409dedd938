package com.lormevio.data;

/**
 * Maintenance notice of a city's login config.
 */
public class MaintainInfo {
    /**
     * 1: the button opens AndroidUrl; otherwise it toggles the reopen notification.
     */
    public int maintaincode;
    public String maintainbtn;  // 按钮文字
    public String maintainhint; // 维护提示
    public String AndroidUrl;
}
