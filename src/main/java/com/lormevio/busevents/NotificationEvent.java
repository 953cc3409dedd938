package com.lormevio.busevents;

/**
 * Tells waiting screens that the user has logged in. Has no fields.
 */
public class NotificationEvent {
}
