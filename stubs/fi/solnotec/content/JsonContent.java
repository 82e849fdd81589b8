// Stand-in for fi.solnotec.content.JsonContent of the bought renderer library's content download
// framework: content whose body is JSON. Written from its caller, the SDK's json/JSONContent.
package fi.solnotec.content;

import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content whose body is a JSON object (kept in mJson) or a JSON array (kept in mJsonArray).
 */
public class JsonContent extends Content {

    private static final String TAG = "JsonContent";

    protected JSONObject mJson = null;
    protected JSONArray mJsonArray = null;

    public JsonContent(JsonContentManager manager, String uri, File cacheFile) {
        super(manager, uri, cacheFile);
    }

    /**
     * Parses the body as UTF-8 JSON text: an array goes to mJsonArray, anything else to mJson.
     *
     * @return true if the body parsed.
     */
    @Override
    protected boolean realize(byte[] bytes) {
        mJson = null;
        mJsonArray = null;
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        try {
            if (text.startsWith("[")) {
                mJsonArray = new JSONArray(text);
            } else {
                mJson = new JSONObject(text);
            }
            return true;
        } catch (JSONException e) {
            Log.w(TAG, "Body of " + mURI + " is not JSON: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean isReady() {
        return mJson != null || mJsonArray != null;
    }
}
