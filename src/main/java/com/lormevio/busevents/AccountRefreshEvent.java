package com.lormevio.busevents;

/**
 * The account list should be loaded again. Has no fields.
 */
public class AccountRefreshEvent {
}
