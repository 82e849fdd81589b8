package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LSPhoto extends LSMedia {

	static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();
		
	// Photo Json
	private static final String JSON_TAG_VERSIONS = "versions";
	private static final String JSON_TAG_ORIGINAL_URL = "original";
	private static final String JSON_TAG_LARGE_URL = "large";
	private static final String JSON_TAG_MEDIUM_URL = "medium";
	private static final String JSON_TAG_SMALL_URL = "small";
	private static final String JSON_TAG_THUMBNAIL_URL = "thumbnail";
	

	// Container for versions of photos.
	public static class Versions {
		public String original;
		public String large;
		public String medium;
		public String small;
		public String thumbnail;
	}
	
	public String thumbnailUrl;
	public Versions versions;
	
	public LSPhoto() {
		super();
		Logger.logF();
		mContentType = LSContent.LSContentType.CONTENT_PHOTO;
		versions = new Versions();
	}

	
	/**
	 * LSMedia's constructor calls parseJSON, which runs the override in this class before this
	 * body does. A field initializer added here would run after that parse and overwrite the
	 * parsed values.
	 */
	public LSPhoto(JSONObject object) {
		super(object);
		Logger.logF();
		mContentType = LSContent.LSContentType.CONTENT_PHOTO;
	}

	@Override
	public void parseJSON(JSONObject object) throws JSONException {
		super.parseJSON(object);
		Logger.logF();
		if (object != null) {
		// Unwrap the data object if present..
			JSONObject photoObject = null;
			if(object.has("data"))
			{
				photoObject = object.getJSONObject("data");
			}
			else
			{
				photoObject = object;
			}
			
			// Now parse versions..
			versions = new Versions();
			// Parse photo versions.
			JSONObject jsonVersions = photoObject.optJSONObject(JSON_TAG_VERSIONS);
			if (jsonVersions != null) {
				versions.original = JSONUtil.parseString(jsonVersions, JSON_TAG_ORIGINAL_URL, "");
				versions.large = JSONUtil.parseString(jsonVersions, JSON_TAG_LARGE_URL, "");
				versions.medium = JSONUtil.parseString(jsonVersions, JSON_TAG_MEDIUM_URL, "");
				versions.small = JSONUtil.parseString(jsonVersions, JSON_TAG_SMALL_URL, "");
				versions.thumbnail = JSONUtil.parseString(jsonVersions, JSON_TAG_THUMBNAIL_URL, "");
				
				// The medium version is used as the thumbnail, not the one named thumbnail.
				thumbnailUrl = versions.medium;
			}
		}
	}

	@Override
	public boolean downloadToPlay() {
		boolean f = false;
		// We have to download the photo to view it, so check if we have a local version yet.
		if (null == localUrl) {
			f = true;
		}
		return f;
	}

	@Override
	public String getImageUri() {
		return thumbnailUrl;
	}

	@Override
	public void copyFrom(LSMedia contentToCopyFrom) {
		
		super.copyFrom(contentToCopyFrom);
		
		// Photo fields are copied only from a photo source. This needs versions to be non-null on
		// both sides, which holds after the no-argument constructor or a parse with a non-null
		// object.
		if (LSContent.LSContentType.CONTENT_PHOTO == contentToCopyFrom.mContentType) {
			LSPhoto photoToCopyFrom = (LSPhoto) contentToCopyFrom;
			
			thumbnailUrl = photoToCopyFrom.thumbnailUrl;
			versions.original = photoToCopyFrom.versions.original;
			versions.large = photoToCopyFrom.versions.large;
			versions.medium = photoToCopyFrom.versions.medium;
			versions.small = photoToCopyFrom.versions.small;
			versions.thumbnail = photoToCopyFrom.versions.thumbnail;
		}
	}	
}
