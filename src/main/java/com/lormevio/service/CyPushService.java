/*
 * Runs one WebSocket chat session between the app and an online service endpoint, and bridges it
 * to the rest of the app through package-scoped broadcasts. Callers start the service with
 * start(), which stores the endpoint URL, then send ACTION_MSG_INITIAL with the user JSON;
 * initMessages connects if needed, and sendConnectMessage sends a type-4 greeting that moves the
 * state to INITIALED. ACTION_MSG_SEND payloads go out only once the state is INITIALED, carrying
 * the session ids that incoming messages merged into sessionData. Incoming messages are stored in
 * MessageStore with a time row and rebroadcast, and a disconnect or connect error retries after 60
 * seconds.
 */
package com.lormevio.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;
import com.lormevio.push.LormevioPushManager;
import com.lormevio.push.data.MessageData;
import com.lormevio.push.store.MessageStore;
import com.lormevio.push.utils.DeviceInfo;
import com.lormevio.push.util.PushLogger;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class CyPushService extends Service {
    private static final String TAG = "CyPushService";
    /**
     * Read once when the class loads; it only controls PushLogger output.
     */
    private static final boolean debug = LormevioPushManager.pushEnabled;
    private PushLogger logger;
    private MessageStore messageStore;
    /**
     * connect() runs the handshake on this single thread and waits on its Future, so the caller's
     * thread is held until the handshake finishes or fails.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private WebSocket webSocket;
    /**
     * Static, so the state outlives one service instance within the process. It goes from
     * CONNECTING (onCreate) to CONNECTED (handshake) to INITIALED (greeting sent), and to
     * DISCONNECTED, CONNECT_ERROR or INITIAL_FAILED on a close, an exception or a failed greeting.
     */
    private static ConnectionState connectionState;
    /**
     * Built on the thread that creates the service, which is the main thread, so scheduled
     * reconnects call connect() there.
     */
    private Handler handler = new Handler();
    //通过广播传入的用户信息
    private static JSONObject userInfo;
    //第一个用户发过来的信息
    private MessageData sessionData;
    /**
     * Preference key under which onStartCommand saves the endpoint URL and connect() reads it
     * back.
     */
    private final String chatUrlKey = "sp_key_chat_url";
    private String serviceUrl;
    private String lastAppUserId;

    /**
     * The URL travels as an extra; onStartCommand saves it only when it is non-empty, so calling
     * start with null keeps the URL stored earlier.
     */
    public static void start(Context context, String onlineServiceUrl) {
        Intent intent = new Intent(context, CyPushService.class);
        intent.putExtra("intent_key_online_service_url", onlineServiceUrl);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger = new PushLogger(debug, "CyPushService");
        logger.info("CyPushService#onCreate");
        connectionState = ConnectionState.CONNECTING;
        messageStore = MessageStore.getInstance(this);
        // All actions share one receiver; outgoing broadcasts set the package so they reach only
        // this app's receivers.
        IntentFilter filter = new IntentFilter("com.lormevio.push.ACTION_MSG_SEND");
        filter.addAction("com.lormevio.push.ACTION_MSG_INITIAL");
        filter.addAction("com.lormevio.push.ACTION_MSG_RECEVIED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.lormevio.push.ACTION_MSG_ONTALKPAGE");
        filter.addAction("com.lormevio.push.ACCOUT_EXIT");
        // From API 33 a receiver must state whether it is exported; RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.debug("onStartCommand");

        // The intent is null when the system restarts the service, and then serviceUrl keeps its
        // previous value.
        if (intent != null) {
            serviceUrl = intent.getStringExtra("intent_key_online_service_url");
        }

        if (!TextUtils.isEmpty(serviceUrl)) {
            DeviceInfo.setString(this, chatUrlKey, serviceUrl);
        }

        // Starting the service does not connect; the socket opens only after user info arrives
        // through ACTION_MSG_INITIAL.
        return super.onStartCommand(intent, flags, startId);
    }

    private void connect() {
        try {
            logger.debug("connect websocket!");

            // With no user info there is nothing to greet the server with. Returning here
            // schedules no reconnect, so a retry chain ends at this point.
            if (userInfo == null) {
                logger.debug("用户信息为空，return!");
                return;
            }

            //打开链接
            WebSocketFactory factory = new WebSocketFactory();

            // Falls back to the built-in endpoint both when no URL was ever stored and when an
            // empty one was stored.
            String chatUrl = DeviceInfo.getString(this, chatUrlKey, "ws://203.0.113.10:28088/gjjadmin/chatroom");
            if (TextUtils.isEmpty(chatUrl)) {
                //如果为空，使用默认的url
                chatUrl = "ws://203.0.113.10:28088/gjjadmin/chatroom";
            }

            logger.info("online service url: " + chatUrl);
            // The second argument is the connect timeout in milliseconds, here 5 seconds.
            webSocket = factory.createSocket(chatUrl, 5000);
            webSocket.addListener(new WebSocketAdapter() {
                @Override
                public void onTextMessage(WebSocket websocket, String text) throws Exception {
                    super.onTextMessage(websocket, text);
                    logger.info("receive a text message." + text);
                    try {
                        if (!isJsonObject(text)) {
                            logger.info("不是合法的json字符串");
                            return;
                        }

                        MessageData data = new MessageData();
                        data.setViewType(1);
                        data.fromJson(new JSONObject(text));
                        data.setAppUserId(sessionData.getAppUserId());
                        data.setTimemillis(System.currentTimeMillis() / 1000);
                        // Type 6 only refreshes appSessionId and servicerId on an existing
                        // session; it is neither stored nor broadcast.
                        if (data.getType() == 6) {//更新会话信息
                            JSONObject obj = new JSONObject(text);
                            if (sessionData != null) {
                                sessionData.setAppSessionId((obj.optString("appSessionId")));
                                sessionData.setServicerId(obj.optString("servicerId"));
                            }
                        } else {
                            // When no session exists, the first message with an appSessionId
                            // becomes the session. Otherwise each non-empty id overwrites the held
                            // one: a session with appSessionId a that receives appSessionId b and
                            // an empty servicerId ends with b and keeps its old servicerId.
                            if (sessionData == null && !TextUtils.isEmpty(data.getAppSessionId())) {
                                sessionData = data;
                            } else {
                                if (!TextUtils.isEmpty(data.getAppSessionId())) {
                                    sessionData.setAppSessionId(data.getAppSessionId());
                                }
                                if (!TextUtils.isEmpty(data.getUserSessionId())) {
                                    sessionData.setUserSessionId(data.getUserSessionId());
                                }
                                if (!TextUtils.isEmpty(data.getSessionId())) {
                                    sessionData.setSessionId(data.getSessionId());
                                }
                                if (!TextUtils.isEmpty(data.getServicerId())) {
                                    sessionData.setServicerId(data.getServicerId());
                                }
                            }

                            //显示传送的时间
                            MessageData timeData = new MessageData();
                            timeData.setViewType(0);
                            timeData.setTimemillis(System.currentTimeMillis() / 1000);
                            // The time row (viewType 0, current epoch seconds) is stored and
                            // broadcast only when MessageStore does not already report a matching
                            // time, and before the message itself, so listeners see it first.
                            if (!messageStore.containsTime(timeData)) {
                                logger.info("time not exists");
                                messageStore.save(timeData);
                                Intent timeintent = new Intent("com.lormevio.push.ACTION_MSG_RECEVIED");
                                timeintent.putExtra("PARAMS_SENDSTR", timeData);
                                timeintent.setPackage(getPackageName());
                                sendBroadcast(timeintent);
                            } else {
                                logger.info("time exists");
                            }

                            // Each message other than type 6 is saved and then broadcast with the
                            // MessageData under PARAMS_SENDSTR.
                            messageStore.save(data);
                            Intent intent = new Intent("com.lormevio.push.ACTION_MSG_RECEVIED");
                            intent.putExtra("PARAMS_SENDSTR", data);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                        }
                    } catch (JSONException ex) {
                        Log.e(TAG, ex.toString());
                    }
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                    super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                    // Besides the 60-second retry, the DISCONNECTED state lets a later
                    // CONNECTIVITY_CHANGE reconnect at once.
                    connectionState = ConnectionState.DISCONNECTED;
                    scheduleReconnect();
                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    super.onConnected(websocket, headers);
                    Intent intent = new Intent("com.lormevio.push.ACTION_MSG_CONNECTED");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    // CONNECTED is set after the broadcast. When the session's appUserId matches
                    // userInfo's phone, initMessages sees CONNECTED and the same user, skips
                    // connect() and sends the greeting.
                    connectionState = ConnectionState.CONNECTED;
                    if (sessionData != null && !TextUtils.isEmpty(sessionData.getAppUserId())) {
                        initMessages();
                    }
                }

                @Override
                public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
                    super.onSendError(websocket, cause, frame);
                    // Listeners learn of a failed send only through this broadcast; the frame is
                    // not resent.
                    Intent intent = new Intent("com.lormevio.push.ACTION_MSG_SEND_FAILED");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }

                @Override
                public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
                    super.onStateChanged(websocket, newState);
                }

            });
            //打开链接
            webSocket.setPingInterval(60000L);
            // get() blocks until the handshake completes, and a handshake failure surfaces as
            // ExecutionException.
            webSocket.connect(executor).get();

        } catch (IOException ex) {
            Log.e(TAG, ex.toString());
            // Each failure path records CONNECT_ERROR and schedules one retry 60 seconds later.
            connectionState = ConnectionState.CONNECT_ERROR;
            scheduleReconnect();
        } catch (ExecutionException ex) {
            Log.e(TAG, ex.toString());
            connectionState = ConnectionState.CONNECT_ERROR;
            scheduleReconnect();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            connectionState = ConnectionState.CONNECT_ERROR;
            scheduleReconnect();
        }
    }

    /**
     * A shape check, not a parse: the string must be non-blank, start with { and end with }. The
     * start and end are tested on the untrimmed text, so {} passes but the same text with a
     * leading space fails.
     */
    private boolean isJsonObject(String response) {
        return
                response != null
                        && !response.trim().isEmpty()
                        && response.startsWith("{")
                        && response.endsWith("}");
    }

    /**
     * Sends a type-7 notice with the session's nickname, user id and appSessionId. gjjPosition and
     * locCity are added only when non-empty, and nothing is sent while no session exists.
     */
    private void sendTalkPageMessage() {
        try {
            if (sessionData != null) {
                JSONObject obj = new JSONObject();
                obj.put("nickname", sessionData.getNickname());
                obj.put("source", "1");
                obj.put("type", "7");
                obj.put("appUserId", sessionData.getAppUserId());
                obj.put("appSessionId", sessionData.getAppSessionId());
                if (!TextUtils.isEmpty(sessionData.getGjjPosition())) {
                    obj.put("gjjPosition", sessionData.getGjjPosition());
                }
                if (!TextUtils.isEmpty(sessionData.getLocCity())) {
                    obj.put("locCity", sessionData.getLocCity());
                }
                webSocket.sendText(obj.toString());
                logger.info("doOnTalkPage:" + obj.toString());
            } else
                logger.info("用户信息为null");
        } catch (JSONException ex) {
            Log.e(TAG, ex.toString());
        }
    }

    //重新连接
    private void scheduleReconnect() {
        logger.info("reConnect");
        // Each call posts its own delayed task, so several failures in a row queue several connect
        // attempts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CyPushService.this.connect();
            }
        }, 60 * 1000);
    }

    /**
     * Copies gjjPosition and locCity from userInfo into the session first, so later sends and the
     * talk-page notice carry them.
     */
    private void initMessages() {
        try {
            logger.info("doMsgInitial");
            if (!TextUtils.isEmpty(userInfo.optString("gjjPosition")) && sessionData != null)
                sessionData.setGjjPosition(userInfo.optString("gjjPosition"));
            if (!TextUtils.isEmpty(userInfo.optString("locCity")) && sessionData != null)
                sessionData.setLocCity(userInfo.optString("locCity"));


            // The same user is already greeted on a live connection, so there is nothing to do.
            if (ConnectionState.INITIALED == connectionState && sessionData.getAppUserId().equals(userInfo.optString("phone"))) {
                logger.debug("同一个用户,已连接上,不重连.");
                return;
            }

            // Connects when the state is neither CONNECTED nor INITIALED, or when the user
            // changed. For example, in CONNECTING with no session the first operand is true, the
            // second is never evaluated, and connect() runs before the greeting is tried.
            if ((ConnectionState.INITIALED != connectionState && ConnectionState.CONNECTED != connectionState)
                    || !sessionData.getAppUserId().equals(userInfo.optString("phone"))) {
                connect();
            }

            // Sends the greeting whenever the state is not INITIALED, whether or not connect()
            // just ran.
            if (connectionState != ConnectionState.INITIALED) { //没有初始化
                sendConnectMessage();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            // Any exception here, for example from a null session or user, ends in CONNECT_ERROR;
            // this path schedules no reconnect.
            connectionState = ConnectionState.CONNECT_ERROR;
        }
    }

    private void sendConnectMessage() {
        logger.info("sendConnectMsg");
        // userInfo is null until ACTION_MSG_INITIAL arrives and again after ACCOUT_EXIT.
        if (userInfo == null) {
            Log.e(TAG, "error user.");
            return;
        }

        try {

            // These fields are written into the shared userInfo before the phone check, so they
            // stay on it even when no greeting is sent.
            userInfo.put("source", 1);

            userInfo.put("type", 4);
            userInfo.put("appUserId", userInfo.optString("phone"));

            logger.info(userInfo.toString());

            // With no phone the greeting is skipped and the state is left as it was.
            if (TextUtils.isEmpty(userInfo.optString("phone"))) {
                logger.warn("user phone is null, return!");
                return;
            }

            webSocket.sendText(userInfo.toString());

            Intent initNotifyIntent = new Intent("com.lormevio.push.ACTION_MSG_INITIAL_SUCCESS");
            initNotifyIntent.setPackage(getPackageName());
            sendBroadcast(initNotifyIntent);

            // INITIALED is set only after sendText returns and the success broadcast has gone out.
            connectionState = ConnectionState.INITIALED;

            // The session is rebuilt from userInfo, which drops any server ids collected earlier
            // until later messages refill them; locCity is restored only by the next initMessages.
            sessionData = new MessageData();
            sessionData.setNickname(userInfo.optString("nickname"));
            sessionData.setAppUserId(userInfo.optString("phone"));
            sessionData.setGjjPosition(userInfo.optString("gjjPosition"));
            sessionData.setType(4); //初始化
            lastAppUserId = sessionData.getAppUserId();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            // Any exception, such as a null webSocket, broadcasts failure and sets INITIAL_FAILED.
            // That state makes the next ACTION_MSG_SEND try initMessages again.
            Intent intent = new Intent("com.lormevio.push.ACTION_MSG_INITIAL_FAILED"); //初始化失败
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            //初始化失败处理
            connectionState = ConnectionState.INITIAL_FAILED;
        }
    }

    /**
     * Runs on the main thread for the actions registered in onCreate. The connect() calls reached
     * from here wait for the handshake on that thread.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.info("on receive msg.  action: " + intent.getAction());
            if (intent.getAction().equals("com.lormevio.push.ACTION_MSG_SEND")) {
                final String data = intent.getStringExtra("PARAMS_SENDSTR");
                logger.info("BroadcastReceiver data:" + data);
                try {
                    // Only CONNECTED and INITIAL_FAILED retry the greeting here. In any other
                    // state nothing is sent, UNCONNECTED is broadcast and the payload is dropped,
                    // not queued.
                    if (connectionState == ConnectionState.CONNECTED || connectionState == ConnectionState.INITIAL_FAILED) {
                        initMessages();
                    }
                    if (connectionState != ConnectionState.INITIALED) { //未初始化成功，或者初始化正在进行中
                        Intent unconnnect = new Intent("com.lormevio.push.ACTION_MSG_UNCONNECTED");
                        unconnnect.setPackage(getPackageName());
                        sendBroadcast(unconnnect);
                        return;
                    }

                    // The payload must be a JSON object string, and the session ids are added to
                    // it. org.json removes a key whose value is null, so ids the server never sent
                    // are left out.
                    if (sessionData != null) {
                        //补充信息
                        JSONObject message = new JSONObject(data);
                        message.put("appSessionId", sessionData.getAppSessionId());
                        message.put("userSessionId", sessionData.getUserSessionId());
                        message.put("sessionId", sessionData.getSessionId());
                        message.put("servicerId", sessionData.getServicerId());
                        if (!TextUtils.isEmpty(sessionData.getGjjPosition()))
                            message.put("gjjPosition", sessionData.getGjjPosition());
                        if (!TextUtils.isEmpty(sessionData.getLocCity()))
                            message.put("locCity", sessionData.getLocCity());

                        logger.info("send msg to server: " + message.toString());
                        webSocket.sendText(message.toString());
                    } else {
                        logger.info("mFirstMsg == null.不发消息");
                    }
                } catch (JSONException ex) {
                    Log.e(TAG, ex.toString());
                }
            } else if (intent.getAction().equals("com.lormevio.push.ACTION_MSG_INITIAL")) {
                // Replaces the static user info and runs initMessages; a payload that fails the
                // shape check is ignored.
                String data = intent.getStringExtra("PARAMS_SENDSTR");
                if (!isJsonObject(data)) {
                    logger.info("not json object.");
                    return;
                }
                try {
                    userInfo = new JSONObject(data);
                    initMessages();
                } catch (JSONException ex) {
                    Log.e(TAG, ex.toString());
                }
            } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) { //网络变化,网络可用且已断开时重新连接
                // Reconnects only from DISCONNECTED; CONNECT_ERROR relies on its own scheduled
                // retry.
                if (DeviceInfo.isNetworkAvailable(getApplicationContext())) {
                    if (connectionState == ConnectionState.DISCONNECTED) {
                        logger.info("网络恢复,重新连接.");
                        CyPushService.this.connect();
                    }
                }
            } else if (intent.getAction().equals("com.lormevio.push.ACTION_MSG_ONTALKPAGE")) { //打开客服聊天对话页面
                sendTalkPageMessage();
            } else if (intent.getAction().equals("com.lormevio.push.ACCOUT_EXIT")) { //账户退出
                logger.debug("收到账户退出消息.");
                // Disconnecting triggers onDisconnected and its 60-second retry. That retry
                // returns early because userInfo is cleared here, unless a new ACTION_MSG_INITIAL
                // arrives first.
                if (webSocket != null) {
                    try {
                        webSocket.disconnect();
                        connectionState = ConnectionState.DISCONNECTED;
                        userInfo = null;
                    } catch (Exception e) {
                        logger.debug(e.toString());
                    }
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // A started service only; binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(receiver);
    }

    //连接状态
    public enum ConnectionState {
        /**
         * INITIALED and INITIAL_FAILED describe the greeting, not the socket, so the socket can be
         * open while the state is INITIAL_FAILED.
         */
        CONNECTING, CONNECTED, DISCONNECTED, CONNECT_ERROR,
        INITIALED, //初始化完成
        INITIAL_FAILED //初始化失败
    }
}
