/*
 * LSContentList calls putJSON for each object in the array, and this class builds an LSPhoto from
 * it and keys it by the parsed id.
 */
package com.zenleria.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photos keyed by id.
 */
public class LSPhotoList extends LSContentList<Integer, LSPhoto> {

	private static final long serialVersionUID = 1L;

	public LSPhotoList() {
		super();
	}

	public LSPhotoList(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	protected void putJSON(JSONObject object) throws JSONException {
		LSPhoto item = new LSPhoto(object);
		// A missing id parses as 0, so photos without an id replace each other.
		put(item.id, item);
	}
}
