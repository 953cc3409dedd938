package com.lormevio.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormevio.funds.GjjQueryDetailActivity;
import com.lormevio.funds.NotificationActivity;
import com.lormevio.util.AppHelper;
import com.gjj.sbgj.R;

import java.util.Date;

/**
 * 到账提醒：NotificationActivity 设置的 GJJ_REMIND 闹钟到点后弹出通知，并排好下个月的提醒
 */
public class DateChangeReceiver extends BroadcastReceiver {
    private static final int REMIND_NOTIFICATION_ID = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("GJJ_REMIND".equals(intent.getAction())) {
            PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, GjjQueryDetailActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(REMIND_NOTIFICATION_ID,
                    AppHelper.buildNotification(context, pi, context.getString(R.string.gjj_account_alert), "今天是您设置的提醒日，快来看看公积金是否已到账"));
            NotificationActivity.scheduleRemindAt(new Date(), context);
        }
    }
}
