/*
 * Stand-in for the three servers the app and its SDK talk to: the content API (the app's LsAPI and
 * the SDK's JSONContentManager, under zenleria.api + "api/v1"), the newsletter signup
 * (baobab.signup) and the event log server (lager.url, LSLagerClient). Serves catalog.json, keeps
 * what clients change (stars, downvotes, follows, new users, signups, logs) in memory, and answers
 * in the envelope ResponseMeta reads. JDK HTTP server and Gson only.
 * Usage: java standin.StandInServer PORT [catalog.json]   (PORT 0 picks a free port)
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Every request goes through the one synchronized handle method, so catalogue lookups, marks,
 * follows, logs and signups change one request at a time. Answers are built from deep copies of
 * catalogue objects, while registration appends new users to the catalogue itself.
 */
public class StandInServer {
    /**
     * The part of the path after this prefix is split on "/" into resource, key and sub-resource,
     * so "/api/v1/videos/14446/star" gives ["videos", "14446", "star"].
     */
    private static final String API = "/api/v1/";

    private final HttpServer server;
    /**
     * The parsed catalogue, read by all() through its top-level arrays ("users", "videos",
     * "photos", "categories", "channels", "shows", "notifications"). addUser appends to its
     * "users" array, so that array must exist before anyone registers.
     */
    private final JsonObject cat;
    /** "star:videos:14446" and the like: the ids of the users who set that mark. */
    private final Map<String, Set<Integer>> marks = new HashMap<>();
    /**
     * Bodies of log POSTs, appended under the object lock by log() and read only as copies through
     * getLogs.
     */
    private final List<String> logs = new ArrayList<>();
    private final List<String> signups = new ArrayList<>();

    private StandInServer(int port, JsonObject catalog) throws IOException {
        cat = catalog;
        // Binding to the loopback address means only local clients can connect. Port 0 lets the
        // system pick a free port, which getPort then reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A single context at "/" sends every path to handle, which does its own routing.
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) throws IOException {
        return start(port, null);
    }

