// Stand-in for the app's HTTP API (the real server can't be had). It answers the form POSTs that
// IApiServices sends to <host>/zfb/minfo/call.action (opttype + jdata) and /zfb/mobile/call.action
// (input), computing each answer from an editable data file (default stubs/apistub/data.json).
// The pictures its answers name, GET <host>/media/NAME.png, it makes itself: a plain 720x1280 PNG in
// one solid colour per name (other files under /media/ answer 404).
// Start:  java -cp <gson jar> stubs/apistub/Main.java PORT [DATA_FILE]
//    or:  java -cp target/classes:<gson jar> apistub.Main PORT [DATA_FILE]
// then run the app with -Dqq.api.host=http://127.0.0.1:PORT/zfb/
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class Main {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern LC = Pattern.compile("([?&]lc=)(\\d+)");

    private final JsonObject data;
    private final String host;
    private final Map<String, Integer> likes = new HashMap<>();
    private final Map<String, JsonObject> lastReq = new LinkedHashMap<>();
    private int billed;

    private Main(JsonObject data, String host) {
        this.data = data;
        this.host = host;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("API stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/zfb/");
    }

    /** Starts on loopback; port 0 picks a free one (see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        return start(port, null);
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        String file = dataFile != null ? dataFile : System.getProperty("apistub.data", "stubs/apistub/data.json");
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Main api = new Main(data, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/zfb/", api::handle);
        server.createContext("/media/", Main::picture);
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = ex.getRequestURI().getPath();
        JsonObject answer = null;
        synchronized (this) {
            if (path.endsWith("/minfo/call.action")) {
                answer = call(form.get("opttype"), form.get("jdata"));
            } else if (path.endsWith("/mobile/call.action")) {
                answer = parse(form.get("input"), false) == null ? fail("bad input") : ok(data.get("videoShare"));
            }
        }
        byte[] body = answer == null ? new byte[0] : GSON.toJson(answer).replace("{host}", host).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, body);
    }

    /** Sends body, or 404 when it is empty, and ends the exchange. */
    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** A placeholder picture for /media/NAME.png: one solid, light colour chosen by the name. */
    private static void picture(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        byte[] body = new byte[0];
        if (name.endsWith(".png")) {
            int[] pixels = new int[720 * 1280];
            Arrays.fill(pixels, 0x808080 + (name.hashCode() & 0x7f7f7f));
            BufferedImage image = new BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 720, 1280, pixels, 0, 720);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            ex.getResponseHeaders().set("Content-Type", "image/png");
        }
        send(ex, body);
    }

    private JsonObject call(String opttype, String jdata) {
        JsonObject req = parse(jdata, true);
        if (req == null) {
            return fail("bad jdata: " + jdata);
        }
        try {
            switch (String.valueOf(opttype)) {
                case "BOTTOM_MENU":
                    JsonObject menu = data.getAsJsonObject("bottomMenu").deepCopy();
                    menu.add("cacheArtType", GSON.toJsonTree(lastReq.values()));
                    return ok(menu);
                case "ART_TYPE":
                    return ok(data.get("categories"));
                case "ART_LIST":
                    return list(req, false);
                case "VIDEO_LIST":
                case "VIDEO_LIST_V2":
                    return list(req, true);
                case "INF_ME":
                    JsonObject mine = data.getAsJsonObject("mine").deepCopy();
                    JsonObject account = mine.getAsJsonObject("userInfo").getAsJsonObject("account");
                    for (String key : new String[]{"account", "todayAccount"}) {
                        account.addProperty(key, String.valueOf(account.get(key).getAsInt() + billed * data.get("signReward").getAsInt()));
                    }
                    return ok(mine);
                case "INF_ST":
                    JsonObject share = data.getAsJsonObject("share").deepCopy();
                    share.addProperty("url", str(share, "url") + "?type=" + need(req, "shareType") + "&code="
                            + str(data.getAsJsonObject("mine").getAsJsonObject("userInfo").getAsJsonObject("info"), "usercode"));
                    return ok(share);
                case "USER_SIGN_SHARE":
                    return ok(data.get("signShare"));
                case "SIGN_SHARE_JIFEI":
                    billed++;
                    return ok(GSON.toJsonTree("签到奖励 +" + data.get("signReward").getAsInt() + "金币"));
                case "SMALL_VIDEO":
                    return smallVideo(req);
                case "EXIT_APP":
                    JsonArray articles = new JsonArray();
                    for (JsonElement id : data.getAsJsonArray("exitApp")) {
                        articles.add(item(find(id.getAsString())));
                    }
                    return ok(articles);
                case "DEV_INFO":
                    return ok(null);
                default:
                    return fail("unknown opttype: " + opttype);
            }
        } catch (RuntimeException e) {
            return fail("bad jdata: " + e.getMessage());
        }
    }

    /**
     * One page (by page, pageSize a page) of the items of art_type; videos only for the video lists.
     * Like a feed that never runs dry, a page past the last starts again from the first: page p
     * answers batch (p-1) mod the number of batches. Only a category without items answers none.
     */
    private JsonObject list(JsonObject req, boolean videos) {
        String type = need(req, "art_type");
        int page = req.has("page") ? req.get("page").getAsInt() : 1;
        int size = data.get("pageSize").getAsInt();
        JsonArray hits = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (type.equals(str(it, "art_type")) && (!videos || "1".equals(str(it, "art_classify")))) {
                hits.add(it);
            }
        }
        JsonArray datas = new JsonArray();
        int from = hits.size() == 0 ? 0 : Math.max(page - 1, 0) % ((hits.size() + size - 1) / size) * size;
        for (int i = from; i < hits.size() && i < from + size; i++) {
            datas.add(item(hits.get(i).getAsJsonObject()));
        }
        JsonObject answer = ok(datas);
        if (!videos && !"up".equals(str(req, "touch_action"))) {
            JsonArray top = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("topNotify")) {
                if (type.equals(str(e.getAsJsonObject(), "art_type"))) {
                    top.add(e);
                }
            }
            answer.add("topNotify", top);
        }
        JsonObject last = new JsonObject();
        last.addProperty("art_type", type);
        last.addProperty("filter_id", datas.size() == 0 ? "" : str(datas.get(datas.size() - 1).getAsJsonObject(), "art_id"));
        last.addProperty("req_time", String.valueOf(System.currentTimeMillis() / 1000));
        lastReq.put(type, last);
        JsonArray lastList = new JsonArray();
        lastList.add(last);
        answer.add("last_req", lastList);
        answer.addProperty("tip", datas.size() == 0 ? "暂无新内容" : "为您推荐了" + datas.size() + "条内容");
        return answer;
    }

    /** Like/dislike (payload has operation) or the share package (payload has channel) of one video. */
    private JsonObject smallVideo(JsonObject req) {
        String id = need(req, "art_id");
        JsonObject video = find(id);
        if (video == null || !"1".equals(str(video, "art_classify"))) {
            return fail("no video " + id);
        }
        String op = str(req, "operation");
        if ("like".equals(op) || "dislike".equals(op)) {
            likes.merge(id, "like".equals(op) ? 1 : -1, Integer::sum);
            return ok(null);
        }
        if (op != null || !req.has("channel")) {
            return fail("bad jdata: operation like/dislike or channel needed");
        }
        JsonObject v = item(video);
        JsonObject pkg = data.getAsJsonObject("videoShare").deepCopy();
        pkg.addProperty("shareContext", str(v, "video_source"));
        pkg.addProperty("shareTitle", str(v, "art_title"));
        pkg.addProperty("shareText", str(v, "read_desc"));
        pkg.addProperty("shareImg", v.getAsJsonArray("art_pic").get(0).getAsString());
        return ok(pkg);
    }

    /** An item as answered: its category name added, and the recorded likes added to its lc. */
    private JsonObject item(JsonObject src) {
        JsonObject it = src.deepCopy();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (str(c.getAsJsonObject(), "art_typeid").equals(str(src, "art_type"))) {
                it.addProperty("art_typename", str(c.getAsJsonObject(), "art_typename"));
            }
        }
        String source = str(src, "video_source");
        Matcher m = LC.matcher(source == null ? "" : source);
        if (m.find()) {
            int lc = Math.max(0, Integer.parseInt(m.group(2)) + likes.getOrDefault(str(src, "art_id"), 0));
            it.addProperty("video_source", m.replaceFirst("$1" + lc));
        }
        return it;
    }

    private JsonObject find(String id) {
        for (JsonElement e : data.getAsJsonArray("items")) {
            if (id.equals(str(e.getAsJsonObject(), "art_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** jdata is BaseRequest's JSON, {"data": {...}}; input is any JSON object. */
    private static JsonObject parse(String text, boolean wrapped) {
        try {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            return wrapped ? o.getAsJsonObject("data") : o;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(JsonObject o, String key) {
        String value = str(o, key);
        if (value == null) {
            throw new IllegalArgumentException(key + " missing");
        }
        return value;
    }

    private static JsonObject ok(JsonElement datas) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", "ok");
        o.addProperty("return_msg", "");
        if (datas != null) {
            o.add("datas", datas);
        }
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", "fail");
        o.addProperty("return_msg", msg);
        return o;
    }
}
