package com.lormevio.data;

/**
 * 代缴订单详情，字段名与接口返回一致
 */
public class PaymentDetailData {
    private String RECORDID;
    private String DOCNO;
    private String CURRENTSTATUSNAME;
    private String AMOUNT;
    private String FEE;
    private String PAYPAGEURL;
    private String NOTIFY;
    private String PERSONALNAME;
    private String PERSONALMOBILE;
    private String PERSONALIDCARDNO;
    private String PERSONALCOMPANY;
    private String REGRESIDENCECITYNAME;
    private String REGRESIDENCEPROPERTY;
    private String TOCITYNAME;
    private String ISPAYAF;
    private String AFSTARTMONTY;
    private String AFEXCUTEMONTHS;
    private String AFBASENUMBER;
    private String ISPAYSI;
    private String SISTARTMONTY;
    private String SIEXCUTEMONTHS;
    private String SIBASENUMBER;

    public String getRECORDID() {
        return RECORDID;
    }

    public String getDOCNO() {
        return DOCNO;
    }

    public String getCURRENTSTATUSNAME() {
        return CURRENTSTATUSNAME;
    }

    public void setCURRENTSTATUSNAME(String CURRENTSTATUSNAME) {
        this.CURRENTSTATUSNAME = CURRENTSTATUSNAME;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public String getFEE() {
        return FEE;
    }

    public String getPAYPAGEURL() {
        return PAYPAGEURL;
    }

    public String getNOTIFY() {
        return NOTIFY;
    }

    public String getPERSONALNAME() {
        return PERSONALNAME;
    }

    public String getPERSONALMOBILE() {
        return PERSONALMOBILE;
    }

    public String getPERSONALIDCARDNO() {
        return PERSONALIDCARDNO;
    }

    public String getPERSONALCOMPANY() {
        return PERSONALCOMPANY;
    }

    public String getREGRESIDENCECITYNAME() {
        return REGRESIDENCECITYNAME;
    }

    public String getREGRESIDENCEPROPERTY() {
        return REGRESIDENCEPROPERTY;
    }

    public String getTOCITYNAME() {
        return TOCITYNAME;
    }

    public String getISPAYAF() {
        return ISPAYAF;
    }

    public String getAFSTARTMONTY() {
        return AFSTARTMONTY;
    }

    public String getAFEXCUTEMONTHS() {
        return AFEXCUTEMONTHS;
    }

    public String getAFBASENUMBER() {
        return AFBASENUMBER;
    }

    public String getISPAYSI() {
        return ISPAYSI;
    }

    public String getSISTARTMONTY() {
        return SISTARTMONTY;
    }

    public String getSIEXCUTEMONTHS() {
        return SIEXCUTEMONTHS;
    }

    public String getSIBASENUMBER() {
        return SIBASENUMBER;
    }
}
