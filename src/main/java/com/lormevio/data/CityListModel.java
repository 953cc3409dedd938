/*
 * Wraps a list of SupportCity.ListEntity items under the field name list.
 */
package com.lormevio.data;

import java.util.List;

public class CityListModel {

    public List<SupportCity.ListEntity> list;
}
