/*
 * Wraps a single public ArrayList of CalcGuideItemData entries, null until assigned.
 */
package com.lormevio.data;

import java.util.ArrayList;

public class GuideDetailsModel {

    public ArrayList<CalcGuideItemData> data;
}
