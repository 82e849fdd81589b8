package com.zenleria.android.sdk;

import android.content.Context;

import com.zenleria.android.sdk.json.JSONContentManager;

/**
 * Sets up the SDK's JSONContentManager, which caches its JSON in a folder of the app's cache.
 */
public class LSContentManager {

	private static final String CACHE_FOLDER = "json";

	private JSONContentManager mJSONContentManager;

	public LSContentManager(Context context) {
		mJSONContentManager = new JSONContentManager(context, CACHE_FOLDER);
	}

	public JSONContentManager getJSONContentManager() {
		return mJSONContentManager;
	}
}
