/*
 * Stand-in for the app's own servers, which can't be had here. An in-process HTTP server on
 * 127.0.0.1 and a free port, started by the tests and by the start. It answers the paths that the
 * Retrofit services (com.lormevio.apiservice) and the AppConfig URLs use, in the shape the app
 * parses ({code, desc, results}, code 1 for success). List data (cities, recommendations, config)
 * comes from data.json beside this file; what a reply holds follows from the request. Each area
 * of the app has its own part (an Area) that answers its paths and keeps its users' state.
 */
package com.lormevio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class StubBackend {

    /** One area's paths: its results (wrapped in {code, desc, results}), a Raw reply, or null. */
    public interface Area {
        Object answer(String path, Map<String, String> params, byte[] body) throws Exception;
    }

    /** A reply sent as it stands: an image, a page, or JSON in another shape than HttpResults. */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Raw json(JSONObject json) {
            return new Raw(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** An HttpResults failure: the code and the text the app shows. */
        public static Raw failure(int code, String desc) throws JSONException {
            return json(new JSONObject().put("code", code).put("desc", desc));
        }
    }

    static final File HOME = new File("stubs/server");
    private static final Random RANDOM = new Random();

    private final HttpServer server;
    public final JSONObject data;
    private final List<Area> areas = new ArrayList<>();
    /** Paths asked for, in order, so that a test can see what the app requested. */
    public final List<String> requests = new ArrayList<>();
    /** Users by phone: the fields the app's parsers read, and what they set. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The phone of each session, by its accessToken. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The last code sent to each phone, as the phone would receive it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The message service, the support chat on its own socket ({ws}) and the statistics uploads. */
    public final MessageArea messages;
    /** The community's posts and comments, which the service tab's block shows too. */
    final ForumArea forum;

    private StubBackend(JSONObject data) throws IOException {
        this.data = data;
        areas.add(new LoanArea(this));
        areas.add(new CalcArea(this));
        areas.add(new DownloadArea());
        areas.add(new PaymentArea(this));
        areas.add(new CityArea(this));
        areas.add(new AccountArea(this));
        areas.add(new CreditArea(this));
        areas.add(new UserArea(this));
        areas.add(forum = new ForumArea(this));
        areas.add(messages = new MessageArea(this));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (JSONException e) {
                    throw new IOException(e);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static StubBackend start() throws IOException, JSONException {
        String text = new String(Files.readAllBytes(new File(HOME, "data.json").toPath()), StandardCharsets.UTF_8);
        StubBackend backend = new StubBackend(new JSONObject(text));
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        messages.stop();
    }

    /** The user of a phone, made on first use. */
    public JSONObject user(String phone) throws JSONException {
        JSONObject user = users.get(phone);
        if (user == null) {
            user = new JSONObject().put("CMOBILENO", phone).put("UGCCNICKID", "用户" + phone.substring(Math.max(0, phone.length() - 4)))
                    .put("CICON", url() + "/img/gjj_tab_mine_select.png").put("ISETPASS", 0);
            users.put(phone, user);
        }
        return user;
    }

    /** Opens a session for the phone's user: the appId and accessToken that later calls carry. */
    public JSONObject login(String phone) throws JSONException {
        JSONObject user = user(phone);
        String token = UUID.randomUUID().toString();
        sessions.put(token, phone);
        user.put("appId", "app" + phone).put("accessToken", token);
        return user;
    }

    public void logout(Map<String, String> params) {
        String token = params.get("accessToken");
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** The user that the request's session belongs to, or null when it carries none. */
    public JSONObject userOf(Map<String, String> params) {
        String token = params.get("accessToken");
        String phone = token == null ? null : sessions.get(token);
        return phone == null ? null : users.get(phone);
    }

    /** Sends a new code to the phone: six digits made for this request. */
    public String sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    private void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = body(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            parse(new String(raw, StandardCharsets.UTF_8), params);
        }
        // GET and DELETE calls carry the session and the city only in headers (ParamsInterceptor).
        for (String name : new String[]{"appId", "accessToken", "addressCode"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null && !params.containsKey(name)) {
                params.put(name, value);
            }
        }
        synchronized (requests) {
            requests.add(path);
        }

        if (path.startsWith("/img/")) {
            File image = new File("src/main/res/drawable", path.substring(5));
            if (image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        Object results = answer(path, params);
        for (int i = 0; results == null && i < areas.size(); i++) {
            try {
                results = areas.get(i).answer(path, params, raw);
            } catch (JSONException | IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        if (results instanceof Raw) {
            Raw r = (Raw) results;
            send(exchange, r.status, r.type, r.type.startsWith("application/json")
                    ? fill(new String(r.body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8) : r.body);
            return;
        }
        JSONObject reply = new JSONObject();
        if (results == null) {
            reply.put("code", 404).put("desc", "no such service");
        } else {
            reply.put("code", 1).put("desc", "").put("results", results);
        }
        send(exchange, 200, "application/json; charset=utf-8", fill(reply.toString()).getBytes(StandardCharsets.UTF_8));
    }

    /** The data's own addresses ({base}, {ws}) made this backend's. */
    String fill(String text) {
        return text.replace("{base}", url()).replace("{ws}", messages.socketUrl());
    }

    /** The results of a path, or null where this stand-in has no such service. */
    private Object answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/appapi/recommend":
            case "/appapi/recommend/":
                return group(params.get("locationKey"));
            case "/appapi/recommend/start/screen":
                return group("start_screen");
            case "/gjj/appConfig.go":
                return data.getJSONObject("appConfig");
            case "/gjj/getCityCodes.go":
                return new JSONObject().put("list", data.getJSONArray("cities"));
            default:
                return null;
        }
    }

    /**
     * The recommendation group that data.json holds for a location key: its contents, or an object
     * with the group's own title and link beside its contents; empty when it holds none.
     */
    JSONObject group(String locationKey) throws JSONException {
        Object group = data.getJSONObject("recommend").opt(locationKey);
        if (group instanceof JSONObject) {
            return new JSONObject(group.toString()).put("locationKey", locationKey);
        }
        return new JSONObject().put("locationKey", locationKey).put("contents", group == null ? new JSONArray() : group);
    }

    private static byte[] body(InputStream in) throws IOException {
        // The app's form posts may say gzip; take the body as it comes when it is not.
        PushbackInputStream pushback = new PushbackInputStream(in, 2);
        byte[] magic = new byte[2];
        int n = pushback.read(magic);
        if (n > 0) {
            pushback.unread(magic, 0, n);
        }
        InputStream source = n == 2 && (magic[0] & 0xff) == 0x1f && (magic[1] & 0xff) == 0x8b
                ? new GZIPInputStream(pushback) : pushback;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = source.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            // The first value of a name wins: some requests carry a name twice.
            if (!params.containsKey(name)) {
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
    }
}