    /** catalogFile null: the class path resource /standin/catalog.json. */
    public static StandInServer start(int port, String catalogFile) throws IOException {
        // A catalogue file is read from disk, and without one the class path resource is used. The
        // top level must be a JSON object, or getAsJsonObject throws before the server is created.
        InputStream in = catalogFile == null ? StandInServer.class.getResourceAsStream("/standin/catalog.json")
                : Files.newInputStream(Paths.get(catalogFile));
        // try-with-resources closes the reader and the stream beneath it once parsing is done,
        // since only the parsed tree is kept.
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new StandInServer(port, JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public static void main(String[] args) throws IOException {
        // A missing port argument gives 0, so a free port is chosen. A non-numeric one makes
        // Integer.parseInt throw before anything starts.
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("Stand-in server listening on " + s.baseUrl());
        // These three lines are the property values for the clients. The signup and logs paths
        // match the routes in handle.
        System.out.println("zenleria.api=" + s.baseUrl());
        System.out.println("baobab.signup=" + s.baseUrl() + "signup");
        System.out.println("lager.url=" + s.baseUrl() + "logs");
    }

    public int getPort() {
        // This is the bound port, which differs from the requested one when 0 was passed.
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the value for zenleria.api. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        // A delay of 0 stops the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /** The bodies of the log POSTs received, in order. */
    public synchronized List<String> getLogs() {
        // The copy keeps later appends and caller changes apart from the recorded list.
        return new ArrayList<>(logs);
    }

    /** The e-mail addresses signed up, in order. */
    public synchronized List<String> getSignups() {
        return new ArrayList<>(signups);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        // The whole body is read before routing, even for routes that never use it.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status;
        byte[] out;
        String type = "application/json;charset=utf-8";
        try {
            // The raw query is split on "&" and then on the first "=", and only afterwards
            // decoded, so an encoded "&" or "=" inside a value stays in it. "a=1&b" gives a="1"
            // and b="". A repeated key keeps its last value.
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                String[] p = kv.split("=", 2);
                q.put(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
            }
            // The image route is checked first: any GET of /images/NAME.png gets a generated
            // picture, with no catalogue lookup.
            if (method.equals("GET") && path.startsWith("/images/") && path.endsWith(".png")) {
                status = 200;
                out = png(path);
                type = "image/png";
            } else {
                JsonObject env;
                if (path.startsWith(API)) {
                    // An absent or unknown X-Apikey gives a null caller. Reads still work, but
                    // star, downvote, follow and notifications then answer 401.
                    env = api(method, Arrays.asList(path.substring(API.length()).split("/")), q, body,
                            user(ex.getRequestHeaders().getFirst("X-Apikey")));
                } else if (path.startsWith("/signup") && method.equals("POST")) {
                    env = signup(ex.getRequestHeaders(), body);
                } else if (path.startsWith("/logs") && method.equals("POST")) {
                    env = log(body);
                } else {
                    env = error(404, "No route for " + method + " " + path);
                }
                // The HTTP status copies meta.code, so 401, 404 and 422 envelopes are sent with
                // that status too.
                status = env.getAsJsonObject("meta").get("code").getAsInt();
                out = env.toString().replace("{base}", baseUrl().substring(0, baseUrl().length() - 1))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException turns into a 400 envelope with the exception text and the JSON
            // content type. That covers a non-numeric page, malformed JSON, a missing field and a
            // bad escape.
            status = 400;
            out = error(400, "Bad request: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact byte length is sent, so the response is fixed-length rather than chunked.
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        System.out.println(method + " " + ex.getRequestURI() + " -> " + status);
    }

    private static String decode(String s) {
        // A "+" decodes to a space. A malformed "%" escape throws IllegalArgumentException, which
        // handle answers with 400.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A small solid PNG whose colour follows its name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low 8 bits of the path's String.hashCode, with saturation 0.5 and
        // brightness 0.7. String.hashCode is fixed by the language, so a path gets the same colour
        // on every run.
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
        for (int y = 0; y < 36; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    // ---- envelope ----

    private static JsonObject envelope(int code, String message, JsonElement data, JsonObject pagination) {
        JsonObject meta = new JsonObject(), env = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("message", message);
        // errors is 1 for any code other than 200 and 0 otherwise.
        meta.addProperty("errors", code == 200 ? 0 : 1);
        // data_count is the array size for a list, 1 for a single object, and 0 when there is no
        // data, as in error envelopes.
        meta.addProperty("data_count", data == null ? 0 : data.isJsonArray() ? data.getAsJsonArray().size() : 1);
        env.add("meta", meta);
        // Only page() passes pagination. Error envelopes carry no "data" key at all.
        if (pagination != null) env.add("pagination", pagination);
        if (data != null) env.add("data", data);
        return env;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(200, "OK", data, null);
    }

    private static JsonObject error(int code, String message) {
        return envelope(code, message, null, null);
    }

    /** One page of the list, after the request's page and per_page (default 1 and 30). */
    private static JsonObject page(List<JsonObject> all, Map<String, String> q) {
        // A per_page below 1 is raised to 1, but page is used as given, so 0 or a negative value
        // is possible.
        int per = Math.max(1, Integer.parseInt(q.getOrDefault("per_page", "30")));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        // Ceiling division with a floor of 1, so an empty list still has one empty page.
        int total = Math.max(1, (all.size() + per - 1) / per);
        JsonArray data = new JsonArray();
        // Indices run from (page-1)*per to page*per-1, capped at the list size, and a page below 1
        // yields nothing. With 45 items and per_page 20, page 3 holds indices 40 to 44.
        for (int i = Math.max(0, (page - 1) * per); page >= 1 && i < all.size() && i < page * per; i++) data.add(all.get(i));
        JsonObject p = new JsonObject();
        p.addProperty("total_pages", total);
        p.addProperty("first_page", page == 1);
        // For 45 items and per_page 20, page 3 gives total 3, first_page false, last_page true,
        // previous_page 2 and next_page null.
        p.addProperty("last_page", page == total);
        p.addProperty("out_of_range", page < 1 || page > total);
        // previous_page is set for pages 2 through total+1, so the page just past the end still
        // points back to the last real page. Any other page gets null.
        p.add("previous_page", page > 1 && page <= total + 1 ? new JsonPrimitive(page - 1) : JsonNull.INSTANCE);
        p.addProperty("current_page", page);
        // next_page is given only for pages 1 through total-1.
        p.add("next_page", page >= 1 && page < total ? new JsonPrimitive(page + 1) : JsonNull.INSTANCE);
        return envelope(200, "OK", data, p);
    }

    // ---- catalogue ----

    private List<JsonObject> all(String kind) {
        List<JsonObject> l = new ArrayList<>();
        // A kind missing from the catalogue gives an empty list. The list is rebuilt on each call,
        // so users added by addUser show up.
        if (cat.has(kind)) for (JsonElement e : cat.getAsJsonArray(kind)) l.add(e.getAsJsonObject());
        return l;
    }

    /** The item of that kind whose id or slug is key, or null. */
    private JsonObject find(String kind, String key) {
        for (JsonObject o : all(kind)) {
            // The id is compared as text, so key "14446" matches a numeric id 14446, or a slug may
            // match instead. The first match wins, and every item of the kind needs an "id".
            if (o.get("id").getAsString().equals(key) || (o.has("slug") && o.get("slug").getAsString().equals(key))) return o;
        }
        return null;
    }

    private JsonObject user(String apiKey) {
        for (JsonObject u : all("users")) if (apiKey != null && apiKey.equals(str(u, "api_key"))) return u;
        return null;
    }

    private static String str(JsonObject o, String key) {
        // Gives "" for a key that is absent or JSON null, so callers can compare strings without
        // null checks.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static boolean has(JsonObject o, String listKey, int id) {
        // Gson compares numeric primitives by value, so the int id matches the same number stored
        // in the catalogue array.
        return o.has(listKey) && o.getAsJsonArray(listKey).contains(new JsonPrimitive(id));
    }

    private Set<Integer> mark(String name, String kind, JsonObject item) {
        // The key has the form "star:videos:14446". The set is made on first use and then kept, so
        // later calls add to and read the same set.
        return marks.computeIfAbsent(name + ":" + kind + ":" + id(item), k -> new HashSet<>());
    }

    /** The users u follows: the catalogue's "follows" plus changes, kept in the same set. */
    private Set<Integer> follows(JsonObject u) {
        // The set is seeded once from the catalogue's "follows" array and later edited only here.
        // The key has two parts, so it never collides with mark()'s three-part keys.
        Set<Integer> s = marks.get("follows:" + id(u));
        if (s == null) {
            marks.put("follows:" + id(u), s = new HashSet<>());
            if (u.has("follows")) for (JsonElement e : u.getAsJsonArray("follows")) s.add(e.getAsInt());
        }
        return s;
    }

    /** The media of kind "videos" or "photos" that pass the test, as answered to me. */
    private List<JsonObject> media(String kind, Predicate<JsonObject> test, JsonObject me, Map<String, String> q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(kind)) {
            // An item counts as 3D when sbs_3d or ou_3d is true. Query 3d=false leaves those out.
            // Callers that pass Map.of() for counts never filter them.
            boolean is3d = o.has("sbs_3d") && o.get("sbs_3d").getAsBoolean() || o.has("ou_3d") && o.get("ou_3d").getAsBoolean();
            if (test.test(o) && !(is3d && "false".equals(q.get("3d")))) l.add(media(kind, o, me));
        }
        return l;
    }

    /** A video or photo as LsMedia, LSVideo and LSPhoto read it: type, owner and categories filled in. */
    private JsonObject media(String kind, JsonObject o, JsonObject me) {
        // Working on a deep copy keeps the added and removed fields out of the catalogue.
        JsonObject m = o.deepCopy();
        m.addProperty("type", kind.equals("videos") ? "video" : "photo");
        // user_id is resolved through find, so it may hold an id or a slug. If there is no owner,
        // no "user" field is added. If the owner lacks one of the six keys, Gson stores JSON null
        // for it.
        JsonObject owner = find("users", str(o, "user_id"));
        if (owner != null) {
            JsonObject u = new JsonObject();
            for (String k : new String[] {"id", "slug", "username", "avatar_url", "featured", "verified"}) u.add(k, owner.get(k));
            m.add("user", u);
        }
        JsonArray cats = new JsonArray();
        for (JsonObject c : all("categories")) if (has(o, "category_ids", id(c))) cats.add(c);
        m.add("categories", cats);
        // For both star and downvote, the catalogue's base count is added to the size of the mark
        // set. With "stars": 10 and two users' stars, the answer is 12, and "stared" is true only
        // if the caller is in the set.
        for (String[] k : new String[][] {{"star", "stars", "stared"}, {"downvote", "downvotes", "downvoted"}}) {
            Set<Integer> by = mark(k[0], kind, o);
            m.addProperty(k[1], (o.has(k[1]) ? o.get(k[1]).getAsInt() : 0) + by.size());
            m.addProperty(k[2], me != null && by.contains(id(me)));
        }
        // The same flag is also given under the "starred" spelling.
        m.addProperty("starred", m.get("stared").getAsBoolean());
        // The link fields are removed only after the owner and categories have been filled in from
        // them.
        for (String k : new String[] {"user_id", "category_ids", "channel_ids"}) m.remove(k);
        return m;
    }

    /** A user as LsUser and the SDK's LSUser read it; its API key and e-mail only to itself. */
    private JsonObject user(JsonObject u, JsonObject me) {
        JsonObject r = u.deepCopy();
        r.addProperty("type", "user");
        int id = id(u), followers = 0;
        // Counting followers calls follows() for every user, which seeds each of their sets on
        // first use.
        for (JsonObject o : all("users")) if (follows(o).contains(id)) followers++;
        // Counts match user_id only against the numeric id as text, and the empty Map.of() means
        // no 3D filtering.
        r.addProperty("videos_count", media("videos", v -> str(v, "user_id").equals("" + id), me, Map.of()).size());
        r.addProperty("photos_count", media("photos", v -> str(v, "user_id").equals("" + id), me, Map.of()).size());
        r.addProperty("following_count", follows(u).size());
        r.addProperty("followers_count", followers);
        r.addProperty("following", me != null && follows(me).contains(id));
        r.remove("password");
        r.remove("follows");
        // api_key and email stay only when the caller is this user, which is what login, register
        // and auth pass, so a client learns its own key.
        if (me == null || id(me) != id) {
            r.remove("api_key");
            r.remove("email");
        }
        return r;
    }

    private List<JsonObject> users(Predicate<JsonObject> test, JsonObject me) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : all("users")) if (test.test(u)) l.add(user(u, me));
        return l;
    }

    /** A show as LsBaobabShow reads it. */
    private static JsonObject show(JsonObject show) {
        JsonObject r = show.deepCopy();
        r.remove("video_ids");
        // The count is the length of video_ids, including ids that find cannot resolve. The list's
        // videos route skips those.
        r.addProperty("videos_count", show.getAsJsonArray("video_ids").size());
        return r;
    }

    private static String ids(String groupKind) {
        return groupKind.equals("categories") ? "category_ids" : "channel_ids";
    }

    /** A category (LSCategory) or channel (LSChannel: a user profile), with its media counted. */
    private JsonObject group(String kind, JsonObject o, JsonObject me) {
        JsonObject r = o.deepCopy();
        r.addProperty("type", kind.equals("categories") ? "category" : "channel");
        // For each of videos and photos, counts the media whose category_ids or channel_ids array
        // holds this group's id.
        for (String m : new String[] {"videos", "photos"}) r.addProperty(m + "_count", media(m, v -> has(v, ids(kind), id(o)), me, Map.of()).size());
        return r;
    }

    private List<JsonObject> groups(String kind, Predicate<JsonObject> test, JsonObject me) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(kind)) if (test.test(o)) l.add(group(kind, o, me));
        return l;
    }

    private static boolean matches(JsonObject o, String query, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String k : keys) text.append(str(o, k)).append(' ');
        // A case-insensitive substring test over the given fields joined with spaces, so an empty
        // query matches everything.
        return text.toString().toLowerCase().contains(query.toLowerCase());
    }

    // ---- routes ----

    private JsonObject api(String method, List<String> s, Map<String, String> q, String body, JsonObject me) {
        // split always returns at least one element, so s.get(0) exists. A bare "/api/v1/" gives
        // "", which reaches the closing 404.
        String a = s.get(0), key = s.size() > 1 ? s.get(1) : null, sub = s.size() > 2 ? s.get(2) : null;
        boolean get = method.equals("GET");
        // Each case either returns or breaks, and a break ends in the 404 after the switch.
        switch (a) {
            case "lists":
                if (key == null && get) {
                    List<JsonObject> shows = new ArrayList<>();
                    for (JsonObject show : all("shows")) shows.add(show(show));
                    return page(shows, q);
                }
                JsonObject show = find("shows", key);
                if (show == null) return error(404, "No list " + key);
                if (sub == null && get) return ok(show(show));
                // Past this point only GET /lists/KEY/videos goes on.
                if (!"videos".equals(sub) || !get) break;
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e : show.getAsJsonArray("video_ids")) {
                    JsonObject v = find("videos", e.getAsString());
                    // Video ids missing from the catalogue are skipped, and the show's order is
                    // kept.
                    if (v != null) items.add(media("videos", v, me));
                }
                return page(items, q);
            case "videos":
            case "photos": {
                if (key == null && get) return page(media(a, o -> true, me, q), q);
                JsonObject item = find(a, key);
                if (item == null) return error(404, "No " + a.substring(0, a.length() - 1) + " " + key);
                if (sub == null && get) return ok(media(a, item, me));
                // star is allowed on videos and photos, and downvote only on videos. Any other
                // sub-resource, or a GET, ends in a 404.
                if (!("star".equals(sub) || "downvote".equals(sub) && a.equals("videos")) || get) break;
                if (me == null) return error(401, "A known X-Apikey is needed");
                // POST adds the caller's mark and any other method, such as DELETE, removes it.
                // Both are idempotent because the marks are a set, and the updated item is
                // returned.
                if (method.equals("POST")) {
                    mark(sub, a, item).add(id(me));
                } else {
                    mark(sub, a, item).remove(id(me));
                }
                return ok(media(a, item, me));
            }
            case "categories":
            case "channels": {
                if (key == null && get) return page(groups(a, o -> true, me), q);
                JsonObject item = find(a, key);
                if (item == null) return error(404, "No " + a + " entry " + key);
                if (!get) break;
                if (sub == null) return ok(group(a, item, me));
                if (sub.equals("videos") || sub.equals("photos")) return page(media(sub, o -> has(o, ids(a), id(item)), me, q), q);
                break;
            }
            case "users": {
                // There is no route that lists users, so a missing key gives 404.
                JsonObject u = key == null ? null : find("users", key);
                if (u == null) return error(404, "No user " + key);
                if (sub == null && get) return ok(user(u, me));
                if (sub != null && get) {
                    switch (sub) {
                        case "videos":
                        case "photos":
                            return page(media(sub, o -> str(o, "user_id").equals(str(u, "id")), me, q), q);
                        case "feed":
                            // The feed lists videos whose numeric user_id is in the followed set.
                            // A non-numeric user_id makes getAsInt throw, which handle answers
                            // with 400.
                            return page(media("videos", o -> o.has("user_id") && follows(u).contains(o.get("user_id").getAsInt()), me, q), q);
                        case "followers":
                            return page(users(o -> follows(o).contains(id(u)), me), q);
                        case "following":
                            return page(users(o -> follows(u).contains(id(o)), me), q);
                    }
                }
                if (!"follow".equals(sub) || get) break;
                if (me == null) return error(401, "A known X-Apikey is needed");
                if (method.equals("POST")) {
                    // Changes only the caller's follow set. The target's follower count follows
                    // from the scan in user().
                    follows(me).add(id(u));
                } else {
                    follows(me).remove(id(u));
                }
                return ok(user(u, me));
            }
            case "discover":
                if (!get) break;
                return ok(discover(me, q));
            case "notifications": {
                if (!get) break;
                if (me == null) return error(401, "A known X-Apikey is needed");
                List<JsonObject> l = new ArrayList<>();
                // Notifications are returned as stored in the catalogue, filtered to the caller's
                // id.
                for (JsonObject n : all("notifications")) if (str(n, "user_id").equals(str(me, "id"))) l.add(n);
                return page(l, q);
            }
            case "search": {
                if (!get) break;
                String text = q.getOrDefault("q", "");
                Predicate<JsonObject> m = o -> matches(o, text, "title", "description");
                if (key == null) {
                    // Without a key, matching videos and then photos are paged as one list.
                    List<JsonObject> l = media("videos", m, me, q);
                    l.addAll(media("photos", m, me, q));
                    return page(l, q);
                }
                switch (key) {
                    case "videos":
                    case "photos":
                        return page(media(key, m, me, q), q);
                    case "users":
                        return page(users(o -> matches(o, text, "username", "first_name", "last_name", "bio"), me), q);
                    case "channels":
                        return page(groups("channels", c -> matches(c, text, "username", "first_name", "last_name", "bio"), me), q);
                }
                break;
            }
            case "login":
            case "register":
            case "auth":
                if (!method.equals("POST")) break;
                // The body must be a JSON object with a "user" object. Anything else throws, and
                // handle answers with 400.
                JsonObject u = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("user");
                return a.equals("login") ? login(u) : a.equals("register") ? register(u) : facebook(u);
        }
        return error(404, "No route for " + method + " " + API + String.join("/", s));
    }

    private JsonObject login(JsonObject req) {
        String login = str(req, "login");
        for (JsonObject u : all("users")) {
            // The login matches email or username, ignoring case, and the first matching user
            // wins. Users with an empty password, such as those made through auth, never match
            // here.
            if ((login.equalsIgnoreCase(str(u, "email")) || login.equalsIgnoreCase(str(u, "username")))
                    && !str(u, "password").isEmpty() && str(u, "password").equals(str(req, "password"))) {
                return ok(user(u, u));
            }
        }
        return error(401, "Invalid login or password");
    }

    private JsonObject register(JsonObject req) {
        String name = str(req, "username"), email = str(req, "email"), password = str(req, "password");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) return error(422, "Username, email and password are needed");
        // The fields are checked in order: missing fields first, then confirmation, then
        // uniqueness. All failures use 422.
        if (!password.equals(str(req, "password_confirmation"))) return error(422, "Password confirmation does not match");
        for (JsonObject u : all("users")) {
            // Username and email must each be unique, compared without case.
            if (name.equalsIgnoreCase(str(u, "username")) || email.equalsIgnoreCase(str(u, "email"))) {
                return error(422, "Username or email already taken");
            }
        }
        JsonObject u = addUser(name, email, password);
        return ok(user(u, u));
    }

