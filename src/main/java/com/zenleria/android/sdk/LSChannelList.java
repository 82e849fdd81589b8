/*
 * LSContentList calls putJSON for each object in the array, and this class builds an LSChannel
 * from it and keys it by the parsed id.
 */
package com.zenleria.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channels keyed by id.
 */
public class LSChannelList extends LSContentList<Integer, LSChannel> {

	private static final long serialVersionUID = 1L;

	public LSChannelList() {
		super();
	}

	public LSChannelList(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	protected void putJSON(JSONObject object) throws JSONException {
		LSChannel item = new LSChannel(object);
		// A missing id parses as 0, so items without an id replace each other under key 0.
		put(item.id, item);
	}
}
