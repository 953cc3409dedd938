package com.lormevio.busevents;

/**
 * A housing-fund account was logged in; both values are passed on to the web page as they are.
 */
public class GjjLoginEvent {

  private String accountId;
  private int status;

  public GjjLoginEvent(String accountId, int status) {
    this.accountId = accountId;
    this.status = status;
  }

  public String getAccountId() {
    return accountId;
  }

  public int getStatus() {
    return status;
  }
}
