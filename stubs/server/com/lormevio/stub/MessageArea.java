/*
 * Stand-in for the app's message service, its online support chat and its statistics upload.
 * The messages a user's tabs list (/appapi/message) come from data.json, to a logged-in session.
 * The chat is a websocket on its own port ({ws} in data.json, path /gjjadmin/chatroom): each app
 * session logs its user in with a type 4 message; what the app sends after that (7: the chat
 * screen opened, answered with the session's appSessionId in a type 6; 8: the user's text) is
 * kept per user, and the support's answer (type 8, with the appSessionId) is sent by a test's
 * call, as a person at the other end would. A statistics
 * file uploaded to /yystat/upload is kept as received.
 */
package com.lormevio.stub;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageArea implements StubBackend.Area {

    /** One user's chat with the support. */
    public static final class Chat {
        public final String appSessionId = UUID.randomUUID().toString();
        /** What the app sent on the socket, in order. */
        public final List<JSONObject> received = new CopyOnWriteArrayList<>();
        volatile WebSocket socket;

        /** Whether the app's socket of this chat is open. */
        public boolean connected() {
            WebSocket open = socket;
            return open != null && open.isOpen();
        }
    }

    private final StubBackend backend;
    private final WebSocketServer server;
    /** Chats by the user's phone. */
    private final Map<String, Chat> chats = new ConcurrentHashMap<>();
    /** The statistics files uploaded, in order. */
    public final List<JSONObject> statistics = new CopyOnWriteArrayList<>();

    MessageArea(StubBackend backend) throws IOException {
        this.backend = backend;
        ServerSocketChannel channel = ServerSocketChannel.open();
        channel.bind(new InetSocketAddress("127.0.0.1", 0));
        server = new WebSocketServer(channel) {
            @Override
            public void onOpen(WebSocket socket, ClientHandshake handshake) {
                if (!"/gjjadmin/chatroom".equals(handshake.getResourceDescriptor())) {
                    socket.close(1008, "no such room");
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                try {
                    receive(socket, new JSONObject(text));
                } catch (JSONException e) {
                    socket.close(1003, "not json");
                }
            }

            @Override
            public void onClose(WebSocket socket, int code, String reason, boolean remote) {
                Chat chat = socket.getAttachment();
                if (chat != null && chat.socket == socket) {
                    chat.socket = null;
                }
            }

            @Override
            public void onError(WebSocket socket, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        server.setDaemon(true);
        server.start();
    }

    String socketUrl() {
        return "ws://127.0.0.1:" + server.getPort();
    }

    void stop() {
        try {
            server.stop(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The chat of the phone's user, or null before the app logged in on the socket. */
    public Chat chat(String phone) {
        return chats.get(phone);
    }

    /** The support writes to the user of the phone: false when the user has no open socket. */
    public boolean answer(String phone, String content) throws JSONException {
        Chat chat = chats.get(phone);
        if (chat == null || !chat.connected()) {
            return false;
        }
        chat.socket.send(new JSONObject().put("type", 8).put("source", 2).put("nickname", "客服")
                .put("content", content).put("appUserId", phone).put("appSessionId", chat.appSessionId).toString());
        return true;
    }

    private void receive(WebSocket socket, JSONObject message) throws JSONException {
        Chat chat;
        if (message.optInt("type") == 4) {
            // The app logs its user in on this socket; the chat stays the user's across sockets.
            String phone = message.optString("appUserId");
            chat = chats.get(phone);
            if (chat == null) {
                chat = new Chat();
                chats.put(phone, chat);
            }
            chat.socket = socket;
            socket.setAttachment(chat);
            chat.received.add(message);
            return;
        }
        chat = socket.getAttachment();
        if (chat == null) {
            return;
        }
        chat.received.add(message);
        if (message.optInt("type") == 7) {
            // The user opened the chat: the support's side tells the app its session.
            socket.send(new JSONObject().put("type", 6).put("appUserId", message.optString("appUserId"))
                    .put("appSessionId", chat.appSessionId).toString());
        }
    }

    @Override
    public Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        switch (path) {
            case "/appapi/message":
                return messages(params);
            case "/yystat/upload":
                statistics.add(new JSONObject(uploadedFile(body)));
                return new JSONObject();
            default:
                return null;
        }
    }

    /** A page of the messages of one type (0 system, 1 activity), for a logged-in user. */
    private Object messages(Map<String, String> params) throws JSONException {
        if (backend.userOf(params) == null) {
            return StubBackend.Raw.failure(9001, "登录已失效，请重新登录");
        }
        JSONArray all = backend.data.getJSONArray("messages");
        JSONArray ofType = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("messagetype").equals(params.get("messageType"))) {
                ofType.put(all.getJSONObject(i));
            }
        }
        int page = Integer.parseInt(params.get("page"));
        int rows = Integer.parseInt(params.get("rows"));
        JSONArray content = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(page * rows, ofType.length()); i++) {
            content.put(ofType.get(i));
        }
        int pages = (ofType.length() + rows - 1) / rows;
        return new JSONObject().put("content", content).put("page", page).put("rows", rows)
                .put("totalRows", ofType.length()).put("totalPages", pages).put("last", page >= pages);
    }

    /** The content of the one file in a multipart/form-data body. */
    private static String uploadedFile(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int start = text.indexOf("\r\n\r\n") + 4;
        return text.substring(start, text.indexOf("\r\n" + boundary, start));
    }
}
