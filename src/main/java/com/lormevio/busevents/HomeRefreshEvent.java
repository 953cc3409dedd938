package com.lormevio.busevents;

/**
 * The home screen should load its data again. Has no fields.
 */
public class HomeRefreshEvent {
}
