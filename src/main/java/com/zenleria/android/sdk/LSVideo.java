package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LSVideo represents video LSContent.
 */
public class LSVideo extends LSMedia {
    /**
     * Resolves to the enclosing class's simple name ("LSVideo"), so the log tag follows the class
     * if it is renamed.
     */
    static final String TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();

    /**
     * Urls pointing to the video in different formats.
     */
    public static class Versions {
        public String webUrl;
        public String mobileUrl;
        public String webmUrl;
        public String vr;
        public String download;
        public String hls;
    }

    /**
     * Urls pointing to the hold frame posters in different sizes.
     */
    public static class Posters {
        public String largeHoldframe;
        public String mediumHoldframe;
        public String smallHoldframe;
    }

    /**
     * Urls pointing to the banners in different sizes.
     */
    public static class Banners {
        public String largeBanner;
        public String mediumBanner;
        public String smallBanner;
        public String thumbnailBanner;
    }

    /**
     * The versions, posters and banners holders are assigned by the no-argument constructor and by
     * parseJSON with non-null json. getImageUri, getDownloadUri and copyFrom dereference them.
     */
    public Versions versions;
    public Posters posters;
    public Banners banners;
    /**
     * The four scalar fields keep the org.json opt defaults (false or 0) when their keys are
     * absent from the response.
     */
    public boolean sponsored;
    public int duration;
    public boolean download;
    public boolean live;

    private static final String JSON_TAG_VERSIONS = "versions";
    private static final String JSON_TAG_POSTERS = "posters";
    private static final String JSON_TAG_BANNERS = "banners";
    private static final String JSON_TAG_SPONSORED = "sponsored";
    private static final String JSON_TAG_DURATION = "duration";
    private static final String JSON_TAG_DOWNLOAD = "download";
    private static final String JSON_TAG_LIVE = "live";
    /**
     * Same key as JSON_TAG_DOWNLOAD but a different meaning. That one is a boolean read from the
     * data object; this one is a URL string read inside the versions object.
     */
    private static final String JSON_TAG_DOWNLOAD_URL = "download";
    private static final String JSON_TAG_MOBILE_URL = "mobile";
    private static final String JSON_TAG_WEB_URL = "web";
    private static final String JSON_TAG_WEBM_URL = "webm";
    private static final String JSON_TAG_HLS_URL = "hls";
    private static final String JSON_TAG_VR_URL = "vr";
    /**
     * Holdframe keys do not match the field names: the medium poster is stored under "mobile" and
     * the large poster under "web".
     */
    private static final String JSON_TAG_MEDIUM_HOLDFRAME = "mobile";
    private static final String JSON_TAG_LARGE_HOLDFRAME = "web";
    /**
     * "small" is also the small banner key. The two never collide because posters and banners are
     * read from separate nested objects.
     */
    private static final String JSON_TAG_SMALL_HOLDFRAME = "small";
    private static final String JSON_TAG_LARGE_BANNER = "large";
    private static final String JSON_TAG_MEDIUM_BANNER = "medium";
    private static final String JSON_TAG_SMALL_BANNER = "small";
    private static final String JSON_TAG_THUMBNAIL_BANNER = "thumbnail";

    /**
     * Constructor for LSVideo.
     */
    public LSVideo() {
        super();
        Logger.logF();
        // Set after the superclass constructor. copyFrom relies on this tag to decide whether a
        // source can be cast to LSVideo.
        this.mContentType = LSContentType.CONTENT_VIDEO;
        this.versions = new Versions();
        this.posters = new Posters();
        this.banners = new Banners();
    }

    /**
     * Constructor for LSVideo.
     * @param json Json data to build LSVideo from.
     */
    public LSVideo(JSONObject json) {
        super(json);
        Logger.logF();
        this.mContentType = LSContentType.CONTENT_VIDEO;
    }

