/*
 * Marker type with no fields; its class is its only content.
 */
package com.lormevio.busevents;

public class StepFinishEvent {
}
