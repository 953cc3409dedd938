/*
 * Account summary holding name, state, balance, monthly payment, account number, city code and
 * business type as public fields, each with bean accessors. fromJson fills it from an org.json
 * object, and toString prints every field.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;

import java.io.Serializable;

import org.json.JSONObject;

@JsonObject
public class GjjAccountData implements Serializable {

    public String crealname; //名字
    public String cstate; //状态（正常封存）
    public String cbalance; //账户余额
    public String cpay; //月缴额
    public String caccount; //账户号

    public String addressCode; //城市code
    public int businessType; // 业务类型 1-借款  2-贷款


    /**
     * A null argument leaves every field unchanged. Otherwise all seven fields are overwritten:
     * optString turns a missing key into an empty string, and optInt turns a missing or
     * non-numeric businessType into 0. A partial object therefore blanks the other fields rather
     * than keeping their old values.
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            setCaccount(json.optString("caccount"));
            setCbalance(json.optString("cbalance"));
            setCpay(json.optString("cpay"));
            setCrealname(json.optString("crealname"));
            setCstate(json.optString("cstate"));
            setAddressCode(json.optString("addressCode"));
            setBusinessType(json.optInt("businessType"));
        }
    }

    public void setCrealname(String crealname) {
        this.crealname = crealname;
    }

    public void setCstate(String cstate) {
        this.cstate = cstate;
    }

    public void setCbalance(String cbalance) {
        this.cbalance = cbalance;
    }

    public void setCpay(String cpay) {
        this.cpay = cpay;
    }

    public void setCaccount(String caccount) {
        this.caccount = caccount;
    }

    public String getCrealname() {
        return crealname;
    }

    public String getCstate() {
        return cstate;
    }

    public String getCbalance() {
        return cbalance;
    }

    public String getCpay() {
        return cpay;
    }

    public String getCaccount() {
        return caccount;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    /**
     * Quotes each string field but not businessType, and prints a null field as the word null.
     */
    @Override
    public String toString() {
        return "GjjAccountData{" +
                "crealname='" + crealname + '\'' +
                ", cstate='" + cstate + '\'' +
                ", cbalance='" + cbalance + '\'' +
                ", cpay='" + cpay + '\'' +
                ", caccount='" + caccount + '\'' +
                ", addressCode='" + addressCode + '\'' +
                ", businessType=" + businessType +
                '}';
    }
}
