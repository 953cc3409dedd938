package com.lormevio.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.busevents.LogoutEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.RequestMsg;
import com.lormevio.funds.FundsBaseActivity;
import com.lormevio.stub.StubBackend;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientHolderTest {

    private FundsBaseActivity activity;
    private StubBackend backend;
    private HttpServer server;
    private volatile String reply;
    private final List<Object> logouts = new ArrayList<>();

    @Before
    public void setUp() {
        AppHelper.saveUserString("SOURCE", "20002");
        AppHelper.saveUserString("PARAMS_USER_CITYCODE", "110100");
        AppHelper.saveUserString("appId", "app1");
        AppHelper.saveUserString("accessToken", "tok1");
        activity = Robolectric.buildActivity(FundsBaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
        if (server != null) server.stop(0);
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts.add(event);
    }

    private static List<String> form(Request request, String name) throws Exception {
        Buffer body = new Buffer();
        request.body().writeTo(body);
        List<String> values = new ArrayList<>();
        for (String pair : body.readUtf8().split("&")) {
            if (pair.startsWith(name + "=")) values.add(URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8"));
        }
        return values;
    }

    /** Posts through HttpClientHolder and runs the main looper until the listener has the reply. */
    private RequestMsg post(String url) throws Exception {
        final RequestMsg[] got = new RequestMsg[1];
        HttpClientHolder.postForm(activity, url, new FormEncodingBuilder().add("k", "v"), new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                // Login handling runs before the listener.
                msg.setResultStr(msg.getResultStr() + "|appId=" + AppHelper.getUserString("appId"));
                got[0] = msg;
            }
        });
        assertTrue(AppHost.idleUntil(10000, () -> got[0] != null));
        return got[0];
    }

    private String replyServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gjj/accountList.go";
    }

    @Test
    public void formRequestAddsCommonParams() throws Exception {
        Request request = HttpClientHolder.buildFormRequest("http://h/a.go", new FormEncodingBuilder().add("k", "v"));
        assertEquals("http://h/a.go", request.urlString());
        assertEquals(List.of("v"), form(request, "k"));
        assertEquals(List.of("1.0"), form(request, "releaseVersion"));
        assertEquals(List.of("20002"), form(request, "source"));
        assertEquals(List.of("110100"), form(request, "addressCode"));
        assertEquals(List.of("app1"), form(request, "appId"));
        assertEquals(List.of("tok1"), form(request, "accessToken"));

        // Credentials go only as a pair; a null form still gets the common fields.
        AppHelper.saveUserString("accessToken", "");
        Request anonymous = HttpClientHolder.buildFormRequest("http://h/a.go", null);
        assertEquals(List.of("20002"), form(anonymous, "source"));
        assertEquals(List.of(), form(anonymous, "appId"));
        assertEquals(List.of(), form(anonymous, "accessToken"));
    }

    @Test
    public void callersAddressCodeIsNotReplaced() throws Exception {
        Request request = HttpClientHolder.buildFormRequest("http://h/a.go",
                new FormEncodingBuilder().add("addressCode", "310100"));
        assertEquals(List.of("310100"), form(request, "addressCode"));
    }

    @Test
    public void postDeliversParsedReplyOnMainThread() throws Exception {
        backend = AppHost.startBackend();
        RequestMsg msg = post(AppConfig.getInstance().getConfigUrl());
        assertEquals(1, msg.getCode());
        assertNotNull(msg.getResult().getJSONObject("results").getJSONObject("tabConfig"));
        assertTrue(msg.getResultStr().startsWith("{"));
        assertTrue(backend.requests.contains("/gjj/appConfig.go"));
        assertEquals("app1", AppHelper.getUserString("appId"));
    }

    @Test
    public void loginExpiredCodesClearLoginBeforeListener() throws Exception {
        String url = replyServer();
        EventBus.getInstance().register(this);
        try {
            for (int code : new int[]{9009, 10001}) {
                reply = "{\"code\":" + code + ",\"desc\":\"x\"}";
                assertEquals(code, post(url).getCode());
                assertEquals("app1", AppHelper.getUserString("appId"));
            }
            assertEquals(0, logouts.size());

            reply = "{\"code\":10000,\"desc\":\"请重新登录\"}";
            RequestMsg msg = post(url);
            assertEquals(10000, msg.getCode());
            assertTrue(msg.getResultStr().endsWith("|appId="));
            assertEquals("", AppHelper.getUserString("accessToken"));
            assertEquals(1, logouts.size());
            assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
            AppHost.idle(100);
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        } finally {
            EventBus.getInstance().unregister(this);
        }
    }

    @Test
    public void failureOrUnreadableReplyGivesCodeMinusOne() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String friendly = activity.getString(R.string.gjj_friendly_error_toast);
        RequestMsg refused = post("http://127.0.0.1:" + closedPort + "/gjj/appConfig.go");
        assertEquals(-1, refused.getCode());
        assertEquals(friendly, refused.getDesc());

        reply = "<html>oops</html>";
        RequestMsg garbled = post(replyServer());
        assertEquals(-1, garbled.getCode());
        assertEquals(friendly, garbled.getDesc());
    }
}
