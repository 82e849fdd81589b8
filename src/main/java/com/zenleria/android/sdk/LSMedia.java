/*
 * Models one media item parsed from a JSON object that may be wrapped in a data envelope: text,
 * flags, counts, two timestamps, the uploader and 3D flags, on top of what LSIndividual parses.
 * parseJSON first lets the superclass parse, then rebuilds user and fills the rest, passing
 * defaults of empty strings, "0", false or 0. copyFrom transfers the same state between two
 * instances. getDownloadUri, downloadAllowed, downloadToPlay and getImageUri return fixed defaults
 * that subclasses such as LSPhoto replace.
 */
package com.zenleria.android.sdk;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;
import fi.solnotec.content.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LSMedia extends LSIndividual implements JSONObjectSerializable {
	/**
	 * Resolves to the simple name of the class that declares this line, LSMedia, even when a
	 * subclass instance logs.
	 */
	private static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();
			
	private static final String JSON_TAG_TITLE = "title";
	private static final String JSON_TAG_DESCRIPTION = "description";
	private static final String JSON_TAG_FEATURED = "featured";
	private static final String JSON_TAG_CREATED_AT = "created_at";
	private static final String JSON_TAG_UPDATED_AT = "updated_at";
	private static final String JSON_TAG_VIEWS = "views";
	private static final String JSON_TAG_USER = "user";	
	private static final String JSON_TAG_USER_ID = "id";
	private static final String JSON_TAG_USER_SLUG = "slug";
	private static final String JSON_TAG_USER_USERNAME = "username";
	private static final String JSON_TAG_USER_AVATAR_URL = "avatar_url";
	private static final String JSON_TAG_STARS = "stars";
	private static final String JSON_TAG_DOWNVOTES = "downvotes";
	private static final String JSON_TAG_STARED = "stared";
	private static final String JSON_TAG_DOWNVOTED = "downvoted";
	private static final String JSON_TAG_SBS_3D = "sbs_3d";
	private static final String JSON_TAG_OU_3D = "ou_3d";

	// Date formatting
	private static final String DATE_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	/**
	 * Expects milliseconds and a numeric zone offset, as in the time part 12:30:00.000+0000. One
	 * instance is shared by all LSMedia objects, so each parse holds its lock.
	 */
	private static final SimpleDateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT_STRING, Locale.getDefault());

    /**
     * Path of a local copy, if any; ensureLocalUrlStartsWithFileScheme turns a plain path into a
     * file URI.
     */
    public String localUrl;

	// Field of view and yaw defaults
	public float fovMin = 37;
	public float fovMax = 110;
	public float fovDefault = 110;
	public float yawDefault = 0;
	
	// Container for user info.
	public static class User {
		public int userId;
		public String userSlug;
		public String userName;
		public String userAvatarUrl;
	}

	// Content
	public String title;
	public String description;
	
	public String visibility;

	// More meta data.
	public boolean featured;

	public String views;

	public int stars;
	public int downvotes;
	public boolean starred;
	public boolean downvoted;
	
	// Dates
	public Date createdAt;
	public Date updatedAt;
	
	// User info
	public User user;
	
	// 3D
	public boolean sbs3d;
	public boolean ou3d;
	
	public LSMedia() {
		user = new User();
	}

	/**
	 * parseJSON is overridable, so a subclass override such as LSPhoto's runs here before the
	 * subclass constructor body continues. A JSONException is only logged, leaving whatever was
	 * set before the failure, and user stays null if the failure comes before parseJSON creates
	 * it.
	 */
	public LSMedia(JSONObject object) {
		try {
			parseJSON(object);
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}

    public void ensureLocalUrlStartsWithFileScheme(){
        final String fileProtocol = "file://";
        if (localUrl != null && !localUrl.isEmpty() && !localUrl.startsWith(fileProtocol)){
            localUrl = fileProtocol + localUrl;
        }
    }

	@Override
	public void parseJSON(JSONObject object) throws JSONException {
		// Runs first so the superclass reads its own fields from the raw object; user is then
		// recreated so no values from an earlier parse survive.
		super.parseJSON(object);

		// Create user..
		user = new 	User();

		JSONObject data = null;
		if (object != null) {
			// Unwrap object..
			if (object.has("data")) {
				// A data key holding anything other than an object makes getJSONObject throw
				// JSONException, which leaves this method.
				data = object.getJSONObject("data");
			}
			else {
				data = object;
			}

			title = JSONUtil.parseString(data, JSON_TAG_TITLE, "");
			description = JSONUtil.parseString(data, JSON_TAG_DESCRIPTION, "");
			featured = data.optBoolean(JSON_TAG_FEATURED);

			// Parse dates..
			if (data.has(JSON_TAG_CREATED_AT)) {
				// An absent date key keeps the previous value, while an unparsable one is logged
				// and set to null; only ParseException is caught here.
				try {
					String dateString = data.getString(JSON_TAG_CREATED_AT);
					synchronized (mDateFormat) { createdAt = mDateFormat.parse(dateString); }
				} catch (ParseException e) {
					Logger.logE(TAG, Log.getStackTraceString(e));
					createdAt = null;
				}
			}
			if (data.has(JSON_TAG_UPDATED_AT)) {
				try {
					String dateString = data.getString(JSON_TAG_UPDATED_AT);
					synchronized (mDateFormat) { updatedAt = mDateFormat.parse(dateString); }
				} catch (ParseException e) {
					Logger.logE(TAG, Log.getStackTraceString(e));
					updatedAt = null;
				}
			}

			// Views are kept as a string, defaulting to "0".
			views = JSONUtil.parseString(data, JSON_TAG_VIEWS, "0");

			// Parse user info.
			JSONObject userObject = data.optJSONObject(JSON_TAG_USER);
			// Without a user object the fresh User keeps id 0 and null strings, not empty ones.
			if (userObject != null) {
				user.userId = userObject.optInt(JSON_TAG_USER_ID);
				user.userSlug = JSONUtil.parseString(userObject, JSON_TAG_USER_SLUG, "");
				user.userName = JSONUtil.parseString(userObject, JSON_TAG_USER_USERNAME, "");
				user.userAvatarUrl = JSONUtil.parseString(userObject, JSON_TAG_USER_AVATAR_URL, "");
			}

			// Missing or non-numeric counts become 0, and missing flags become false, through
			// optInt and optBoolean.
			stars = data.optInt(JSON_TAG_STARS);
			downvotes = data.optInt(JSON_TAG_DOWNVOTES);
			starred = data.optBoolean(JSON_TAG_STARED);
			downvoted = data.optBoolean(JSON_TAG_DOWNVOTED);
			sbs3d = data.optBoolean(JSON_TAG_SBS_3D);
			ou3d = data.optBoolean(JSON_TAG_OU_3D);
		}
	}

	// Override..
	String getDownloadUri() {
		return "";
	}

	// Override..
	public boolean downloadAllowed() {
		return false;
	}

	// Override..
	public boolean downloadToPlay() {
		return false;
	}

	// Override
	public String getImageUri() {
		// Returns an empty string rather than null for the base class.
		String uri = "";
		return uri;
	}
	
	/**
	 * Requires both this object and the source to have a non-null user, as the no-argument
	 * constructor and parseJSON leave it.
	 * Dates and user strings are shared by reference. localUrl is not copied, so the target keeps
	 * its own local file.
	 */
	public void copyFrom(LSMedia contentToCopyFrom) {
		
		super.type = contentToCopyFrom.type;
		super.id = contentToCopyFrom.id;
		super.slug = contentToCopyFrom.slug;
		// Copying mContentType means this object afterwards reports the source's content type.
		mContentType = contentToCopyFrom.mContentType;
		
		title = contentToCopyFrom.title;
		description = contentToCopyFrom.description;

		visibility = contentToCopyFrom.visibility;
		featured = contentToCopyFrom.featured;

		views = contentToCopyFrom.views;

		stars = contentToCopyFrom.stars;
		downvotes = contentToCopyFrom.downvotes;
		starred = contentToCopyFrom.starred;
		downvoted = contentToCopyFrom.downvoted;
		
		createdAt = contentToCopyFrom.createdAt;
		updatedAt = contentToCopyFrom.updatedAt;
	
		user.userId = contentToCopyFrom.user.userId;
		user.userSlug = contentToCopyFrom.user.userSlug;
		user.userName = contentToCopyFrom.user.userName;
		user.userAvatarUrl = contentToCopyFrom.user.userAvatarUrl;
		
		sbs3d = contentToCopyFrom.sbs3d;
		ou3d = contentToCopyFrom.ou3d;
		
		// Viewing defaults come across as well, though parseJSON never sets them.
		fovMin = contentToCopyFrom.fovMin;
		fovMax = contentToCopyFrom.fovMax;
		fovDefault = contentToCopyFrom.fovDefault;
		yawDefault = contentToCopyFrom.yawDefault;
	}	
}
