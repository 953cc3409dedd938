/*
 * Describes one loan-list entry: nine product fields with getter and setter pairs, plus three
 * local fields that are public but have no accessors. The product fields match HomeLoanModel's
 * nine fields by name, though the two classes share no type, so converting between them means
 * copying field by field.
 */
package com.lormevio.data;

public class LoanListItemData {

    public String cprologo;
    public String cproductname;
    public String curl;
    public String cproductpageurl;
    public String capplynum;
    public String cmonthlyrate;
    /**
     * Raw text; nothing here splits it into separate tags.
     */
    public String ctag;
    public String cprodesc;
    public String camountrange;

    /**
     * The three fields from here on have no getters or setters and are reached only as public
     * fields.
     */
    public String identity;// 本地身份信息
    public String describle;// 本地状信息
    /**
     * Held as a string; no time format is parsed or enforced here.
     */
    public String collectTime;// 本地状信息 更新时间

    public String getCprologo() {
        return cprologo;
    }

    public void setCprologo(String cprologo) {
        this.cprologo = cprologo;
    }

    public String getCproductname() {
        return cproductname;
    }

    public void setCproductname(String cproductname) {
        this.cproductname = cproductname;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public String getCproductpageurl() {
        return cproductpageurl;
    }

    public void setCproductpageurl(String cproductpageurl) {
        this.cproductpageurl = cproductpageurl;
    }

    public String getCapplynum() {
        return capplynum;
    }

    public void setCapplynum(String capplynum) {
        this.capplynum = capplynum;
    }

    public String getCmonthlyrate() {
        return cmonthlyrate;
    }

    public void setCmonthlyrate(String cmonthlyrate) {
        this.cmonthlyrate = cmonthlyrate;
    }

    public String getCtag() {
        return ctag;
    }

    public void setCtag(String ctag) {
        this.ctag = ctag;
    }

    public String getCprodesc() {
        return cprodesc;
    }

    public void setCprodesc(String cprodesc) {
        this.cprodesc = cprodesc;
    }

    public String getCamountrange() {
        return camountrange;
    }

    public void setCamountrange(String camountrange) {
        this.camountrange = camountrange;
    }

    /**
     * Lists the nine product fields in declaration order; identity, describle and collectTime are
     * left out, so printed items never show them.
     */
    @Override
    public String toString() {
        return "LoanListItemData{" +
                "cprologo='" + cprologo + '\'' +
                ", cproductname='" + cproductname + '\'' +
                ", curl='" + curl + '\'' +
                ", cproductpageurl='" + cproductpageurl + '\'' +
                ", capplynum='" + capplynum + '\'' +
                ", cmonthlyrate='" + cmonthlyrate + '\'' +
                ", ctag='" + ctag + '\'' +
                ", cprodesc='" + cprodesc + '\'' +
                ", camountrange='" + camountrange + '\'' +
                '}';
    }
}
