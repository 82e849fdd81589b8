package com.zenleria.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifications keyed by id. Each holds the id, type and slug of the notification.
 */
public class LSNotificationList extends LSContentList<Integer, LSIndividual> {

	private static final long serialVersionUID = 1L;

	public LSNotificationList() {
		super();
	}

	public LSNotificationList(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	protected void putJSON(JSONObject object) throws JSONException {
		LSIndividual item = new LSIndividual(object);
		item.mContentType = LSContent.LSContentType.CONTENT_NOTIFICATION;
		put(item.id, item);
	}
}
