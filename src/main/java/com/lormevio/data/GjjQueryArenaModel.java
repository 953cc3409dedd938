/*
 * Holds a float percentage that reads -1 until setPercentage replaces it.
 */
package com.lormevio.data;

public class GjjQueryArenaModel {
    private float percentage = -1;

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
