package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content keyed by K, in the order of the API response, with the page it came from. parseJSON
 * reads the "data" array of a response; each subclass builds its own item type in putJSON.
 */
public class LSContentList<K,V> extends LinkedHashMap<K,V> implements JSONObjectSerializable {

	static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();

	private static final long serialVersionUID = 1L;

	private int mCurrentPage = 0;
	private int mTotalPages = 0;

	public LSContentList() {
		super();
	}

	/**
	 * JSON errors are logged, not thrown, so the list may come back only partly filled.
	 */
	public LSContentList(JSONObject jsonObject) {
		super();
		try {
			parseJSON(jsonObject);
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}

	public LSContentList(JSONArray jsonArray) {
		super();
		try {
			parseJSON(jsonArray);
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}

	public void setPageInfo(int currentPage, int totalPages) {
		mCurrentPage = currentPage;
		mTotalPages = totalPages;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public int getTotalPages() {
		return mTotalPages;
	}

	@Override
	public void parseJSON(JSONObject object) throws JSONException {
		clear();
		if (object != null) {
			parseJSON(object.getJSONArray("data"));
		}
	}

	public void parseJSON(JSONArray array) throws JSONException {
		// Cleared first so that reparsing replaces the entries rather than adding to them.
		clear();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Array entries that are not JSON objects are skipped.
				JSONObject jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					putJSON(jsonObject);
				}
			}
		}
	}

	/**
	 * Adds one array item, keyed by its id. This base builds it with LSContent.Factory.
	 */
	@SuppressWarnings("unchecked")
	protected void putJSON(JSONObject object) throws JSONException {
		LSContent content = LSContent.Factory.create(object);
		put((K) content.id, (V) content);
	}

	@Override
	public JSONObject serializeJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		return jsonObject;
	}
}
