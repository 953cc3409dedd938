package com.lormevio.data;

import java.io.Serializable;

/**
 * A city with its own insurance tax rules; Serializable because the chosen one is returned in a
 * Bundle.
 */
public class InsuranceTaxData implements Serializable {
    public String city;
}
