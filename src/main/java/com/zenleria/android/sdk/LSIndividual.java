/*
 * Base for single content items. parseJSON unwraps "data" when it is present and reads id, type
 * and slug, and serializeJSON writes those three keys back. Subclasses override parseJSON, call
 * super first and then read their own keys from the same unwrapped object. The constructor runs
 * the parse and logs any JSONException.
 */
package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;
import fi.solnotec.content.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single content item: parses the id, type and slug shared by all items.
 */
public class LSIndividual extends LSContent implements JSONObjectSerializable {
	private static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();

	private static final String JSON_TAG_ID = "id";
	private static final String JSON_TAG_TYPE = "type";
	private static final String JSON_TAG_SLUG = "slug";

	public LSIndividual() {}

	/**
	 * JSON errors are logged, not thrown, as in LSMedia.
	 */
	public LSIndividual(JSONObject object) {
		try {
			// parseJSON can be overridden and is called from here, so a subclass's override runs
			// before that subclass's own field initializers.
			parseJSON(object);
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}

	@Override
	public void parseJSON(JSONObject object) throws JSONException {
		if (object != null) {
			// Unwrap object..
			JSONObject data = object.has("data") ? object.getJSONObject("data") : object;

			// optInt gives 0 for a missing or non-numeric id.
			id = data.optInt(JSON_TAG_ID);
			type = JSONUtil.parseString(data, JSON_TAG_TYPE, "");
			slug = JSONUtil.parseString(data, JSON_TAG_SLUG, "");
		}
	}

	@Override
	public JSONObject serializeJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// With org.json, putting a null value removes the key, so a null id, type or slug is left
		// out of the output.
		jsonObject.put(JSON_TAG_ID, id);
		jsonObject.put(JSON_TAG_TYPE, type);
		jsonObject.put(JSON_TAG_SLUG, slug);
		return jsonObject;
	}
}
