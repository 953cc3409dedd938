/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.lormevio.data;

public class EmptyModel {
}
