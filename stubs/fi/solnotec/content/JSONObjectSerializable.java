// Stand-in for fi.solnotec.content.JSONObjectSerializable of the bought renderer library's content
// download framework: an object that reads itself from and writes itself to a JSONObject.
package fi.solnotec.content;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONObjectSerializable {

    void parseJSON(JSONObject object) throws JSONException;

    JSONObject serializeJSON() throws JSONException;
}
