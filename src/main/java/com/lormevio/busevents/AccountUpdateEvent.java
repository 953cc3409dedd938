package com.lormevio.busevents;

/**
 * An account's data was updated from the fund centre. Has no fields.
 */
public class AccountUpdateEvent {
}
