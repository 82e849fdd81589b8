// Stand-in for fi.solnotec.content.Content of the bought renderer library's content download
// framework: one downloadable item (URI, request settings, listeners and the notify hooks that
// subclasses override). Written from its callers in com.zenleria.android.sdk.json.
package fi.solnotec.content;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One item fetched by a {@link JsonContentManager}. Listeners wait in mDownloadListeners until the
 * reply has been delivered to them, then stay in mRealizedListeners until released.
 */
public abstract class Content {

    public enum RequestMethod {
        GET,
        POST,
        DELETE,
    }

    protected final JsonContentManager mManager;
    protected final String mURI;
    protected final File mCacheFile; // null for content that is not cached

    protected int mDownloadServerIndex = 0;
    protected RequestMethod mRequestMethod = RequestMethod.GET;
    protected final Map<String, String> mRequestHeaders = new LinkedHashMap<String, String>();
    protected String mRequestBody = null;

    protected final Set<Object> mDownloadListeners = new LinkedHashSet<Object>();
    protected final Set<Object> mRealizedListeners = new LinkedHashSet<Object>();

    protected Content(JsonContentManager manager, String uri, File cacheFile) {
        mManager = manager;
        mURI = uri;
        mCacheFile = cacheFile;
    }

    public void setDownloadServerIndex(int index) {
        mDownloadServerIndex = index;
    }

    public void setRequestHeader(String field, String value) {
        mRequestHeaders.put(field, value);
    }

    public void setRequestMethod(RequestMethod method) {
        mRequestMethod = method;
    }

    public void setRequestBody(String body) {
        mRequestBody = body;
    }

    public synchronized void addDownloadListener(Object listener) {
        mDownloadListeners.add(listener);
    }

    public synchronized void release(Object listener) {
        mDownloadListeners.remove(listener);
        mRealizedListeners.remove(listener);
    }

    synchronized boolean hasListeners() {
        return !mDownloadListeners.isEmpty() || !mRealizedListeners.isEmpty();
    }

    /**
     * Starts fetching the content on the manager's worker thread; the listeners in
     * mDownloadListeners are answered on the main thread.
     */
    protected void requestLoad() {
        mManager.load(this);
    }

    /**
     * Parses the fetched bytes; called on the worker thread.
     *
     * @return true if the content is usable.
     */
    protected abstract boolean realize(byte[] bytes);

    public abstract boolean isReady();

    protected void notifyOnContentDownloadProgress(int downloaded, int total) {
    }

    protected void notifyOnContentDownloadRedirected(Object listener, String location) {
    }

    /** @return true if the listener consumed the fresh download, so no ready call follows. */
    protected boolean notifyOnContentDownloadReady(Object listener) {
        return false;
    }

    protected boolean notifyOnContentReady(Object listener) {
        return false;
    }

    protected boolean notifyOnContentRetrievalError(Object listener) {
        return false;
    }
}
