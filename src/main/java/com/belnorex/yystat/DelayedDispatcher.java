/*
 * Holds two main-thread tasks that hand collected data on to YYStatService.startCheck: one does a
 * plain check and the other asks for upload. Both tasks go through sendEvents, which also resets
 * the shared eventCount. The tasks run only when posted to handler.
 */
package com.belnorex.yystat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class DelayedDispatcher {

    Handler handler;
    Runnable delaySaveTask;
    Runnable delayUploadTask;
    int eventCount;
    private Context appContext;

    DelayedDispatcher(Context context) {
        this.eventCount = 0;
        this.handler = new Handler(Looper.getMainLooper());
        // Keeping the application context, not the passed one, lets the tasks outlive an activity.
        this.appContext = context.getApplicationContext();
        this.delaySaveTask = new Runnable() {
            @Override
            public final void run() {
                new StringBuilder("delaySaveRun run->eventCount=").append(eventCount);
                sendEvents(false);
            }
        };
        this.delayUploadTask = new Runnable() {
            @Override
            public final void run() {
                new StringBuilder("delayUploadRun run->eventCount=").append(eventCount);
                sendEvents(true);
            }
        };
    }

    /**
     * The counter is cleared before the check starts, so events that arrive afterwards count
     * toward the next run.
     */
    final void sendEvents(boolean forUpload) {
        eventCount = 0;
        YYStatService.startCheck(appContext, forUpload);
    }
}
