package com.lormevio.busevents;

/**
 * A housing-fund or social-security account was logged in. Has no fields.
 */
public class LoginSuccessEvent {
}
