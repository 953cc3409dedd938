/*
 * Receives Huawei HMS push callbacks. It stores the device token, turns pass-through payloads into
 * PushRecords and shows each new one once, and dismisses notifications the user opens. Incoming
 * records go through the shared PushController, whose hasRecord and saveRecord calls de-duplicate
 * them, and DeviceInfo renders the notification.
 */
package com.lormevio.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lormevio.push.controller.PushController;
import com.lormevio.push.utils.DeviceInfo;
import com.lormevio.push.data.PushRecord;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONObject;

public class HuaweiPushEventReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // belongId is only logged; the token alone is persisted through DeviceInfo.
        String belongId = extras.getString("belongId");
        String content = "get token and belongId successful, token = " + token + ",belongId = " + belongId;
        DeviceInfo.saveHuaweiToken(context, token);
        Log.d("HuaweiPushEventReceiver",  "contenet:" + content);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            Log.d("HuaweiPushEventReceiver",  "Receive a Push pass-by message： " + content);
            String message = new String(msg, "UTF-8");
            PushRecord pushRecord = new PushRecord();
            // The payload must be a UTF-8 JSON object; any decoding, parsing or handling exception
            // is logged and dropped, and false is returned either way.
            pushRecord.fromJson(new JSONObject(message));
            handlePushRecord(context, pushRecord);
        } catch (Exception e) {
            Log.e("HuaweiPushEventReceiver", e.toString());
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId defaults to 0, which means there is no notification to
            // cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
            Log.d("HuaweiPushEventReceiver", "receive extented notification message: " + content);
        }
        // Called for every event, not just the two handled above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            Log.d("HuaweiPushEventReceiver",  "The current push status： " + (pushState ? "Connected" : "Disconnected"));
        } catch (Exception e) {
            Log.e("HuaweiPushEventReceiver", e.toString());
        }
    }

    public void showNotification(Context context, PushRecord pushRecord){
        Log.i("HuaweiPushEventReceiver", "showNotification");
        DeviceInfo.showNotification(context, pushRecord);
    }

    public void handlePushRecord(Context context, PushRecord pushRecord){
        Log.d("HuaweiPushEventReceiver", "on push msg received.");
        Log.v("HuaweiPushEventReceiver", "record:" + pushRecord.toString());
        PushController control = PushController.getInstance(context);
        if (control != null) {
            // A push id of 0 marks a record without an id, which is logged and dropped.
            if (pushRecord.getPushid() == 0) {
                Log.e("HuaweiPushEventReceiver", "push id is null");
            } else if (!control.hasRecord(pushRecord)){
                // Saving before showing means a later delivery of the same record is found by
                // hasRecord and is not shown again.
                control.saveRecord(pushRecord);
                showNotification(context, pushRecord);
            }
        }
    }
}
