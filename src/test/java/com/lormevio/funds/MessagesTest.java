package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.stub.MessageArea;
import com.lormevio.stub.StubBackend;
import com.lormevio.ui.customview.BadgeTextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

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

    /** The badge laid over the icon, or null. */
    private static View badge(View icon) {
        ViewGroup frame = (ViewGroup) icon.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeTextView) {
                return frame.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeBadgeShowsAnUnreadMessageAndTheIconOpensBothTabsOfMessages() throws Exception {
        AppHost.launchAndConnect(backend, "13900000011");
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        AppHost.topScreen(FundHomeActivity.class);
        backend.messages.answer("13900000011", "您的问题已处理");
        final View icon = home.findViewById(R.id.iv_home_message);
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View badge = badge(icon);
                return badge != null && badge.getVisibility() == View.VISIBLE;
            }
        }));

        icon.performClick();
        assertEquals(View.INVISIBLE, badge(icon).getVisibility());
        Activity messages = AppHost.next(home, 3000);
        assertTrue(messages instanceof MyMessageActivity);
        View root = messages.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(root, "本月社保已按时缴纳，可在查社保中查看缴费记录")));
        assertTrue(AppHost.texts(root).contains("今年社保缴费基数已调整，新的缴费标准自下月起执行"));

        ((TabLayout) messages.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(root, "新用户办卡首刷礼，限时领取")));
        assertTrue(AppHost.texts(root).contains("社保贷利率限时八折，点击查看详情"));
    }

    @Test
    public void chatSendsTheUsersTextOverTheSocketAndShowsTheSupportsAnswer() throws Exception {
        MessageArea.Chat chat = AppHost.launchAndConnect(backend, "13900000012");
        // The chat's start is its notification, which opens it with this intent.
        Activity talk = AppHost.launch(new Intent(app, MessageTalkActivity.class));
        AppHost.topScreen(MessageTalkActivity.class);
        View root = talk.getWindow().getDecorView();
        TextView input = (TextView) talk.findViewById(R.id.input);
        // No keyboard is up: the emoji and image buttons follow it out of sight.
        assertEquals(View.GONE, talk.findViewById(R.id.msg_emoji).getVisibility());

        talk.findViewById(R.id.send).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());

        // While the user types, the opened chat learns its session from the support's side.
        AppHost.idle(300);
        input.setText("社保卡丢了怎么补办？");
        talk.findViewById(R.id.send).performClick();
        assertEquals("", input.getText().toString());
        assertTrue(AppHost.idleUntil(2000, AppHost.shows(root, "社保卡丢了怎么补办？")));
        final List<JSONObject> received = chat.received;
        assertTrue(AppHost.idleUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return received.get(received.size() - 1).getInt("type") == 8;
            }
        }));
        JSONObject text = received.get(received.size() - 1);
        assertEquals("社保卡丢了怎么补办？", text.getString("content"));
        assertEquals("13900000012", text.getString("appUserId"));
        assertEquals(chat.appSessionId, text.getString("appSessionId"));
        // Only the one text reached the support: the empty one was never sent.
        int texts = 0;
        for (JSONObject message : received) {
            texts += message.getInt("type") == 8 ? 1 : 0;
        }
        assertEquals(1, texts);

        assertTrue(backend.messages.answer("13900000012", "请带身份证到就近网点补办"));
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(root, "请带身份证到就近网点补办")));
        // The chat is in front: the answer raises no notification.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
