package com.syrador.cardboard.lsutil;

import com.syrador.cardboard.LsBaobabShow;
import com.syrador.cardboard.LsMedia;
import com.syrador.cardboard.LsUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * The app's catalogue client and its caches. Every call answers at once: its request runs on a
 * worker thread that the call waits for, since Android forbids network use on the main thread.
 * A failed request answers null.
 */
public class LsAPI {

    private static final LsAPI INSTANCE = new LsAPI();

    /**
     * Videos under their id plus "v", e.g. "14446v".
     */
    public final Map<String, LsMedia> MEDIA_DB = new ConcurrentHashMap<>();
    /**
     * Shows under their id as text.
     */
    public final Map<String, LsBaobabShow> BAOBABSHOW_DB = new ConcurrentHashMap<>();
    /**
     * Studio users under their id, filled by the LsMedia constructor.
     */
    public final Map<Long, LsUser> USER_DB = new ConcurrentHashMap<>();

    public enum ListType {
        BAOBABSHOWLIST
    }

    private LsAPI() {
    }

    public static LsAPI getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the shows, stores them and returns their BAOBABSHOW_DB keys in order.
     */
    public List<String> getList(ListType type) {
        JSONArray items = (JSONArray) request("lists");
        if (items == null) return null;
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            LsBaobabShow show = new LsBaobabShow(items.optJSONObject(i));
            String key = String.valueOf(show.getId());
            BAOBABSHOW_DB.put(key, show);
            keys.add(key);
        }
        return keys;
    }

    /**
     * Loads one show's videos, stores them and returns their MEDIA_DB keys in order.
     */
    public List<String> getList(String showId) {
        JSONArray items = (JSONArray) request("lists/" + showId + "/videos");
        if (items == null) return null;
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            LsMedia media = new LsMedia(items.optJSONObject(i));
            MEDIA_DB.put(media.getId() + "v", media);
            keys.add(media.getId() + "v");
        }
        return keys;
    }

    /**
     * Loads one video by id or slug and stores it under its id plus "v".
     */
    public LsMedia getMedia(String key) {
        JSONObject item = (JSONObject) request("videos/" + key);
        if (item == null) return null;
        LsMedia media = new LsMedia(item);
        MEDIA_DB.put(media.getId() + "v", media);
        return media;
    }

    /**
     * Answers the envelope's data, with the items of every page when it is a list.
     */
    private Object request(final String path) {
        FutureTask<Object> task = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                JSONArray all = new JSONArray();
                String query = "";
                while (true) {
                    JSONObject body = get(path + query);
                    Object data = body.get("data");
                    if (!(data instanceof JSONArray)) return data;
                    for (int i = 0; i < ((JSONArray) data).length(); i++) {
                        all.put(((JSONArray) data).get(i));
                    }
                    JSONObject pagination = body.optJSONObject("pagination");
                    if (pagination == null || pagination.optBoolean("last_page", true)
                            || pagination.optInt("next_page") <= 0) return all;
                    query = "?page=" + pagination.optInt("next_page");
                }
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private JSONObject get(String path) throws Exception {
        URL url = new URL(System.getProperty("zenleria.api", "https://zenleria.com/") + "api/v1/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(10000);
        try {
            int rc = connection.getResponseCode();
            if (rc != HttpURLConnection.HTTP_OK) throw new IOException("GET " + url + " answered " + rc);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            JSONObject body = new JSONObject(out.toString("UTF-8"));
            if (body.getJSONObject("meta").optInt("code") != 200) throw new IOException("GET " + url + ": " + body.get("meta"));
            return body;
        } finally {
            connection.disconnect();
        }
    }
}
