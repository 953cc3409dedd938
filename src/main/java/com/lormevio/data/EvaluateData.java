/*
 * Holds evaluation texts as a plain string array.
 */
package com.lormevio.data;

public class EvaluateData {

    public String[] evaluation;
}
