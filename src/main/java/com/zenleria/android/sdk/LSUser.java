/*
 * User profile content. LSIndividual's parse fills id, type and slug, and this parseJSON then
 * reads the profile keys from the same object, unwrapping "data" first when it is present. Text
 * fields take "" as the default given to JSONUtil.parseString. Flags are false and counts are 0
 * when their keys are missing.
 */
package com.zenleria.android.sdk;

import fi.solnotec.content.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user profile, parsed from the same keys as the app's LsUser. apiKey and email come only with
 * the logged-in user's own profile.
 */
public class LSUser extends LSIndividual {

	private static final String JSON_TAG_USERNAME = "username";
	private static final String JSON_TAG_AVATAR_URL = "avatar_url";
	private static final String JSON_TAG_FEATURED = "featured";
	private static final String JSON_TAG_VERIFIED = "verified";
	private static final String JSON_TAG_PHOTOS_COUNT = "photos_count";
	private static final String JSON_TAG_VIDEOS_COUNT = "videos_count";
	private static final String JSON_TAG_FOLLOWING = "following";
	private static final String JSON_TAG_FIRST_NAME = "first_name";
	private static final String JSON_TAG_LAST_NAME = "last_name";
	private static final String JSON_TAG_FOLLOWING_COUNT = "following_count";
	private static final String JSON_TAG_BIO = "bio";
	private static final String JSON_TAG_API_KEY = "api_key";
	private static final String JSON_TAG_EMAIL = "email";

	public String username;
	public String avatarUrl;
	public boolean featured;
	public boolean verified;
	public int photosCount;
	public int videosCount;
	public boolean following;
	public String firstname;
	public String lastname;
	public int followingCount;
	public String bio;
	public String apiKey;
	public String email;

	public LSUser() {
		super();
		// The type is set after super because LSIndividual leaves it unset; LSChannel overwrites
		// it with CONTENT_CHANNEL after this constructor runs.
		mContentType = LSContentType.CONTENT_USER;
	}

	public LSUser(JSONObject object) {
		super(object);
		mContentType = LSContentType.CONTENT_USER;
	}

	@Override
	public void parseJSON(JSONObject object) throws JSONException {
		// If "data" is present but is not an object, getJSONObject throws during super's parse,
		// and none of the profile fields below is read.
		super.parseJSON(object);
		if (object != null) {
			// Unwrap object..
			JSONObject data = object.has("data") ? object.getJSONObject("data") : object;

			username = JSONUtil.parseString(data, JSON_TAG_USERNAME, "");
			avatarUrl = JSONUtil.parseString(data, JSON_TAG_AVATAR_URL, "");
			// optBoolean gives false for a missing key, as do the featured, verified and following
			// flags alike.
			featured = data.optBoolean(JSON_TAG_FEATURED);
			verified = data.optBoolean(JSON_TAG_VERIFIED);
			// optInt gives 0 when a key is missing and truncates a decimal, so 2.7 becomes 2.
			photosCount = data.optInt(JSON_TAG_PHOTOS_COUNT);
			videosCount = data.optInt(JSON_TAG_VIDEOS_COUNT);
			following = data.optBoolean(JSON_TAG_FOLLOWING);
			firstname = JSONUtil.parseString(data, JSON_TAG_FIRST_NAME, "");
			lastname = JSONUtil.parseString(data, JSON_TAG_LAST_NAME, "");
			followingCount = data.optInt(JSON_TAG_FOLLOWING_COUNT);
			bio = JSONUtil.parseString(data, JSON_TAG_BIO, "");
			// apiKey and email stay "" unless the profile includes them.
			apiKey = JSONUtil.parseString(data, JSON_TAG_API_KEY, "");
			email = JSONUtil.parseString(data, JSON_TAG_EMAIL, "");
		}
	}
}