    /** Facebook login: the user with the auth hash's e-mail address (auth_hash.info.email or .email), made if new. */
    private JsonObject facebook(JsonObject req) {
        JsonObject hash = req.getAsJsonObject("auth_hash");
        // The e-mail address is read from auth_hash.info when present, otherwise from auth_hash
        // itself.
        JsonObject info = hash.has("info") ? hash.getAsJsonObject("info") : hash;
        String email = str(info, "email");
        if (email.isEmpty()) return error(401, "No e-mail address in the Facebook auth hash");
        for (JsonObject u : all("users")) if (email.equalsIgnoreCase(str(u, "email"))) return ok(user(u, u));
        // A known address returns that user straight away. A new one gets info.name or the part
        // before "@" as username, and an empty password.
        JsonObject u = addUser(str(info, "name").isEmpty() ? email.split("@")[0] : str(info, "name"), email, "");
        return ok(user(u, u));
    }

    private JsonObject addUser(String name, String email, String password) {
        int id = 0;
        // The new id is the largest existing id plus one, so ids 3 and 7 give 8.
        for (JsonObject u : all("users")) id = Math.max(id, id(u));
        JsonObject u = new JsonObject();
        u.addProperty("id", ++id);
        // The slug is lower-cased with each run of other characters turned into "-", so "My Name!"
        // gives "my-name-". Slugs are not checked for uniqueness.
        u.addProperty("slug", name.toLowerCase().replaceAll("[^a-z0-9]+", "-"));
        u.addProperty("username", name);
        u.addProperty("email", email);
        u.addProperty("password", password);
        // The key has the form "key-ID-HEX", with the hex taken from the hash of the username and
        // e-mail joined together.
        u.addProperty("api_key", "key-" + id + "-" + Integer.toHexString((name + email).hashCode()));
        u.addProperty("first_name", "");
        u.addProperty("last_name", "");
        u.addProperty("bio", "");
        u.addProperty("avatar_url", "{base}/images/avatar.png");
        u.addProperty("featured", false);
        u.addProperty("verified", false);
        // Appending to the catalogue makes the user visible to every later lookup, including login
        // by its X-Apikey.
        cat.getAsJsonArray("users").add(u);
        return u;
    }

