package com.lormevio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** The user's stored messages once the last of them is the text. */
    private List<MessageData> storedUntil(final String phone, final String last) throws Exception {
        AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<MessageData> messages = MessageStore.getInstance(app).getMessages(phone);
                return !messages.isEmpty() && last.equals(messages.get(messages.size() - 1).getContent());
            }
        });
        return MessageStore.getInstance(app).getMessages(phone);
    }

    @Test
    public void launchLogsTheUserInOnTheSocketAndAnAnswerBecomesANotificationThatOpensTheChat() throws Exception {
        MessageArea.Chat chat = AppHost.launchAndConnect(backend, "13900000001");
        JSONObject init = chat.received.get(0);
        assertEquals(4, init.getInt("type"));
        assertEquals("13900000001", init.getString("appUserId"));

        // The app is in the background: home is the top of its task.
        AppHost.topScreen(FundHomeActivity.class);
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
        MessageArea.Chat chat = AppHost.launchAndConnect(backend, phone);
        AppHost.topScreen(MessageTalkActivity.class);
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
        List<MessageData> added = storedUntil(phone, "第二条");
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
        AppHost.startPushService();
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
