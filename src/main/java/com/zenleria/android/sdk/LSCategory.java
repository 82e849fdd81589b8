/*
 * Category content: LSIndividual's parse fills id, type and slug, and this class then reads the
 * name from the same item, unwrapping "data" first when it is present.
 */
package com.zenleria.android.sdk;

import fi.solnotec.content.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category: id, type and slug, and the name the app shows.
 */
public class LSCategory extends LSIndividual {

	private static final String JSON_TAG_NAME = "name";

	public String name;

	public LSCategory() {
		super();
		// LSIndividual's constructors leave the content type unset, so each constructor here tags
		// the object as a category after super.
		mContentType = LSContentType.CONTENT_CATEGORY;
	}

	public LSCategory(JSONObject object) {
		super(object);
		mContentType = LSContentType.CONTENT_CATEGORY;
	}

	@Override
	public void parseJSON(JSONObject object) throws JSONException {
		super.parseJSON(object);
		if (object != null) {
			// Unwrap object..
			JSONObject data = object.has("data") ? object.getJSONObject("data") : object;

			// "" is the default given for a missing name.
			name = JSONUtil.parseString(data, JSON_TAG_NAME, "");
		}
	}
}
