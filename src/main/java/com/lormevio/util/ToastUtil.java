/*
 * Shows a short toast from a string resource through the app-wide context.
 */
package com.lormevio.util;

import android.widget.Toast;

import com.lormevio.funds.LormevioFund;

public class ToastUtil {

    public static void showToast(int strId) {
        Toast.makeText(LormevioFund.getAppContext(), strId, Toast.LENGTH_SHORT).show();
    }
}
