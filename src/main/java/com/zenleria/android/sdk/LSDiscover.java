/*
 * Parses the discover response into four typed lists. parseJSON unwraps "data" when it is present
 * and hands each named array to its list's parseJSON, which clears the list and refills it. The
 * constructor logs a JSONException instead of throwing it, so lists parsed before the error keep
 * their items and the later ones stay empty.
 */
package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The discover page: the videos, photos, channels and categories the API features. A missing
 * array leaves its list empty.
 */
public class LSDiscover implements JSONObjectSerializable {
	private static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();

	private static final String JSON_TAG_VIDEOS = "videos";
	private static final String JSON_TAG_PHOTOS = "photos";
	private static final String JSON_TAG_CHANNELS = "channels";
	private static final String JSON_TAG_CATEGORIES = "categories";

	/**
	 * The lists are created with the object, so none is null even when the constructor receives
	 * null.
	 */
	public LSVideoList videos = new LSVideoList();
	public LSPhotoList photos = new LSPhotoList();
	public LSChannelList channels = new LSChannelList();
	public LSCategoryList categories = new LSCategoryList();


	public LSDiscover(JSONObject object) {
		try {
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

			// optJSONArray gives null for a missing or non-array key, and the list's parseJSON
			// then only clears the list.
			videos.parseJSON(data.optJSONArray(JSON_TAG_VIDEOS));
			photos.parseJSON(data.optJSONArray(JSON_TAG_PHOTOS));
			channels.parseJSON(data.optJSONArray(JSON_TAG_CHANNELS));
			categories.parseJSON(data.optJSONArray(JSON_TAG_CATEGORIES));
		}
	}

	@Override
	public JSONObject serializeJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		return jsonObject;
	}
}
