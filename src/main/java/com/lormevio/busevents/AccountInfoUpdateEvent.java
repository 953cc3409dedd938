package com.lormevio.busevents;

/**
 * The account info shown on the home screen changed. Has no fields.
 */
public class AccountInfoUpdateEvent {
}
