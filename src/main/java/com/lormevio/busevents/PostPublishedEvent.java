package com.lormevio.busevents;

/**
 * A forum post was published. Has no fields.
 */
public class PostPublishedEvent {
}
