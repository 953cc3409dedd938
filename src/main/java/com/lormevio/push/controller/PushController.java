package com.lormevio.push.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.push.data.PushRecord;

/**
 * Remembers the push records already handled, by push id, so a message delivered again (or by a
 * second channel) is shown only once.
 */
public class PushController {
    private static PushController instance;
    private final SharedPreferences prefs;

    private PushController(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_records", Context.MODE_PRIVATE);
    }

    public static synchronized PushController getInstance(Context context) {
        if (instance == null) {
            instance = new PushController(context);
        }
        return instance;
    }

    public boolean hasRecord(PushRecord record) {
        return prefs.contains(String.valueOf(record.getPushid()));
    }

    public void saveRecord(PushRecord record) {
        prefs.edit().putString(String.valueOf(record.getPushid()), record.toString()).apply();
    }
}
