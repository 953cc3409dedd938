/*
 * Shows the loan tab in every debug build, and otherwise only when the saved loan title equals the
 * loan tab title resource; the flag is 1 or 0.
 */
package com.lormevio.nets;

import com.lormevio.util.AppHelper;
import com.lormevio.util.StringUtil;
import com.lormevio.funds.LormevioFund;
import com.gjj.sbgj.R;

public class LoanPageUtil {
    public static boolean isLoanPageShown() {
        return LormevioFund.isDebugBuild() || StringUtil.getResString(R.string.home_tab_title_loan).equals(AppHelper.getUserString("LOAN_PAGE_INFO_TITLE", ""));
    }

    public static int getLoanPageFlag() {
        return isLoanPageShown() ? 1 : 0;
    }
}
