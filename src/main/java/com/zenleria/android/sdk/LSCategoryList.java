/*
 * LSContentList calls putJSON for each object in the array, and this class builds an LSCategory
 * from it and keys it by the parsed id.
 */
package com.zenleria.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Categories keyed by id.
 */
public class LSCategoryList extends LSContentList<Integer, LSCategory> {

	private static final long serialVersionUID = 1L;

	public LSCategoryList() {
		super();
	}

	public LSCategoryList(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	protected void putJSON(JSONObject object) throws JSONException {
		LSCategory item = new LSCategory(object);
		// A missing id parses as 0, so items without an id replace each other under key 0.
		put(item.id, item);
	}
}
