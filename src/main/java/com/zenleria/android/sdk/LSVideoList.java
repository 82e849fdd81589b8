/*
 * LSContentList calls putJSON for each object in the array, and this class builds an LSVideo from
 * it and keys it by the parsed id.
 */
package com.zenleria.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Videos keyed by id.
 */
public class LSVideoList extends LSContentList<Integer, LSVideo> {

	private static final long serialVersionUID = 1L;

	public LSVideoList() {
		super();
	}

	public LSVideoList(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	protected void putJSON(JSONObject object) throws JSONException {
		LSVideo item = new LSVideo(object);
		// A missing id parses as 0, so videos without an id replace each other.
		put(item.id, item);
	}
}
