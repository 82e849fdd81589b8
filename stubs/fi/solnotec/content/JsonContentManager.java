// Stand-in for fi.solnotec.content.JsonContentManager of the bought renderer library's content
// download framework: creates JSON contents and fetches them over HTTP. Written from its caller,
// the SDK's json/JSONContentManager, and from JSONContent and JSONUpdateListenerBase.
package fi.solnotec.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches contents one at a time, in request order, on a single worker thread (a daemon) and
 * answers their listeners on the main thread.
 *
 * <p>
 * A fetch sends the content's method, headers and body (as application/json, when not empty) with
 * HttpURLConnection and reads the reply body; an HTTP error status still has its body read, so a
 * JSON error envelope is realized and reaches the listener as ready content. The body is realized
 * on the worker thread. Then, on the main thread, each waiting listener gets: the redirect hook if
 * the connection followed a redirect, the download-ready hook, and unless that consumed it, the
 * ready hook (realized) or the retrieval-error hook (no connection, empty body or unparseable
 * body).
 * </p>
 */
public abstract class JsonContentManager {

    private static final String TAG = "JsonContentManager";

    private static final int TIMEOUT_MS = 15000;

    protected final Map<String, Content> mMemoryCache = new HashMap<String, Content>();
    protected final Cache mCache;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * @param cachePath Name of the folder, under the application's cache folder, that holds the
     *                  cached contents.
     */
    public JsonContentManager(Context context, String cachePath) {
        mCache = new Cache(new File(context.getCacheDir(), cachePath));
    }

    /** Returns the content kept in mMemoryCache for the URI, creating it if needed. */
    public abstract Content createContent(String uri, int downloadServerIndex);

    /** Returns a new content for the URI that is neither kept nor cached. */
    public abstract Content createContentNocache(String uri, int downloadServerIndex);

    public Content createContentNocache(String uri) {
        return createContentNocache(uri, 0);
    }

    /** Sends the content's request; the listener is answered on the main thread. */
    public void postRequestNocache(Content content, Object listener) {
        content.addDownloadListener(listener);
        content.requestLoad();
    }

    /** Releases the listener; content left without listeners is dropped from mMemoryCache. */
    public synchronized void releaseContent(String uri, Object listener, Content content) {
        content.release(listener);
        if (!content.hasListeners() && mMemoryCache.get(uri) == content) {
            mMemoryCache.remove(uri);
        }
    }

    void load(final Content content) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                fetch(content);
            }
        });
    }

    private void fetch(final Content content) {
        byte[] bytes = null;
        boolean fresh = false;
        int total = -1;
        String redirect = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(content.mURI).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(content.mRequestMethod.name());
            for (Map.Entry<String, String> header : content.mRequestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            String body = content.mRequestBody;
            if (body != null && body.length() > 0) {
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", "application/json");
                }
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            total = connection.getContentLength();
            if (!connection.getURL().toString().equals(content.mURI)) {
                redirect = connection.getURL().toString();
            }
            bytes = in != null ? readAll(in) : new byte[0];
            connection.disconnect();
            fresh = true;
            Log.d(TAG, content.mRequestMethod + " " + content.mURI + " -> " + status);
        } catch (IOException e) {
            Log.w(TAG, content.mRequestMethod + " " + content.mURI + " failed: " + e);
        }
        final boolean realized = bytes != null && bytes.length > 0 && content.realize(bytes);
        final boolean downloaded = fresh;
        final int downloadedSize = bytes != null ? bytes.length : 0;
        final int totalSize = total;
        final String location = redirect;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(content, downloaded, realized, downloadedSize, totalSize, location);
            }
        });
    }

    private void deliver(Content content, boolean downloaded, boolean realized, int downloadedSize,
                         int totalSize, String location) {
        ArrayList<Object> listeners;
        synchronized (content) {
            listeners = new ArrayList<Object>(content.mDownloadListeners);
            content.mDownloadListeners.clear();
            content.mRealizedListeners.addAll(listeners);
        }
        if (downloaded) {
            content.notifyOnContentDownloadProgress(downloadedSize, totalSize);
        }
        for (Object listener : listeners) {
            if (location != null) {
                content.notifyOnContentDownloadRedirected(listener, location);
            }
            if (realized && downloaded && content.notifyOnContentDownloadReady(listener)) {
                continue;
            }
            if (realized) {
                content.notifyOnContentReady(listener);
            } else {
                content.notifyOnContentRetrievalError(listener);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
