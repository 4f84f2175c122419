/*
 * Answers HTTP requests by path from one shared instance: a POST to the client path is parsed as
 * JSON, the session user is looked up from the JSESSIONID cookie, and the requestId picks the
 * reply, built while holding the instance's lock; other paths serve the notice, the menu document,
 * generated PNG images, preload pages and uploaded images, and any other path gets 404. The data
 * files are read when the instance is built (the notice again when setNotice gets null), while
 * logins, sessions, draws, seen offers, delivered messages, search counts, notes and uploads live
 * only in memory. start() builds the instance once and registers it again on ports 80 and 8000 on
 * every call. An exception while handling a request is answered with 500 and the exception's text.
 */
package standin.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Loopback;

/**
 * Stand-in for the app's server, not part of the app: the JSON API that every screen calls
 * (POST {@code /zt-portal/zt/mobile/client} on portal.example, mobile-portal.example,
 * service.example and api.example, answered by the request's {@code requestId}), the start-up
 * notice ({@code notice.json}), the menu document (MAINRESOURCE) at the {@code menuurl} it hands
 * out, the images those name, and the image upload on upload.mobile-portal.example:8000.
 *
 * <p>It works on the data files next to it ({@code stubs/standin/portal/*.json}): users and
 * their balances, the menu, offers (ads, splash ads, popup, preload pages), stations (offices and
 * bike parks), prizes (the shake activity), messages (1501, each delivered once) and app
 * settings. A login checks the user's password and opens a session (cookie {@code JSESSIONID}, for every host of the service); the account call
 * reads that session; a search searches the menu; a draw draws against the prizes' chances and
 * stock and the user's draws left. The password login the app's login screen uses is request
 * {@code 1201} with {@code {mobile, password}}; it answers a {@code token} for the auto-login
 * (1205).
 *
 * <p>{@link #start()} starts it once per JVM (the tests and the program's start call it).
 */
public final class PortalServer implements HttpHandler {
    public static final String CLIENT_PATH = "/zt-portal/zt/mobile/client";
    public static final String MENU_URL = "http://portal.example/zt-portal/nav/common/upload/menu/main.json";
    static final String DATA = "stubs/standin/portal/";

    private static PortalServer instance;

    private final JSONObject app = load("app.json");
    private final JSONObject menu = load("menu.json");
    private final JSONObject offers = load("offers.json");
    private final JSONObject stations = load("stations.json");
    private final JSONObject prizes = load("prizes.json");
    private final JSONObject messages = load("messages.json");
    private JSONObject notice = load("notice.json");
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> lastLogin = new HashMap<String, String>();
    private final Map<String, Integer> drawsUsed = new HashMap<String, Integer>();
    private final Map<String, Integer> prizeStock = new HashMap<String, Integer>();
    private final LinkedList<JSONObject> winners = new LinkedList<JSONObject>();
    private final Map<String, Set<String>> seenOffers = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> deliveredMessages = new HashMap<String, Set<String>>();
    private final Set<String> popupShown = new HashSet<String>();
    private final Map<String, Integer> searchCounts = new HashMap<String, Integer>();
    private final List<JSONObject> notes = new ArrayList<JSONObject>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Random random = new Random();

