/*
 * Handles the push broadcast for a new chat message. Unless the chat screen is already on top, it
 * posts a system notification that opens that screen and signals the rest of the app through the
 * event bus. The received MessageData must carry non-empty content, and any exception along the
 * way is logged and the broadcast is dropped.
 */
package com.lormevio.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.busevents.MessageEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.log.Logger;
import com.lormevio.funds.MessageTalkActivity;
import com.lormevio.push.data.MessageData;
import com.lormevio.util.AppHelper;

import java.util.List;

public class LormevioMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.lormevio.push.ACTION_MSG_RECEVIED")) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            try {
                // Only the single frontmost task is requested; if the list comes back empty,
                // get(0) throws and the catch block logs it.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
                MessageData message = (MessageData) intent.getSerializableExtra("PARAMS_SENDSTR");
                if (message != null && !TextUtils.isEmpty(message.getContent())) {
                    Logger.info("receive push msg: " + message.toString());
                    // The check is a substring match on the top activity's class name. When the
                    // chat screen is visible, both the notification and the bus event are skipped.
                    if (!componentInfo.getClassName().contains(MessageTalkActivity.class.getName())) {
                        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MessageTalkActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        Notification notification = AppHelper.buildNotification(context, pi, "客服消息", message.getContent());
                        // Type 9 always uses id 9, so each new one replaces the previous
                        // notification. Other types use the timestamp cast to int, which keeps its
                        // low 32 bits, so separate messages stack.
                        if (message.getType() == 9) {
                            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(9, notification);
                        } else {
                            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                                    .notify((int) message.getTimemillis(), notification);
                        }
                        EventBus.getInstance().post(new MessageEvent(1));
                    }
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }
}