    /** LSDiscover: the featured videos and photos, the channels and the categories. */
    private JsonObject discover(JsonObject me, Map<String, String> q) {
        JsonObject d = new JsonObject();
        for (String kind : new String[] {"videos", "photos", "channels", "categories"}) {
            JsonArray a = new JsonArray();
            // Only "videos" and "photos" end in "os", so they take the featured media, while
            // channels and categories are listed in full.
            List<JsonObject> l = kind.endsWith("os") ? media(kind, o -> o.has("featured") && o.get("featured").getAsBoolean(), me, q)
                    : groups(kind, o -> true, me);
            for (JsonObject o : l) a.add(o);
            d.add(kind, a);
        }
        return d;
    }

    // ---- signup and logs ----

    /** A bearer token and an e-mail address (JSON {"email": ...} or form email=...). */
    private JsonObject signup(Headers h, String body) {
        String auth = h.getFirst("Authorization");
        // Requires "Bearer " followed by a non-blank token; the token's value is not checked
        // further.
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) return error(401, "A bearer token is needed");
        String email = "";
        // A body starting with "{" is read as JSON. Anything else is read as a form, where the
        // last email= field wins.
        if (body.trim().startsWith("{")) {
            email = str(JsonParser.parseString(body).getAsJsonObject(), "email");
        } else {
            for (String kv : body.split("&")) if (kv.startsWith("email=")) email = decode(kv.substring(6));
        }
        // A loose shape check: text, "@", text, ".", text, with no spaces and no second "@".
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(400, "Not an e-mail address: " + email);
        // Duplicates are kept, so the list records every accepted request in order.
        signups.add(email);
        System.out.println("SIGNUP " + email);
        JsonObject d = new JsonObject();
        d.addProperty("email", email);
        return ok(d);
    }

    /** LSLagerClient's {"payload": {"<type>": [events...]}}: recorded, printed, events counted. */
    private JsonObject log(String body) {
        // A body that is not JSON throws and becomes a 400 in handle. A missing "payload" gives
        // null, which is answered here.
        JsonObject payload = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("payload");
        if (payload == null) return error(400, "No payload");
        int events = 0;
        // Each payload value must be an array. Events are summed across types, so
        // {"view":[a,b],"tap":[c]} counts 3.
        for (Map.Entry<String, JsonElement> e : payload.entrySet()) events += e.getValue().getAsJsonArray().size();
        logs.add(body);
        // Whitespace is collapsed only for the one-line print. The stored body stays as received.
        System.out.println("LOG " + body.replaceAll("\\s+", " "));
        JsonObject d = new JsonObject();
        d.addProperty("events", events);
        return ok(d);
    }
}
