package com.lormevio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.funds.FundHomeActivity;
import com.lormevio.funds.MessageTalkActivity;
import com.lormevio.push.data.MessageData;
import com.lormevio.push.store.MessageStore;
import com.lormevio.stub.MessageArea;
import com.lormevio.stub.StubBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CyPushServiceTest {

    private StubBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The app's task as a phone reports it, with this screen on top. */
    private void topScreen(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The user's launch, as far as the support's side of the chat. */
    private MessageArea.Chat launchAndConnect(final String phone) throws Exception {
        AppHost.login(backend, phone);
        startPushService();
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.messages.chat(phone) != null;
            }
        }));
        return backend.messages.chat(phone);
    }

    /**
     * The launch as far as the push service: the splash fetches the app config and starts it with
     * its websocket address, which the host runs as the system would; two seconds after the start
     * the app asks the service to log its user in.
     */
    private void startPushService() throws Exception {
        AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        final Intent[] service = new Intent[1];
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent started; service[0] == null && (started = shadowOf(app).getNextStartedService()) != null; ) {
                    if (started.getComponent().getClassName().equals(CyPushService.class.getName())) {
                        service[0] = started;
                    }
                }
                return service[0] != null;
            }
        }));
        Robolectric.buildService(CyPushService.class, service[0]).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private List<MessageData> stored(final String phone, final int count) throws Exception {
        AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessageStore.getInstance(app).getMessages(phone).size() >= count;
            }
        });
        return MessageStore.getInstance(app).getMessages(phone);
    }

    @Test
    public void launchLogsTheUserInOnTheSocketAndAnAnswerBecomesANotificationThatOpensTheChat() throws Exception {
        MessageArea.Chat chat = launchAndConnect("13900000001");
        JSONObject init = chat.received.get(0);
        assertEquals(4, init.getInt("type"));
        assertEquals("13900000001", init.getString("appUserId"));

        // The app is in the background: home is the top of its task.
        topScreen(FundHomeActivity.class);
        assertTrue(backend.messages.answer("13900000001", "您好，社保卡补办请带身份证到网点"));
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(notifications).getAllNotifications().isEmpty();
            }
        }));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("客服消息", shadowOf(notification).getContentTitle().toString());
        // It goes to a channel of the app's, without which Android 8 and later show nothing.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals("您好，社保卡补办请带身份证到网点", shadowOf(notification).getContentText().toString());

        // A tap on the notification opens the chat, which shows the answer and clears the notification.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        Activity talk = AppHost.launch(tapped);
        assertTrue(talk instanceof MessageTalkActivity);
        RecyclerView list = (RecyclerView) talk.findViewById(R.id.recylerview);
        AppHost.idle(300);
        assertTrue(AppHost.texts(list).contains("您好，社保卡补办请带身份证到网点"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** The last message the support's side received once it is of the type. */
    private JSONObject lastReceived(final MessageArea.Chat chat, final int type) throws Exception {
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return chat.received.get(chat.received.size() - 1).getInt("type") == type;
            }
        }));
        return chat.received.get(chat.received.size() - 1);
    }

    @Test
    public void messageTypesOfTheSocket() throws Exception {
        String phone = "13900000002";
        MessageArea.Chat chat = launchAndConnect(phone);
        topScreen(MessageTalkActivity.class);
        Intent talkPage = new Intent("com.lormevio.push.ACTION_MSG_ONTALKPAGE").setPackage(app.getPackageName());
        int stored = MessageStore.getInstance(app).getMessages(phone).size();

        // 7, the chat opened, before the session is known; the answer (6) updates the session only.
        app.sendBroadcast(talkPage);
        assertFalse(lastReceived(chat, 7).has("appSessionId"));
        AppHost.idle(300);
        assertEquals(stored, MessageStore.getInstance(app).getMessages(phone).size());
        app.sendBroadcast(talkPage);
        AppHost.idle(300);
        assertEquals(chat.appSessionId, lastReceived(chat, 7).getString("appSessionId"));

        // 8, the support's texts: stored for the user as the service's (view type 1) after at most
        // one time row for their minute, and not notified while the chat is in front.
        backend.messages.answer(phone, "第一条");
        backend.messages.answer(phone, "第二条");
        List<MessageData> added = stored(phone, stored + 2);
        added = added.subList(stored, added.size());
        assertTrue(added.size() == 2 || added.size() == 3 && added.get(0).getViewType() == 0);
        MessageData first = added.get(added.size() - 2);
        assertEquals("第一条", first.getContent());
        assertEquals(1, first.getViewType());
        assertEquals(phone, first.getAppUserId());
        assertEquals("第二条", added.get(added.size() - 1).getContent());
        MessageData minute = new MessageData();
        minute.setTimemillis(System.currentTimeMillis() / 1000);
        assertTrue(MessageStore.getInstance(app).containsTime(minute));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // The account left: the socket closes.
        app.sendBroadcast(new Intent("com.lormevio.push.ACCOUT_EXIT").setPackage(app.getPackageName()));
        final MessageArea.Chat closing = chat;
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !closing.connected();
            }
        }));
    }

    @Test
    public void withoutALoggedInUserTheSocketIsNotLoggedInAndATextIsRefused() throws Exception {
        startPushService();
        app.sendBroadcast(new Intent("com.lormevio.push.ACTION_MSG_SEND").setPackage(app.getPackageName())
                .putExtra("PARAMS_SENDSTR", "{\"type\":8,\"content\":\"在吗\"}"));
        AppHost.idle(300);
        boolean refused = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            refused |= "com.lormevio.push.ACTION_MSG_UNCONNECTED".equals(sent.getAction());
        }
        assertTrue(refused);
    }
}
