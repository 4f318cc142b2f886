/*
 * Stands in for the app's API server (https://api.example, see HttpClient): a small NanoHTTPD
 * server on a loopback port answering every endpoint of com.obvovo.fitnessstronghold.http
 * .RequestMethod and com.obvovo.common.http.api.RequestMethod in the HttpResult envelope. Its data
 * is read from stubs/api-data.json; picture URLs (generated PNGs) and video URLs (a few bytes)
 * point back at this server. Sign-in is a plain stand-in: a GET on the login code URL (the scan)
 * signs that device in. Billing answers unpaid: only a test's own markPaid(orderId) pays an order.
 */
package com.obvovo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public class ApiServer {
    private static final long DAY = 24L * 3600 * 1000;
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<Integer, JsonObject> lessons = new LinkedHashMap<>();
    private final Map<String, JsonObject> subjects = new HashMap<>();
    /** Users by device id. A device keeps its user (and what it paid) across sign-outs. */
    private final Map<String, User> users = new HashMap<>();
    private final Set<String> signedIn = new HashSet<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> failing = new HashSet<>();
    private NanoHTTPD http;
    private String base;

    /** The user as UserInfoBean reads it. */
    private static class User {
        int activate = 1;
        int uid;
        String name;
        String headimg;
        String access_token;
        int formal;
        int paytimes;
        long over_time;
        double price;
    }

    private static class Order {
        String device;
        JsonObject product;
        boolean paid;
    }

    /** Reads stubs/api-data.json from the working directory (the project root). */
    public ApiServer() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/api-data.json"),
                StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        for (JsonElement e : data.getAsJsonArray("lessons")) {
            lessons.put(e.getAsJsonObject().get("lesson_id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("subjects")) {
            subjects.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    /** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:PORT/. */
    public synchronized String start() throws IOException {
        http = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return ApiServer.this.serve(session);
            }
        };
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        base = "http://127.0.0.1:" + http.getListeningPort() + "/";
        return base;
    }

    /**
     * The payment side's answer for an order, called by a test only: the order's user becomes
     * formal, one more payment is counted and the expiry moves on by the product's days. False
     * for an unknown or already paid order.
     */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        User user = users.get(order.device);
        user.formal = 1;
        user.paytimes++;
        user.over_time = Math.max(System.currentTimeMillis(), user.over_time)
                + order.product.get("days").getAsLong() * DAY;
        user.price = order.product.get("price").getAsDouble();
        return true;
    }

    /** Forgets every user, sign-in and order, as a fresh server does: a test's new, unpaid user. */
    public synchronized void reset() {
        users.clear();
        signedIn.clear();
        orders.clear();
    }

    /** Called by a test only: the next request to uri fails with HTTP 500, as a broken server's. */
    public synchronized void failNext(String uri) {
        failing.add(uri);
    }

    private synchronized Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (failing.remove(uri)) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR,
                    NanoHTTPD.MIME_PLAINTEXT, "stand-in failure: " + uri);
        }
        Map<String, String> query = session.getParms();
        String device = query.containsKey("deviceid") ? query.get("deviceid")
                : session.getHeaders().get("deviceid");
        if (uri.startsWith("/pic/")) {
            return png(uri);
        }
        if (uri.startsWith("/media/")) {
            byte[] bytes = ("stand-in media " + uri).getBytes(StandardCharsets.UTF_8);
            return NanoHTTPD.newFixedLengthResponse(Response.Status.OK,
                    uri.endsWith(".mp4") ? "video/mp4" : "application/octet-stream",
                    new ByteArrayInputStream(bytes), bytes.length);
        }
        switch (uri) {
            case "/api/main":
                return ok(main());
            case "/api/subject":
                return subject(query.get("subject_id"));
            case "/api/search":
                return ok(search(query.get("kw")));
            case "/api/search/school":
                return ok(schools(query.get("kw")));
            case "/api/getpic":
                return ok(adverts());
            case "/api/config":
                JsonObject config = new JsonObject();
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("config").entrySet()) {
                    config.addProperty(e.getKey(), base + e.getValue().getAsString());
                }
                return ok(config);
            case "/api/products":
                return ok(data.get("products"));
            case "/api/wxlogin":
                if (device == null) {
                    return answer(400, "no device id", null);
                }
                JsonObject code = new JsonObject();
                code.addProperty("code_url", base + "api/scan?deviceid="
                        + URLEncoder.encode(device, StandardCharsets.UTF_8));
                return ok(code);
            case "/api/scan":
                if (device == null) {
                    return answer(400, "no device id", null);
                }
                signIn(device);
                return ok(users.get(device));
            case "/api/wxuser":
                JsonObject notYet = new JsonObject();
                notYet.addProperty("activate", 0);
                return signedIn.contains(device) ? ok(users.get(device)) : ok(notYet);
            case "/api/user":
                return signedIn.contains(device) ? ok(users.get(device))
                        : answer(401, "not signed in", null);
            case "/api/logout":
                signedIn.remove(device);
                return ok(null);
            case "/api/pay/wxtrade":
            case "/api/pay/alitrade":
                return trade(device, query.get("pid"), uri.endsWith("wxtrade") ? "wx" : "ali");
            case "/api/pay/order":
                Order order = orders.get(query.get("orderid"));
                return order == null ? answer(404, "no such order", null)
                        : ok(order.paid ? "paid" : "unpaid");
            default:
                return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND,
                        NanoHTTPD.MIME_PLAINTEXT, "not found: " + uri);
        }
    }

    private Response ok(Object value) {
        return answer(0, "ok", value);
    }

    private Response answer(int code, String msg, Object value) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("msg", msg);
        JsonObject body = new JsonObject();
        body.add("status", status);
        body.add("data", gson.toJsonTree(value));
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK,
                "application/json; charset=utf-8", gson.toJson(body));
    }

    /** The first scan of a device makes its user; later scans sign the same user in again. */
    private void signIn(String device) {
        if (!users.containsKey(device)) {
            User user = new User();
            user.uid = users.size() + 1;
            user.name = "健身用户" + user.uid;
            user.headimg = base + "pic/avatar" + user.uid + ".png";
            user.access_token = java.util.UUID.randomUUID().toString();
            users.put(device, user);
        }
        signedIn.add(device);
    }

    /** Opens an unpaid order for a signed-in device; its code URL only shows the order's state. */
    private Response trade(String device, String pid, String channel) {
        if (!signedIn.contains(device)) {
            return answer(401, "not signed in", null);
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                Order order = new Order();
                order.device = device;
                order.product = e.getAsJsonObject();
                String orderId = channel + (orders.size() + 1);
                orders.put(orderId, order);
                JsonObject trade = new JsonObject();
                trade.addProperty("orderid", orderId);
                trade.addProperty("code_url", base + "api/pay/order?orderid=" + orderId);
                return ok(trade);
            }
        }
        return answer(404, "no such product", null);
    }

    private JsonObject main() {
        JsonArray tabs = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("tabs")) {
            JsonArray items = new JsonArray();
            for (JsonElement id : t.getAsJsonObject().getAsJsonArray("subjects")) {
                JsonObject subject = subjects.get(id.getAsString());
                JsonObject item = new JsonObject();
                item.add("id", subject.get("id"));
                item.add("title", subject.get("title"));
                item.add("power", subject.get("power"));
                item.addProperty("pic", base + "pic/subject" + id.getAsString() + ".png");
                items.add(item);
            }
            JsonObject tab = new JsonObject();
            tab.add("title", t.getAsJsonObject().get("title"));
            tab.add("items", items);
            tabs.add(tab);
        }
        JsonObject classify = new JsonObject();
        classify.add("tabItems", tabs);
        return classify;
    }

    private Response subject(String id) {
        JsonObject subject = id == null ? null : subjects.get(id);
        if (subject == null) {
            return answer(404, "no such subject", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement lessonId : subject.getAsJsonArray("lessons")) {
            list.add(lesson(lessonId.getAsInt()));
        }
        JsonObject videos = new JsonObject();
        videos.add("desc", subject.get("desc"));
        videos.addProperty("bg_pic", base + "pic/subject" + id + "_bg.png");
        videos.add("lessons", list);
        return ok(videos);
    }

    /** Lessons whose search key (pinyin initials) or title holds kw; an empty kw matches all. */
    private JsonObject search(String kw) {
        String key = kw == null ? "" : kw.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : lessons.entrySet()) {
            if (e.getValue().get("key").getAsString().contains(key)
                    || e.getValue().get("title").getAsString().contains(key)) {
                found.add(lesson(e.getKey()));
            }
        }
        JsonObject videos = new JsonObject();
        videos.add("lessons", found);
        return videos;
    }

    private JsonObject schools(String kw) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("schools")) {
            if (kw == null || e.getAsJsonObject().get("school").getAsString().contains(kw)) {
                found.add(e);
            }
        }
        JsonObject model = new JsonObject();
        model.add("schools", found);
        return model;
    }

    /** A lesson as VideoDetails reads it: the data without its search key, plus its URLs. */
    private JsonObject lesson(int id) {
        JsonObject lesson = lessons.get(id).deepCopy();
        lesson.remove("key");
        lesson.addProperty("pic", base + "pic/lesson" + id + ".png");
        lesson.addProperty("router", base + "media/lesson" + id + ".mp4");
        return lesson;
    }

    /** pic1, pic2, ... in data order; a lesson_id brings the lesson and its title along. */
    private JsonObject adverts() {
        JsonObject adverts = new JsonObject();
        int n = 1;
        for (JsonElement e : data.getAsJsonArray("adverts")) {
            JsonObject pic = e.getAsJsonObject().deepCopy();
            String type = pic.get("type").getAsString();
            pic.addProperty("img_first", base + "pic/advert" + type + ".png");
            pic.addProperty("img_second", base + "pic/advert" + type + "_page.png");
            if (pic.has("lesson_id") && pic.get("action").getAsInt() == 2) {
                // Action 2 opens an album: there lesson_id names a subject.
                pic.add("lesson_title", subjects.get(pic.get("lesson_id").getAsString()).get("title"));
            } else if (pic.has("lesson_id")) {
                JsonObject lesson = lesson(pic.get("lesson_id").getAsInt());
                pic.add("lesson", lesson);
                pic.add("lesson_title", lesson.get("title"));
            }
            adverts.add("pic" + n++, pic);
        }
        return adverts;
    }

    /** A 320x180 PNG in one colour taken from the path, so different pictures differ. */
    private Response png(String uri) {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int colour = (uri.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 180; y++) {
            for (int x = 0; x < 320; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR,
                    NanoHTTPD.MIME_PLAINTEXT, e.toString());
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "image/png",
                new ByteArrayInputStream(out.toByteArray()), out.size());
    }
}
