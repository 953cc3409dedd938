package com.belnorex.yystat;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.belnorex.yystat.a.BaseData;
import com.belnorex.yystat.a.DCData;
import com.belnorex.yystat.a.Event;
import com.belnorex.yystat.a.History;
import com.lormevio.util.AppConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Works off the statistics requests one at a time: keeps the pending events and page visits in the
 * data file and uploads that file when asked.
 */
public class YYStatService extends IntentService {
    private static DelayedDispatcher dispatcher;

    public YYStatService() {
        super("YYStatService");
    }

    static void startInit(Context context, BaseData baseData) {
        context.startService(new Intent(context, YYStatService.class).putExtra("action", "init").putExtra("baseData", baseData));
    }

    static void startEvent(Context context, String eventId, String tag) {
        context.startService(new Intent(context, YYStatService.class).putExtra("action", "event")
                .putExtra("eventId", eventId).putExtra("tag", tag).putExtra("time", System.currentTimeMillis()));
    }

    static void startHistory(Context context, String page, boolean enter) {
        context.startService(new Intent(context, YYStatService.class).putExtra("action", "history")
                .putExtra("page", page).putExtra("enter", enter).putExtra("time", System.currentTimeMillis()));
    }

    static void startCheck(Context context, boolean forUpload) {
        context.startService(new Intent(context, YYStatService.class).putExtra("action", "check").putExtra("forUpload", forUpload));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("action");
        DataFile dataFile = DataFile.InstanceHolder.instance;
        File file = new File(getFilesDir(), "yystat.dat");
        if ("init".equals(action)) {
            DCData data = DataFile.load(file);
            if (data == null) {
                data = new DCData();
            }
            data.baseData = (BaseData) intent.getSerializableExtra("baseData");
            dataFile.bind(data, file);
            dataFile.save();
            return;
        }
        if (dataFile.data == null) {
            DCData data = DataFile.load(file);
            if (data == null) {
                return;
            }
            dataFile.bind(data, file);
        }
        DCData data = dataFile.data;
        long time = intent.getLongExtra("time", 0);
        if ("event".equals(action)) {
            if (data.events == null) {
                data.events = new ArrayList<>();
            }
            data.events.add(new Event(intent.getStringExtra("eventId"), time, intent.getStringExtra("tag")));
            scheduleSave();
        } else if ("history".equals(action)) {
            addHistory(data, intent.getStringExtra("page"), intent.getBooleanExtra("enter", true), time);
            scheduleSave();
        } else if ("check".equals(action)) {
            dataFile.save();
            if (intent.getBooleanExtra("forUpload", false) && (data.events != null || data.histories != null)) {
                upload(dataFile);
            }
        }
    }

    /**
     * Saves after a quiet second instead of on every event.
     */
    private void scheduleSave() {
        if (dispatcher == null) {
            dispatcher = new DelayedDispatcher(this);
        }
        dispatcher.eventCount++;
        dispatcher.handler.removeCallbacks(dispatcher.delaySaveTask);
        dispatcher.handler.postDelayed(dispatcher.delaySaveTask, 1000);
    }

    /**
     * An exit closes the open visit of the same page; one with no open visit is kept on its own.
     */
    private static void addHistory(DCData data, String page, boolean enter, long time) {
        if (data.histories == null) {
            data.histories = new ArrayList<>();
        }
        if (enter) {
            data.histories.add(new History(page, time));
            return;
        }
        for (int i = data.histories.size() - 1; i >= 0; i--) {
            History h = data.histories.get(i);
            if (h.exitTime == -1 && h.page != null && h.page.equals(page)) {
                h.exitTime = time;
                return;
            }
        }
        data.histories.add(new History(page, time, (byte) 0));
    }

    /**
     * Sends the data file to the app's own backend (its domain setting); after a successful
     * upload the sent events and visits are dropped.
     */
    private static void upload(DataFile dataFile) {
        try {
            MultipartUploader uploader = new MultipartUploader(AppConfig.getBaseUrl() + "/yystat/upload", "UTF-8");
            uploader.addFile("file", dataFile.file);
            uploader.finish();
            dataFile.data.events = null;
            dataFile.data.histories = null;
            dataFile.save();
        } catch (Exception ignore) {
        }
    }
}
