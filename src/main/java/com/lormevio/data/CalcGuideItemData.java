/*
 * Serializable calculator entry holding a link and a display name as public strings.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 * 计算器属性
 *
 */
public class CalcGuideItemData implements Serializable {

    public String llink;      //计算器链接
    public String lname;      //名称
}
