/*
 * Binds one payment record row with three parts. The title holds the payment kind and amount, with
 * the kind label highlighted. Below it are the formatted date and a status text. A record whose
 * server status is pending payment shows as paid and awaiting processing when a success marker for
 * its record id exists in stored user settings.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormevio.data.PaymentRecordData;
import com.lormevio.funds.LormevioFund;
import com.lormevio.util.AppHelper;
import com.lormevio.util.DateFormatter;
import com.lormevio.util.NumberUtil;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.util.Locale;

/**
 * @see PaymentRecordData
 */
public class PaymentRecordAdapter extends BaseListAdapter<PaymentRecordData> {
    public PaymentRecordAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(int position, ViewHolder holder, PaymentRecordData data) {
        TextView tvTitle = (TextView) holder.findView(R.id.tv_payment_type_title);
        String paymentType;
        // ISPAYAF is checked before ISPAYSI, so a record with both flags set to 1 gets the first
        // label; with neither flag set, a generic amount label is used.
        if (data.ISPAYAF == 1) {
            paymentType = "公积金缴存：";
        } else if (data.ISPAYSI == 1) {
            paymentType = "社保缴存：";
        } else {
            paymentType = "缴存金额：";
        }

        // %1s and %2s are %s conversions with widths 1 and 2, padding shorter values. An AMOUNT of
        // "300" gives the label, three spaces, then "300元".
        String titleText = String.format(Locale.US, "%1s   %2s元", paymentType, data.AMOUNT);
        // Only the label part, from 0 to its length, is colored, which leaves the amount in the
        // default color.
        SpannableStringBuilder ssb = StringUtil.highlightRange(LormevioFund.getAppContext(), titleText, 0, paymentType.length(), R.color.black_212121, -1);
        tvTitle.setText(ssb);

        // Uses 0 as the default when ADDDATE cannot be parsed as a long.
        long date = NumberUtil.parseLongOrDefault(data.ADDDATE, 0L);
        holder.setText2(R.id.tv_payment_record_date, DateFormatter.formatDate(date));

        String statusName;
        if ("待支付".equals(data.CURRENTSTATUSNAME)) {
            //检查是否存在支付成功记录
            String recordId = AppHelper.getUserString("LOCAL_SUCCESS_RECORD_ID_" + data.RECORDID);
            if (!TextUtils.isEmpty(recordId)) {
                statusName = "支付完成待处理";
            } else {
                statusName = data.CURRENTSTATUSNAME;
            }
        } else {
            statusName = data.CURRENTSTATUSNAME;
        }
        holder.setText2(R.id.tv_payment_record_status, statusName);
    }
}
