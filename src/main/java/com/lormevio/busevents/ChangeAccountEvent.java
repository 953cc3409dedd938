package com.lormevio.busevents;

/**
 * The default housing-fund account changed. Without arguments it says only that; businessType is
 * then -1 and the account and city are null.
 */
public class ChangeAccountEvent {

  private int businessType = -1;
  private String accountId;
  private String cityCode;

  public ChangeAccountEvent() {
  }

  public ChangeAccountEvent(int businessType, String accountId, String cityCode) {
    this.businessType = businessType;
    this.accountId = accountId;
    this.cityCode = cityCode;
  }

  public int getBusinessType() {
    return businessType;
  }

  public String getAccountId() {
    return accountId;
  }

  public String getCityCode() {
    return cityCode;
  }
}
