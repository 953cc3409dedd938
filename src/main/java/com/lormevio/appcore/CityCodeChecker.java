/*
 * Checks whether a code string exactly equals one of four fixed codes. Null or any other string
 * returns false, because equals is called on the constants.
 */
package com.lormevio.appcore;

public class CityCodeChecker {

    private static final String[] cityCodes = {"021", "0571", "010", "0755"};

    public static boolean isCityCode(String cityCode) {
        boolean flag = false;
        for (String code : cityCodes) {
            if (code.equals(cityCode)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
