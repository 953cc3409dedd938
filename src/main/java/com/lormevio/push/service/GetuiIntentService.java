package com.lormevio.push.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lormevio.push.controller.PushController;
import com.lormevio.push.data.PushRecord;
import com.lormevio.push.utils.DeviceInfo;

import org.json.JSONObject;

/**
 * Receives Getui's callbacks: keeps the client id for the login requests, and shows each new
 * pass-through message once, as the Xiaomi and Huawei receivers do.
 */
public class GetuiIntentService extends GTIntentService {
    private static final String TAG = "GetuiIntentService";

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.d(TAG, "client id: " + clientId);
        DeviceInfo.saveGetuiClientId(context, clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        try {
            PushRecord record = new PushRecord();
            record.fromJson(new JSONObject(new String(msg.getPayload(), "UTF-8")));
            PushController control = PushController.getInstance(context);
            if (record.getPushid() != 0 && !control.hasRecord(record)) {
                control.saveRecord(record);
                DeviceInfo.showNotification(context, record);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
