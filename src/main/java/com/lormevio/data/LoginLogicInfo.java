/*
 * Holds a numeric rs_code and rs_desc text as public fields; rs_code reads 0 until set.
 */
package com.lormevio.data;

public class LoginLogicInfo {
    public int rs_code;
    public String rs_desc;
}