    /**
     * Parses the video fields from the given JSON data.
     * @param json Json data to build LSVideo from.
     */
    @Override
    public void parseJSON(JSONObject json) throws JSONException {
        // The base fields are parsed first, and a JSONException from the superclass aborts before
        // any video field changes.
        super.parseJSON(json);

        Logger.logF();
        // With null json the video fields and holders keep whatever they held before.
        if (json != null) {
            JSONObject data = json;
            // The response may wrap the video in a "data" member; if it does, every video field is
            // read from inside it, otherwise from the top level. If "data" exists but is not an
            // object, getJSONObject throws JSONException.
            if (data.has("data"))
                data = json.getJSONObject("data");
            // Fresh holders on every parse, so URLs from an earlier parse do not survive. A
            // missing section leaves its holder's fields null, while a present section with a
            // missing key gets the empty-string fallback.
            this.versions = new Versions();
            this.posters = new Posters();
            this.banners = new Banners();

            // optBoolean and optInt yield false and 0 for missing or unconvertible values, so a
            // missing duration reads as 0.
            this.sponsored = data.optBoolean(JSON_TAG_SPONSORED);
            this.duration = data.optInt(JSON_TAG_DURATION);
            this.download = data.optBoolean(JSON_TAG_DOWNLOAD);
            this.live = data.optBoolean(JSON_TAG_LIVE);
            JSONObject jsonVersions = data.optJSONObject(JSON_TAG_VERSIONS);
            if (jsonVersions != null) {
                this.versions.webUrl = JSONUtil.parseString(jsonVersions,
                        JSON_TAG_WEB_URL, "");
                this.versions.mobileUrl = JSONUtil.parseString(jsonVersions,
                        JSON_TAG_MOBILE_URL, "");
                this.versions.webmUrl = JSONUtil.parseString(jsonVersions,
                        JSON_TAG_WEBM_URL, "");
                this.versions.vr = JSONUtil.parseString(jsonVersions,
                        JSON_TAG_VR_URL, "");
                this.versions.download = JSONUtil.parseString(jsonVersions,
                        JSON_TAG_DOWNLOAD_URL, "");
                this.versions.hls = JSONUtil.parseString(jsonVersions,
                        JSON_TAG_HLS_URL, "");
            } // versions
            JSONObject jsonPosters = data.optJSONObject(JSON_TAG_POSTERS);
            if (jsonPosters != null) {
                this.posters.largeHoldframe = JSONUtil.parseString(jsonPosters,
                        JSON_TAG_LARGE_HOLDFRAME, "");
                this.posters.mediumHoldframe = JSONUtil.parseString(jsonPosters,
                        JSON_TAG_MEDIUM_HOLDFRAME, "");
                this.posters.smallHoldframe = JSONUtil.parseString(jsonPosters,
                        JSON_TAG_SMALL_HOLDFRAME, "");
            } // posters
            JSONObject jsonBanners = data.optJSONObject(JSON_TAG_BANNERS);
            if (jsonBanners != null) {
                this.banners.largeBanner = JSONUtil.parseString(jsonBanners,
                        JSON_TAG_LARGE_BANNER, "");
                this.banners.mediumBanner = JSONUtil.parseString(jsonBanners,
                        JSON_TAG_MEDIUM_BANNER, "");
                this.banners.smallBanner = JSONUtil.parseString(jsonBanners,
                        JSON_TAG_SMALL_BANNER, "");
                this.banners.thumbnailBanner = JSONUtil.parseString(jsonBanners,
                        JSON_TAG_THUMBNAIL_BANNER, "");
            } // banners
        } // json != null
    }

    /**
     * Image URI for this media, or null or empty if not available.
     *
     * @return Return Image URI for this media, or null or empty if not available.
     */
    @Override
    public String getImageUri() {
        // Fallback order is the medium, small and large posters, then the thumbnail, small, medium
        // and large banners. The first non-null, non-empty value wins. Example: mediumHoldframe ""
        // and smallHoldframe set returns smallHoldframe. The result is null or empty only if all
        // seven are.
        String imageUri = this.posters.mediumHoldframe;
        if (imageUri == null || imageUri.isEmpty())
            imageUri = this.posters.smallHoldframe;
        if (imageUri == null || imageUri.isEmpty())
            imageUri = this.posters.largeHoldframe;
        if (imageUri == null || imageUri.isEmpty())
            imageUri = this.banners.thumbnailBanner;
        if (imageUri == null || imageUri.isEmpty())
            imageUri = this.banners.smallBanner;
        if (imageUri == null || imageUri.isEmpty())
            imageUri = this.banners.mediumBanner;
        if (imageUri == null || imageUri.isEmpty())
            imageUri = this.banners.largeBanner;
        return imageUri;
    }

    /**
     * Return true if downloading is allowed for this media.
     *
     * @return Return true if downloading is allowed for this media
     */
    @Override
    public boolean downloadAllowed() {
        // Same as returning download, which is false when the "download" key was absent.
        return (true == this.download);
    }

    /**
     * Return URI for downloading given media.
     *
     * @return See above
     */
    @Override
    String getDownloadUri() {
        // Returns the mobile version URL, which is null when no versions object was parsed and
        // empty when the object lacked the "mobile" key.
        return this.versions.mobileUrl;
    }

    /**
     * Copies the specified LSContent to this object.
     *
     * @param contentToCopyFrom Specifies the LSContent to copy from.
     */
    @Override
    public void copyFrom(LSMedia contentToCopyFrom) {
        // Base fields are copied for any LSMedia source, even one that is not a video.
        super.copyFrom(contentToCopyFrom);

        // Video fields are copied only when the source is tagged as video; the cast below depends
        // on that tag matching the runtime type.
        if (LSContentType.CONTENT_VIDEO == contentToCopyFrom.mContentType) {
            LSVideo content = (LSVideo) contentToCopyFrom;

            this.sponsored = content.sponsored;
            this.duration = content.duration;
            this.download = content.download;
            this.live = content.live;

            // Writes into this object's existing holders, so both this object's holders and the
            // source's must be non-null, as either constructor leaves them. Only String references
            // are shared, so reassigning a field on one object later does not change the other.
            this.versions.webUrl = content.versions.webUrl;
            this.versions.mobileUrl = content.versions.mobileUrl;
            this.versions.webmUrl = content.versions.webmUrl;
            this.versions.vr = content.versions.vr;
            this.versions.download = content.versions.download;
            this.versions.hls = content.versions.hls;

            this.posters.largeHoldframe = content.posters.largeHoldframe;
            this.posters.mediumHoldframe = content.posters.mediumHoldframe;
            this.posters.smallHoldframe = content.posters.smallHoldframe;

            this.banners.largeBanner = content.banners.largeBanner;
            this.banners.mediumBanner = content.banners.mediumBanner;
            this.banners.smallBanner = content.banners.smallBanner;
            this.banners.thumbnailBanner = content.banners.thumbnailBanner;
        } // CONTENT_VIDEO
    }
}
