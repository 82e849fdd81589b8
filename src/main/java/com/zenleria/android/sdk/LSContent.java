package com.zenleria.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of all content: id, type and slug as the API gives them, and the content type the SDK
 * tags each object with.
 */
public abstract class LSContent {

	private static final String JSON_TAG_TYPE = "type";
	private static final String TYPE_VIDEO = "video";
	private static final String TYPE_PHOTO = "photo";

	public enum LSContentType {
		CONTENT_VIDEO,
		CONTENT_PHOTO,
		CONTENT_CATEGORY,
		CONTENT_CHANNEL,
		CONTENT_USER,
		CONTENT_NOTIFICATION,
	}

	public Integer id;
	public String type;
	public String slug;
	public LSContentType mContentType;

	/**
	 * Builds the content object that matches the item's "type", "video" or "photo".
	 */
	public static class Factory {
		public static LSContent create(JSONObject object) throws JSONException {
			// The item may be wrapped in a "data" member, as in a single-item response.
			JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
			String type = data.getString(JSON_TAG_TYPE);

			if (TYPE_VIDEO.equals(type)) {
				return new LSVideo(object);
			}
			else if (TYPE_PHOTO.equals(type)) {
				return new LSPhoto(object);
			}
			throw new JSONException("Unknown content type: " + type);
		}
	}
}
