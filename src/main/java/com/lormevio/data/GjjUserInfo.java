/*
 * Plain holder of five public user fields; ISETPASS is an int and the rest are strings.
 */
package com.lormevio.data;

public class GjjUserInfo {

    public String UGCCNICKID;
    public String CICON;
    public String CREALNAME;
    public int ISETPASS;
    public String CMOBILENO;


}
