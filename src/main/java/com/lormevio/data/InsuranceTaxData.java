package com.lormevio.data;

import java.io.Serializable;

/**
 * A city with its own insurance tax rules: the shares of the base that a person pays, as
 * fractions ("0.08"). Serializable because the chosen one is returned in a Bundle.
 */
public class InsuranceTaxData implements Serializable {
    public String city;
    public double pensionrate;
    public double medicalrate;
    public double unemploymentrate;
    public double fundrate;
}
