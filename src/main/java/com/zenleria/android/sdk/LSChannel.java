package com.zenleria.android.sdk;

import org.json.JSONObject;

/**
 * A channel is a user's profile (the app's LsUser holds both), so it parses as an LSUser.
 */
public class LSChannel extends LSUser {

	public LSChannel() {
		super();
		mContentType = LSContentType.CONTENT_CHANNEL;
	}

	public LSChannel(JSONObject object) {
		super(object);
		mContentType = LSContentType.CONTENT_CHANNEL;
	}
}
