/*
 * Buffers log entries per endpoint type in one shared map and uploads them as JSON over HTTP POST.
 * The log methods append an entry to the list for its type, creating the list on first use, and
 * can flush that type at once. The flush methods wrap either the whole map or one type's list
 * under a "payload" key, post it, then empty the lists they sent. Both log and flush are
 * synchronized on the single instance, so appends and clears made through them do not interleave.
 */
package com.syrador.cardboard.lager;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LSLagerClient {

    private static final String LAGER_URL = "https://logs.example";
    private static final String STAGING_LAGER_URL = "https://logs-staging.example";

    private static final LSLagerClient INSTANCE = new LSLagerClient();

    /**
     * Maps endpoint type to entries waiting to be sent. Lists are emptied on flush but never
     * removed, so every type logged once stays as a key.
     */
    private ConcurrentHashMap<String, ArrayList<LSEndpoint>> data;

    private LSLagerClient() {
        data = new ConcurrentHashMap<>();
    }

    public static LSLagerClient getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live map itself, so changes made by the caller affect what the next flush sends.
     */
    public ConcurrentHashMap getData() {
        return data;
    }

    public LSLagerClient log(LSEndpoint endpoint) {
        return log(endpoint, false);
    }

    /**
     * A null endpoint is ignored. With flush set to true, only this entry's type is posted right
     * away. Returns this so calls can be chained.
     */
    public synchronized LSLagerClient log(LSEndpoint endpoint, boolean flush) {
        if (endpoint != null) {
            String type = endpoint.getType();
            ArrayList<LSEndpoint> logs = data.get(type);
            // This check and put are safe from other log and flush calls only because the method
            // is synchronized.
            if (logs == null) {
                data.put(type, new ArrayList<LSEndpoint>());
            }
            data.get(type).add(endpoint);
            if (flush)
                flush(type);
        }

        return this;
    }

    public LSLagerClient flush() {
        return flush(null);
    }

    /**
     * A null type posts every buffered type. A non-null type should be one already passed through
     * log, because its list is read and cleared directly. Once any entry has been logged, the map
     * always has a key, so later flushes post even when every list is empty.
     */
    public synchronized LSLagerClient flush(String type) {
        if (!data.isEmpty()) {
            HashMap<String, ConcurrentHashMap<String, ArrayList<LSEndpoint>>> body = new HashMap<>();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            if (type == null) {
                // The JSON looks like {"payload": {"playend": [ ... ], "clientevent": [ ... ]}}.
                body.put("payload", data);
                post(gson.toJson(body));
                // Errors inside post are only printed, so the lists are cleared whether or not the
                // upload succeeded.
                for (Map.Entry<String, ArrayList<LSEndpoint>> entry : data.entrySet()) {
                    entry.getValue().clear();
                }
            } else {
                ConcurrentHashMap<String, ArrayList<LSEndpoint>> log = new ConcurrentHashMap<>();
                log.put(type, data.get(type));
                body.put("payload", log);
                try {
                    post(gson.toJson(body));
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
                synchronized(data.get(type)) {
                    data.get(type).clear();
                }
            }
        }
        return this;
    }

    private void post(String postData) {
        final byte[] post = postData.getBytes();
        final String contentType = "application/json;charset=utf-8";
        // The length is counted in bytes, not characters, so it matches what is written.
        final String contentLength = Integer.toString(post.length);

        HttpURLConnection connection = null;
        try {
            final String accessToken = "YOUR_ACCESS_TOKEN";
            // The system property "lager.url", if set, replaces the default endpoint.
            final URL url = new URL(System.getProperty("lager.url", LAGER_URL));
            Log.w("LAGER", "Sending log to " + url);
            Log.w("LAGER", "Post body: \n" + postData);
            connection = (HttpURLConnection) url.openConnection();
            // The read timeout is 10 seconds and the connect timeout is 15 seconds.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Content-Length", contentLength);
            connection.setRequestProperty("X-AccessToken", accessToken);
            connection.connect();
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            os.write(post);
            os.close();
            try {
                // The response code is only printed. Any exception thrown while reading it is
                // ignored.
                int rc = connection.getResponseCode();
                if (rc == HttpURLConnection.HTTP_OK) {
                    System.out.println("Bartender response code: " + rc);
                } else {
                    System.out.println("Bartender response code: " + rc);
                }
            } catch (Exception e) {}
        } catch (IOException e) {
            System.out.println("Failed to POST log data to Bartender server.");
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            if (connection != null) connection.disconnect();
        }
    }

}
