/*
 * LSContentList calls putJSON for each object in the array, and this class builds an LSUser from
 * it and keys it by the parsed id.
 */
package com.zenleria.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users keyed by id.
 */
public class LSUserList extends LSContentList<Integer, LSUser> {

	private static final long serialVersionUID = 1L;

	public LSUserList() {
		super();
	}

	public LSUserList(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	protected void putJSON(JSONObject object) throws JSONException {
		LSUser item = new LSUser(object);
		// A missing id parses as 0, so users without an id replace each other.
		put(item.id, item);
	}
}
