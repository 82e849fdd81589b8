/*
 * Builds a list of mixed content items keyed by a pair of content type and id, either from an
 * object holding a data array or from a bare array. Both parse paths clear existing entries first.
 * They turn each object element into content through LSContent.Factory and store it under its
 * pair. serializeJSON writes no entries back.
 */
package com.zenleria.android.sdk;

import android.util.Pair;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSMixedList<K,V> extends LSContentList<Pair<LSContent.LSContentType,Integer>, LSContent> implements JSONObjectSerializable {
	
	static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();
	
	private static final long serialVersionUID = 1L;
	
	public LSMixedList() {
		super();
		Logger.logF();
	}

	public LSMixedList(JSONObject jsonObject) {
		super(jsonObject);
		Logger.logF();
	}

	public LSMixedList(JSONArray jsonArray) {
		super(jsonArray);
		Logger.logF();
	}

	@Override
	public void parseJSON(JSONObject object) throws JSONException {
		Logger.logF();
		clear();
		if (object != null) {
			// getJSONArray throws JSONException when data is missing or not an array, so that case
			// leaves the method rather than reaching the null check.
			JSONArray array = object.getJSONArray("data");
			if (array != null) {
				int i = 0;
				JSONObject jsonObject = null;
				LSContent content = null;
				Pair<LSContent.LSContentType,Integer> p = null;
				for (i = 0; i < array.length(); i++) {
					jsonObject = array.optJSONObject(i);
					// Elements that are not JSON objects are skipped.
					if (jsonObject != null) {
						content = LSContent.Factory.create(jsonObject);
						// android.util.Pair compares both members, so items of the same type and
						// id produce equal keys.
						p = new Pair<LSContent.LSContentType,Integer>(content.mContentType, content.id);
						put(p,content);
					}
				}
			}
		}
	}
	
	@Override
	public void parseJSON(JSONArray array) throws JSONException {
		Logger.logF();
		clear();
		if (array != null) {
			int i = 0;
			JSONObject jsonObject = null;
			LSContent content = null;
			Pair<LSContent.LSContentType,Integer> p = null;
			for (i = 0; i < array.length(); i++) {
				jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					content = LSContent.Factory.create(jsonObject);
					p = new Pair<LSContent.LSContentType,Integer>(content.mContentType, content.id);
					put(p,content);
				}
			}
		}		
	}

	@Override
	public JSONObject serializeJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		return jsonObject;
	}
}