    private PortalServer() {
        JSONArray list = load("users.json").optJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            users.put(list.optJSONObject(i).optString("mobile"), list.optJSONObject(i));
        }
    }

    /** Starts the stand-in (once per sandbox): port 80 for the API hosts, port 8000 for the upload host. */
    public static synchronized PortalServer start() {
        PortalServer server = instance != null ? instance : new PortalServer();
        try {
            // Served again on every call: tests of another Robolectric sandbox may have served their
            // own instance since, and this sandbox's instance (and its data) must answer again.
            Loopback.serve(80, server, "portal.example", "www.portal.example", "mobile-portal.example",
                    "www.mobile-portal.example", "service.example", "api.example");
            Loopback.serve(8000, server, "upload.mobile-portal.example");
        } catch (IOException e) {
            throw new IllegalStateException("stand-in portal server did not start", e);
        }
        instance = server;
        return instance;
    }

    /** Publishes another start-up notice (what the operator puts in notice.json); null: the shipped one. */
    public synchronized void setNotice(JSONObject published) {
        notice = published != null ? published : load("notice.json");
    }

    private synchronized JSONObject notice() {
        return notice;
    }

    /** What the server was told by notes the app sends (1312, 13021, 1902, 13022), oldest first. */
    public synchronized List<JSONObject> notes() {
        return new ArrayList<JSONObject>(notes);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals(CLIENT_PATH) && "POST".equals(ex.getRequestMethod())) {
                client(ex, new String(body, StandardCharsets.UTF_8));
            } else if (path.endsWith("/notice/notice.json")) {
                send(ex, 200, "application/json", notice().toString().getBytes(StandardCharsets.UTF_8));
            } else if (MENU_URL.endsWith(path)) {
                send(ex, 200, "application/json", menuDocument().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/zt-portal/images/")) {
                send(ex, 200, "image/png", Images.png(path.substring(path.lastIndexOf('/') + 1)));
            } else if (path.startsWith("/zt-portal/static/")) {
                staticPage(ex, path.substring("/zt-portal/static/".length()));
            } else if (path.equals("/actcf/register/uploadImage")) {
                upload(ex, body);
            } else if (path.startsWith("/actcf/upload/") && uploaded(path) != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", uploaded(path));
            } else {
                send(ex, 404, "text/plain", ("no such resource: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the JSON API ----

    private void client(HttpExchange ex, String text) throws IOException, JSONException {
        JSONObject req = new JSONObject(text);
        String token = req.optString("token");
        JSONObject p = token.trim().startsWith("{") ? new JSONObject(token) : new JSONObject();
        String mobile = sessionUser(ex);
        JSONObject reply;
        synchronized (this) {
            reply = answer(ex, req.optString("requestId"), p, mobile);
        }
        send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(HttpExchange ex, String id, JSONObject p, String mobile) throws JSONException {
        switch (id) {
            case "1101": return ok(new JSONObject().put("menuver", menu.optString("version")).put("menuurl", MENU_URL));
            case "1102": return ok(new JSONObject(app.optJSONObject("version").toString()));
            case "1104": return ok(new JSONObject().put("functions", app.optJSONArray("functions")));
            case "1105": return preload();
            case "1201": return login(ex, p.optString("mobile"), p.optString("password"));
            case "1205": return autoLogin(ex, p.optString("token"));
            case "1206": return logout(ex, p.optString("token"));
            case "13010": return mobile == null ? expired() : ok(account(mobile));
            case "13021": case "1312": case "1902": case "13022": return note(id, p, mobile);
            case "1304": return mobile == null ? expired() : shakeInfo(p.optString("actNo"), mobile);
            case "1305": return mobile == null ? expired() : draw(p.optString("actNo"), mobile);
            case "1306": return shakeRules(p.optString("actNo"));
            case "1308": return offices(p);
            case "1309": return newOffers(p.optString("navIds"), mobile);
            case "1310": return seenOffer(p.optString("navId"), mobile);
            case "1401": return ok(new JSONObject().put("kaiPing", new JSONObject().put("spreadtails", offers.optJSONArray("spreadtails"))));
            case "1402": return ads(p.optString("mobile"));
            case "1403": return suggest(p.optString("searchkey"));
            case "1404": return search(p.optString("searchkey"));
            case "1405": return hotKeys();
            case "1501": return newMessages(mobile != null ? mobile : "0");
            case "1502": return ok(app.optJSONObject("faultConfig"));
            case "1601": return chat(p.optString("q"), p.optString("special"));
            case "1701": return popup(mobile != null ? mobile : "guest");
            case "1802": return bikes(p.optDouble("x"), p.optDouble("y"), p.optDouble("distance", 1000));
            case "1901": return ok(new JSONObject().put("reslist", app.optJSONArray("patches")));
            default: return fail("1", "未知的请求: " + id);
        }
    }

    private JSONObject login(HttpExchange ex, String mobile, String password) throws JSONException {
        JSONObject user = users.get(mobile);
        if (user == null) {
            return ok(new JSONObject().put("result", "1").put("message", "该号码不是本网用户"));
        }
        if (!user.optString("password").equals(password)) {
            return ok(new JSONObject().put("result", "2").put("message", "服务密码错误"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, mobile);
        openSession(ex, mobile);
        return ok(loginReply(user).put("token", token));
    }

    private JSONObject autoLogin(HttpExchange ex, String token) throws JSONException {
        String mobile = tokens.get(token);
        if (mobile == null) {
            return ok(new JSONObject().put("result", "1").put("message", "登录已失效，请重新登录"));
        }
        openSession(ex, mobile);
        return ok(loginReply(users.get(mobile)));
    }

    private JSONObject loginReply(JSONObject user) throws JSONException {
        return new JSONObject().put("result", "0").put("message", "登录成功").put("mobile", user.optString("mobile"))
                .put("city", user.optString("city")).put("menuver", menu.optString("version")).put("menuurl", MENU_URL)
                .put("jumpurl", "");
    }

    private JSONObject logout(HttpExchange ex, String token) throws JSONException {
        tokens.remove(token);
        sessions.remove(cookie(ex, "JSESSIONID"));
        return ok(new JSONObject().put("result", "0"));
    }

    private void openSession(HttpExchange ex, String mobile) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, mobile);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/; Domain=example");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String previous = lastLogin.put(mobile, now);
        lastLogin.put(mobile + "#previous", previous != null ? previous : now);
    }

    /** The account summary of 13010, worked out from the user's balances. */
    private JSONObject account(String mobile) throws JSONException {
        JSONObject user = users.get(mobile);
        JSONObject b = user.optJSONObject("balance");
        double flowTotal = b.optDouble("flowTotalMB"), flowUsed = b.optDouble("flowUsedMB");
        double voiceTotal = b.optDouble("voiceTotalMin"), voiceUsed = b.optDouble("voiceUsedMin");
        return new JSONObject().put("result", 0).put("message", "")
                .put("hfby", yuan(b.optDouble("monthChargeYuan"))).put("hfye", yuan(b.optDouble("balanceYuan")))
                .put("zttc", user.optString("plan")).put("jf", String.valueOf(b.optInt("points")))
                .put("yysy", (long) (voiceTotal - voiceUsed) + "分钟").put("yyyy", (long) voiceUsed + "分钟")
                .put("llsy", gb(flowTotal - flowUsed)).put("llyy", gb(flowUsed))
                .put("llsyPercent", ratio(flowTotal - flowUsed, flowTotal)).put("llyyPercent", ratio(flowUsed, flowTotal))
                .put("yysyPercent", ratio(voiceTotal - voiceUsed, voiceTotal)).put("yyyyPercent", ratio(voiceUsed, voiceTotal))
                .put("wdlp", b.optInt("gifts")).put("wdxj", user.optInt("starLevel")).put("wdxjxx", user.optString("starText"))
                .put("lastLoginTime", lastLogin.get(mobile + "#previous"));
    }

    private JSONObject note(String id, JSONObject p, String mobile) throws JSONException {
        notes.add(new JSONObject().put("requestId", id).put("user", mobile != null ? mobile : "").put("body", p));
        return ok(new JSONObject().put("result", "0"));
    }

    // ---- shake (1304-1306) ----

    private JSONObject activity(String actNo) {
        JSONArray list = prizes.optJSONArray("activities");
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString("actNo").equals(actNo)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private int drawsLeft(JSONObject act, String mobile) {
        Integer used = drawsUsed.get(mobile + "#" + act.optString("actNo") + "#" + today());
        return Math.max(0, act.optInt("drawsPerDay") - (used == null ? 0 : used));
    }

    private JSONObject shakeInfo(String actNo, String mobile) throws JSONException {
        JSONObject act = activity(actNo);
        if (act == null) {
            return fail("1", "活动不存在");
        }
        JSONArray last = new JSONArray();
        for (JSONObject w : winners) {
            last.put(w);
        }
        return ok(new JSONObject().put("leavings", String.valueOf(drawsLeft(act, mobile))).put("gourl", act.optString("gourl"))
                .put("graphicalOpen", "1").put("toast", act.optString("toast")).put("wenan", wenan(act, drawsLeft(act, mobile)))
                .put("Lastnotes", last).put("kaiPing", new JSONObject().put("spreadtails", ads(act))));
    }

    /** One draw: each prize in stock is won with its chance; a win takes one from its stock. */
    private JSONObject draw(String actNo, String mobile) throws JSONException {
        JSONObject act = activity(actNo);
        if (act == null) {
            return fail("1", "活动不存在");
        }
        int left = drawsLeft(act, mobile);
        if (left == 0) {
            return ok(new JSONObject().put("result", "1007").put("leavings", "0").put("wenan", wenan(act, 0))
                    .put("message", "今天的机会已用完，明天再来吧"));
        }
        String key = mobile + "#" + actNo + "#" + today();
        drawsUsed.put(key, (drawsUsed.containsKey(key) ? drawsUsed.get(key) : 0) + 1);
        JSONArray list = act.optJSONArray("prizes");
        double roll = random.nextDouble();
        for (int i = 0; i < list.length(); i++) {
            JSONObject prize = list.optJSONObject(i);
            String stockKey = actNo + "#" + prize.optString("name");
            int stock = prizeStock.containsKey(stockKey) ? prizeStock.get(stockKey) : prize.optInt("stock");
            roll -= prize.optDouble("chance");
            if (roll < 0 && stock > 0) {
                prizeStock.put(stockKey, stock - 1);
                winners.addFirst(new JSONObject().put("mobile", mobile).put("prizeName", prize.optString("name")));
                while (winners.size() > 10) {
                    winners.removeLast();
                }
                return ok(new JSONObject().put("result", "1004").put("leavings", String.valueOf(left - 1))
                        .put("prizeName", prize.optString("name")).put("picUrl", prize.optString("picUrl"))
                        .put("wenan", wenan(act, left - 1)).put("message", "奖品将在3个工作日内发放"));
            }
            if (roll < 0) {
                break;
            }
        }
        JSONObject lose = act.optJSONObject("lose");
        return ok(new JSONObject().put("result", "1006").put("leavings", String.valueOf(left - 1))
                .put("wenan", wenan(act, left - 1)).put("message", lose.optString("message"))
                .put("adName", lose.optString("adName")).put("adUrl", lose.optString("adUrl")));
    }

    /** The activity's line about the draws left (the count in brackets, which the screen highlights). */
    private static String wenan(JSONObject act, int left) {
        return String.format(Locale.CHINA, act.optString("wenan"), left);
    }

    /** The activity's splash ads (kaiPing), none if it has none. */
    private static JSONArray ads(JSONObject act) {
        return act.has("kaiPing") ? act.optJSONArray("kaiPing") : new JSONArray();
    }

    private JSONObject shakeRules(String actNo) throws JSONException {
        JSONObject act = activity(actNo);
        if (act == null) {
            return fail("1", "活动不存在");
        }
        JSONArray rules = act.optJSONArray("rules");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rules.length(); i++) {
            sb.append(i > 0 ? "|" : "").append(rules.optString(i));
        }
        JSONObject res = new JSONObject(act.optJSONObject("style").toString());
        return ok(res.put("actRule", sb.toString()));
    }

    // ---- offices, bikes (1308, 1802) ----

    private JSONObject offices(JSONObject p) throws JSONException {
        JSONArray all = stations.optJSONArray("businesshall");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject hall = all.optJSONObject(i);
            boolean match;
            if ("1".equals(p.optString("findtype"))) {
                String key = p.optString("key");
                match = (p.optString("cityid").isEmpty() || hall.optString("cityid").equals(p.optString("cityid")))
                        && (hall.optString("bhname").contains(key) || hall.optString("bhaddress").contains(key));
            } else {
                match = distance(p.optDouble("jingdu"), p.optDouble("weidu"), hall.optDouble("bhjingju"),
                        hall.optDouble("bhweidu")) <= p.optDouble("range", 2000);
            }
            if (match) {
                found.put(hall);
            }
        }
        return new JSONObject().put("statusCode", 0).put("response", new JSONObject().put("businesshall", found));
    }

    private JSONObject bikes(double lng, double lat, double radius) throws JSONException {
        JSONArray all = stations.optJSONArray("bikes");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject park = all.optJSONObject(i);
            long d = Math.round(distance(lng, lat, park.optDouble("parkX"), park.optDouble("parkY")));
            if (d <= radius) {
                int bikes = park.optInt("trueCol");
                int empty = park.optInt("falseCol");
                String state = empty == 0 ? "0" : bikes == 0 ? "1" : park.optInt("errorCol") * 4 >= park.optInt("allCol") ? "2" : "3";
                found.put(new JSONObject(park.toString()).put("d", String.valueOf(d)).put("num", String.valueOf(bikes))
                        .put("parkSate", state));
            }
        }
        return ok(new JSONObject().put("list1802result", found));
    }

    /** Metres between two points given as longitude/latitude degrees (haversine). */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- offers, ads, popup, preload (1309, 1310, 1402, 1701, 1105) ----

    private JSONObject newOffers(String navIds, String mobile) throws JSONException {
        Set<String> seen = seenOffers.get(mobile);
        StringBuilder fresh = new StringBuilder();
        for (String id : navIds.split(",")) {
            if (!id.isEmpty() && (seen == null || !seen.contains(id))) {
                fresh.append(fresh.length() > 0 ? "," : "").append(id);
            }
        }
        return ok(new JSONObject().put("navIds", fresh.toString()));
    }

    private JSONObject seenOffer(String navId, String mobile) throws JSONException {
        if (!seenOffers.containsKey(mobile)) {
            seenOffers.put(mobile, new HashSet<String>());
        }
        seenOffers.get(mobile).add(navId);
        return ok(new JSONObject().put("result", "0"));
    }

    private JSONObject ads(String mobile) throws JSONException {
        JSONObject user = users.get(mobile);
        String city = user != null ? user.optString("city") : "";
        JSONArray all = offers.optJSONArray("ads");
        List<JSONObject> shown = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject ad = all.optJSONObject(i);
            if (ad.optString("cities").isEmpty() || ad.optString("cities").contains(city) && !city.isEmpty()) {
                shown.add(ad);
            }
        }
        java.util.Collections.sort(shown, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt("idx") - b.optInt("idx");
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject ad : shown) {
            list.put(new JSONObject().put("idx", ad.optString("idx")).put("adName", ad.optString("adName"))
                    .put("adImg", ad.optString("adImg")).put("adUrl", ad.optString("adUrl")));
        }
        return ok(new JSONObject().put("ads", list));
    }

    /**
     * The messages not yet delivered to this user (or, logged out, "0"): those sent to everyone
     * ("0") and those sent to the user. Each is delivered once.
     */
    private JSONObject newMessages(String user) throws JSONException {
        if (!deliveredMessages.containsKey(user)) {
            deliveredMessages.put(user, new HashSet<String>());
        }
        Set<String> delivered = deliveredMessages.get(user);
        JSONArray all = messages.optJSONArray("messages");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject msg = all.optJSONObject(i);
            String to = msg.optString("usermobile", "0");
            if ((to.equals("0") || to.equals(user)) && delivered.add(msg.optString("id"))) {
                list.put(new JSONObject(msg.toString()));
            }
        }
        return ok(new JSONObject().put("messages", list));
    }

    /** The popup is shown once a day to each user (or to the guests together). */
    private JSONObject popup(String who) throws JSONException {
        boolean first = popupShown.add(who + "#" + today());
        return ok(new JSONObject().put("checkpopup", first ? "0" : "1").put("popup", offers.optJSONObject("popup")));
    }

    private JSONObject preload() throws JSONException {
        JSONArray all = offers.optJSONArray("preload");
        JSONArray content = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject act = all.optJSONObject(i);
            StringBuilder urls = new StringBuilder();
            JSONArray pages = act.optJSONArray("pages");
            for (int j = 0; j < pages.length(); j++) {
                urls.append(j > 0 ? ";" : "").append("http://portal.example/zt-portal/static/").append(pages.optString(j));
            }
            content.put(new JSONObject().put("activityKey", act.optString("activityKey"))
                    .put("version", act.optString("version")).put("staticUrls", urls.toString()));
        }
        return new JSONObject().put("code", "0").put("statusCode", "0").put("response", new JSONObject().put("content", content));
    }

    private void staticPage(HttpExchange ex, String page) throws IOException {
        JSONArray all = offers.optJSONArray("preload");
        for (int i = 0; i < all.length(); i++) {
            JSONArray pages = all.optJSONObject(i).optJSONArray("pages");
            for (int j = 0; j < pages.length(); j++) {
                if (pages.optString(j).equals(page)) {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h1>"
                            + all.optJSONObject(i).optString("activityKey") + "</h1><p>" + page + "</p></body></html>";
                    send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(ex, 404, "text/plain", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- search, chat (1403-1405, 1601) ----

    /** Every item of the menu document, once per id. */
    private List<JSONObject> menuItems() {
        Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
        JSONObject res = menu.optJSONObject("resource");
        for (Iterator<String> keys = res.keys(); keys.hasNext(); ) {
            collect(res.optJSONObject(keys.next()).optJSONArray("sections"), items);
        }
        return new ArrayList<JSONObject>(items.values());
    }

    private static void collect(JSONArray sections, Map<String, JSONObject> items) {
        for (int i = 0; sections != null && i < sections.length(); i++) {
            // Menu parts hold {"section": {...}}; the home layout (shouye) holds the section itself.
            JSONObject section = sections.optJSONObject(i).optJSONObject("section");
            JSONArray list = (section != null ? section : sections.optJSONObject(i)).optJSONArray("menuItems");
            collectItems(list, items);
        }
    }

    private static void collectItems(JSONArray list, Map<String, JSONObject> items) {
        for (int j = 0; list != null && j < list.length(); j++) {
            JSONObject item = list.optJSONObject(j);
            if (item.has("menuItems")) {
                collectItems(item.optJSONArray("menuItems"), items);
            } else if (item.optString("url").startsWith("http") && !items.containsKey(item.optString("id"))) {
                items.put(item.optString("id"), item);
            }
        }
    }

    private JSONObject suggest(String key) throws JSONException {
        JSONArray list = new JSONArray();
        Set<String> titles = new HashSet<String>();
        for (JSONObject item : menuItems()) {
            String title = item.optString("title");
            if (!key.isEmpty() && title.contains(key) && titles.add(title) && list.length() < 10) {
                list.put(title);
            }
        }
        return ok(new JSONObject().put("suggests", list));
    }

    /**
     * Menu items whose title or small title contain the key, listed (resultType "2"); an item
     * titled exactly as the key is a direct hit, answered alone with resultType "1" (open it).
     */
    private JSONObject search(String key) throws JSONException {
        JSONArray results = new JSONArray();
        Set<String> names = new HashSet<String>();
        if (!key.trim().isEmpty()) {
            searchCounts.put(key, (searchCounts.containsKey(key) ? searchCounts.get(key) : 0) + 1);
            List<JSONObject> items = menuItems();
            for (JSONObject item : items) {
                if (item.optString("title").equals(key)) {
                    return ok(new JSONObject().put("searchResults", new JSONArray().put(result(item, "1"))));
                }
            }
            for (JSONObject item : items) {
                if ((item.optString("title").contains(key) || item.optString("smallTitle").contains(key))
                        && names.add(item.optString("title"))) {
                    results.put(result(item, "2"));
                }
            }
        }
        return ok(new JSONObject().put("searchResults", results));
    }

    private static JSONObject result(JSONObject item, String type) throws JSONException {
        return new JSONObject().put("resultType", type).put("resultName", item.optString("title"))
                .put("resultSmallName", item.optString("smallTitle")).put("resultUrl", item.optString("url"))
                .put("imgUrl", item.optString("iconUrl")).put("isNeedLogin", item.optString("isNeedLogin", "1"));
    }

    /** The most searched words first, then the configured ones, at most eight. */
    private JSONObject hotKeys() throws JSONException {
        List<String> keys = new ArrayList<String>(searchCounts.keySet());
        java.util.Collections.sort(keys, new java.util.Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return searchCounts.get(b) - searchCounts.get(a);
            }
        });
        JSONArray defaults = app.optJSONArray("hotkeys");
        for (int i = 0; i < defaults.length(); i++) {
            if (!keys.contains(defaults.optString(i))) {
                keys.add(defaults.optString(i));
            }
        }
        return ok(new JSONObject().put("hotkeys", new JSONArray(keys.subList(0, Math.min(8, keys.size())))));
    }

    /**
     * Customer service: answers with the FAQ entries sharing the most characters with the question;
     * an empty question is refused.
     */
    private JSONObject chat(String q, String special) throws JSONException {
        JSONArray faq = app.optJSONArray("faq");
        JSONArray answers = new JSONArray();
        JSONArray suggest = new JSONArray();
        String answerId = "";
        if ("1".equals(special)) {
            answers.put(new JSONObject().put("q", "").put("a", app.optString("greeting")));
            for (int i = 0; i < faq.length(); i++) {
                suggest.put(new JSONObject().put("q", faq.optJSONObject(i).optString("q")));
            }
        } else if ("2".equals(special)) {
            if (q.trim().isEmpty()) {
                return fail("1", "请输入您的问题");
            }
            int best = -1, bestScore = 0;
            for (int i = 0; i < faq.length(); i++) {
                int score = 0;
                for (char c : q.toCharArray()) {
                    if (faq.optJSONObject(i).optString("q").indexOf(c) >= 0) {
                        score++;
                    }
                }
                if (score > bestScore) {
                    bestScore = score;
                    best = i;
                }
            }
            if (best >= 0 && bestScore >= 2) {
                answerId = String.valueOf(best + 1);
                answers.put(new JSONObject().put("q", faq.optJSONObject(best).optString("q")).put("a", faq.optJSONObject(best).optString("a")));
            } else {
                answers.put(new JSONObject().put("q", q).put("a", "抱歉，我没有理解您的问题，您可以换个说法或拨打10650。"));
                for (int i = 0; i < faq.length(); i++) {
                    suggest.put(new JSONObject().put("q", faq.optJSONObject(i).optString("q")));
                }
            }
        } else if ("3".equals(special) || "4".equals(special)) {
            answers.put(new JSONObject().put("q", "").put("a", "3".equals(special) ? "感谢您的反馈！" : "很抱歉没能帮到您，我们会继续改进。"));
        }
        return ok(new JSONObject().put("answersid", answerId)
                .put("answers", new JSONObject().put("a", answers).put("suggest", suggest)));
    }

    // ---- the menu document, uploads ----

    /** MAINRESOURCE: each part of the menu as a JSON string, as the app caches it. */
    private JSONObject menuDocument() throws JSONException {
        JSONObject res = menu.optJSONObject("resource");
        JSONObject doc = new JSONObject();
        for (Iterator<String> keys = res.keys(); keys.hasNext(); ) {
            String key = keys.next();
            doc.put(key, res.optJSONObject(key).toString());
        }
        return doc;
    }

    private void upload(HttpExchange ex, byte[] body) throws IOException, JSONException {
        byte[] image = Multipart.firstFile(ex.getRequestHeaders().getFirst("Content-Type"), body);
        String ext = image == null ? null : Images.kind(image);
        JSONObject reply;
        if (ext == null) {
            reply = fail("1", "图片格式不支持");
        } else {
            String name = UUID.randomUUID().toString().replace("-", "") + "." + ext;
            synchronized (this) {
                uploads.put(name, image);
            }
            reply = new JSONObject().put("statusCode", "0").put("resultMsg", "上传成功")
                    .put("url", "http://upload.mobile-portal.example:8000/actcf/upload/" + name);
        }
        send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized byte[] uploaded(String path) {
        return uploads.get(path.substring(path.lastIndexOf('/') + 1));
    }

    // ---- helpers ----

    private String sessionUser(HttpExchange ex) {
        synchronized (this) {
            return sessions.get(cookie(ex, "JSESSIONID"));
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        for (int i = 0; headers != null && i < headers.size(); i++) {
            for (String part : headers.get(i).split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static JSONObject ok(JSONObject response) throws JSONException {
        return new JSONObject().put("statusCode", "0").put("resultMsg", "成功").put("response", response);
    }

    private static JSONObject fail(String code, String msg) throws JSONException {
        return new JSONObject().put("statusCode", code).put("resultMsg", msg);
    }

    private static JSONObject expired() throws JSONException {
        return fail("401", "登录已失效，请重新登录");
    }

    private static String yuan(double v) {
        return String.format(Locale.US, "%.2f元", v);
    }

    private static String gb(double mb) {
        return mb >= 1024 ? String.format(Locale.US, "%.2fGB", mb / 1024) : String.format(Locale.US, "%.0fMB", mb);
    }

    private static String ratio(double part, double total) {
        return total <= 0 ? "0" : String.format(Locale.US, "%.2f", part / total);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    static JSONObject load(String name) {
        try {
            InputStream in = new FileInputStream(DATA + name);
            try {
                return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Images for the URLs the menu and offers name: a plain PNG in a colour taken from the name. */
    static final class Images {
        static byte[] png(String name) throws IOException {
            boolean wide = name.startsWith("ad_") || name.startsWith("banner") || name.startsWith("popup")
                    || name.startsWith("share") || name.contains("_bg");
            int w = wide ? 360 : 96, h = wide ? 150 : 96;
            int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    boolean edge = x < 4 || y < 4 || x >= w - 4 || y >= h - 4;
                    int c = edge ? 0xffffff : rgb;
                    raw.write(c >> 16);
                    raw.write(c >> 8 & 0xff);
                    raw.write(c & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        }

        /** "png", "jpg" or "bmp" from the file's first bytes; null for anything else. */
        static String kind(byte[] b) {
            if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
                return "png";
            }
            if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
                return "jpg";
            }
            if (b.length > 2 && b[0] == 'B' && b[1] == 'M') {
                return "bmp";
            }
            return null;
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            int32(out, data.length);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(t);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            int32(out, (int) crc.getValue());
        }

        private static void int32(ByteArrayOutputStream out, int v) {
            out.write(v >>> 24);
            out.write(v >>> 16 & 0xff);
            out.write(v >>> 8 & 0xff);
            out.write(v & 0xff);
        }
    }

    /** The first file part of a multipart/form-data body. */
    static final class Multipart {
        static byte[] firstFile(String contentType, byte[] body) throws IOException {
            if (contentType == null || !contentType.contains("boundary=")) {
                return null;
            }
            String boundary = URLDecoder.decode(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), "UTF-8");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int headersEnd = indexOf(body, blank, at);
                int next = indexOf(body, delim, at + delim.length);
                if (headersEnd < 0 || next < 0) {
                    return null;
                }
                String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
                if (headers.contains("filename=")) {
                    int start = headersEnd + 4, end = next - 2;
                    byte[] file = new byte[Math.max(0, end - start)];
                    System.arraycopy(body, start, file, 0, file.length);
                    return file;
                }
                at = next;
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
