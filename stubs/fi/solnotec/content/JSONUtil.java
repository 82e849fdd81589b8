// Stand-in for fi.solnotec.content.JSONUtil of the bought renderer library's content download
// framework: JSON reading helpers. Written from its callers.
package fi.solnotec.content;

import org.json.JSONObject;

public class JSONUtil {

    /**
     * @return the value under key as a string, or defaultValue when the key is missing or JSON
     * null.
     */
    public static String parseString(JSONObject object, String key, String defaultValue) {
        if (object == null || object.isNull(key)) {
            return defaultValue;
        }
        return object.optString(key, defaultValue);
    }
}
