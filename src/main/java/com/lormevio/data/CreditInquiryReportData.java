package com.lormevio.data;

import java.util.List;

/**
 * 征信报告：概要数字与各类明细（type0-type11，每条一行文字）
 */
public class CreditInquiryReportData {
    private String loginName;
    private String reportNo;
    private String reportDate;
    private String defaultNum;
    private String realName;
    private String maritalStatus;
    private String idCard;
    private String creditCcNo;
    private String creditCuNo;
    private String creditCgNo;
    private String creditCoNo;
    private String creditSoNo;
    private String loanCcNo;
    private String loanCuNo;
    private String loanCgNo;
    private String loanCoNo;
    private String loanSoNo;
    private String itaNo;
    private String icjNo;
    private String iceNo;
    private String iapNo;
    private String iotNo;
    private String imiNo;
    private String ipiNo;
    private List<String> type0;
    private List<String> type1;
    private List<String> type2;
    private List<String> type3;
    private List<String> type4;
    private List<String> type5;
    private List<String> type6;
    private List<String> type7;
    private List<String> type8;
    private List<String> type9;
    private List<String> type10;
    private List<String> type11;

    public String getLoginName() {
        return loginName;
    }

    public String getReportNo() {
        return reportNo;
    }

    public String getReportDate() {
        return reportDate;
    }

    public String getDefaultNum() {
        return defaultNum;
    }

    public String getRealName() {
        return realName;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getCreditCcNo() {
        return creditCcNo;
    }

    public String getCreditCuNo() {
        return creditCuNo;
    }

    public String getCreditCgNo() {
        return creditCgNo;
    }

    public String getCreditCoNo() {
        return creditCoNo;
    }

    public String getCreditSoNo() {
        return creditSoNo;
    }

    public String getLoanCcNo() {
        return loanCcNo;
    }

    public String getLoanCuNo() {
        return loanCuNo;
    }

    public String getLoanCgNo() {
        return loanCgNo;
    }

    public String getLoanCoNo() {
        return loanCoNo;
    }

    public String getLoanSoNo() {
        return loanSoNo;
    }

    public String getItaNo() {
        return itaNo;
    }

    public String getIcjNo() {
        return icjNo;
    }

    public String getIceNo() {
        return iceNo;
    }

    public String getIapNo() {
        return iapNo;
    }

    public String getIotNo() {
        return iotNo;
    }

    public String getImiNo() {
        return imiNo;
    }

    public String getIpiNo() {
        return ipiNo;
    }

    public List<String> getType0() {
        return type0;
    }

    public List<String> getType1() {
        return type1;
    }

    public List<String> getType2() {
        return type2;
    }

    public List<String> getType3() {
        return type3;
    }

    public List<String> getType4() {
        return type4;
    }

    public List<String> getType5() {
        return type5;
    }

    public List<String> getType6() {
        return type6;
    }

    public List<String> getType7() {
        return type7;
    }

    public List<String> getType8() {
        return type8;
    }

    public List<String> getType9() {
        return type9;
    }

    public List<String> getType10() {
        return type10;
    }

    public List<String> getType11() {
        return type11;
    }
}
