package com.zenleria.android.sdk.json;

import com.zenleria.android.sdk.LSCategory;
import com.zenleria.android.sdk.LSCategoryList;
import com.zenleria.android.sdk.LSChannel;
import com.zenleria.android.sdk.LSChannelList;
import com.zenleria.android.sdk.LSContent;
import com.zenleria.android.sdk.LSContentList;
import com.zenleria.android.sdk.LSDiscover;
import com.zenleria.android.sdk.LSMixedList;
import com.zenleria.android.sdk.LSNotificationList;
import com.zenleria.android.sdk.LSPhoto;
import com.zenleria.android.sdk.LSPhotoList;
import com.zenleria.android.sdk.LSUser;
import com.zenleria.android.sdk.LSUserList;
import com.zenleria.android.sdk.LSVideo;
import com.zenleria.android.sdk.LSVideoList;
import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JsonContent;

import java.io.File;

import org.json.JSONException;

/**
 * Maintain and manage JSON data for a JSONArray or JSONObject.
 *
 * <p>
 * Parses a JSON response that was received from the API server and
 * retrieves content metadata, if possible. The content metadata can retrieved
 * using one of the content specific routines, such as parseVideoListResponse.
 * The caller must provide JSONContent with the response type before the
 * JSONContent notifies the listeners with the initialized LSContent.
 * </p>
 *
 * @see JSONUpdateListenerBase
 */
public class JSONContent extends JsonContent {

    /**
     * Field name for setting the Access Token request header value.
     */
    public static final String HEADER_FIELD_ACCESS_TOKEN = "Authorization";

    /**
     * Format value for constructing the Bearer Access Token request header
     * value.
     */
    public static final String HEADER_VALUE_ACCESS_TOKEN_FORMAT = "Bearer %s";

    /**
     * Download progress maximum value.
     */
    public static final int DOWNLOAD_PROGRESS_MAX = 25;

    /**
     * Resolves to "JSONContent" through the anonymous class's enclosing class.
     */
    private static final String TAG = new Object() {
    }.getClass().getEnclosingClass().getSimpleName();

    /**
     * Rebuilt by realize on every successful base parse, whatever the response type.
     */
    private ResponseMeta mMeta = null; // Response metadata
    /**
     * Must be set before realize runs, because it picks which parse* method decides success. If it
     * is null, only the metadata is parsed and success is the base parse result.
     */
    private ResponseMeta.ResponseType mResponseType = null; // Type of the expected response (content)
    /**
     * Each of these fields keeps the object built during realize. The parse* methods return it
     * after the raw JSON has been cleared.
     */
    private LSContent mContent = null; // Content object from a non-list response
    private LSContentList mContentList = null; // Content object from a list response
    private LSDiscover mDiscover = null; // Discover object from a response
    private LSCategory mCategory = null; // Category object from a non-list response
    private LSCategoryList mCategoryList = null; // Category object from a list response
    private LSChannel mChannel = null; // Channel object from a non-list response
    private LSChannelList mChannelList = null; // Channel object from a list response
    private LSNotificationList mNotificationList = null; // Notification list object from a list response
    private LSVideo mVideo = null; // Video object from a non-list response
    private LSVideoList mVideoList = null; // Video object from a list response
    private LSPhoto mPhoto = null; // Photo object from a non-list response
    private LSPhotoList mPhotoList = null; // Photo object from a list response
    private LSUser mUser = null; // User object from a non-list response
    private LSUserList mUserList = null; // User object from a list response
    /**
     * Backs isReady(); it is false until realize completes with the chosen parser producing a
     * non-null object.
     */
    private boolean mResponseSuccess = false;

    /**
     * Constructs a new {@code JSONContent} instance.
     *
     * @param manager       The JSONContentManager that is the parent of the newly
     *                      constructed JSONContent object.
     * @param uri           The URI of the new JSONContent object.
     * @param cachedContent The cache file of the JSON data that corresponds to the URI.
     */
    public JSONContent(JSONContentManager manager, String uri, File cachedContent) {
        super(manager, uri, cachedContent);
    }

    /**
     * Retrieve the metadata for the JSON response.
     *
     * @return the metadata for the JSON response, or null if the metadata could
     * not be parsed from the JSON response.
     */
    public ResponseMeta getResponseMeta() {
        return mMeta;
    }

    /**
     * Sets the type of the JSON response. This information is used to fetch out
     * the correct members from the raw JSON response.
     *
     * @param responseType The type of the meta content that is being parsed.
     */
    public void setResponseType(ResponseMeta.ResponseType responseType) {
        mResponseType = responseType;
    }

    /**
     * Retrieves the type of the JSON response. This information is used to fetch
     * out the correct members from the raw JSON response.
     *
     * @return The type of the LSContent.
     */
    public ResponseMeta.ResponseType getResponseType() {
        return mResponseType;
    }

    /**
     * Parse the response data into LSContent instance.
     *
     * @return LSContent instance
     */
    public LSContent parseContentResponse() {
        // After a successful realize mJson is null, so this and every other parse* method return
        // the stored object instead of parsing again. If nothing was stored they return null.
        if (mJson != null) {
            try {
                // On JSONException mContent is cleared, so realize reports failure for a CONTENT
                // response instead of handing on content from an earlier parse.
                mContent = LSContent.Factory.create(mJson);
            } catch (JSONException e) {
                mContent = null;
                Logger.logE(TAG, "Failed to create instance of LSContent subclass.");
            }
        }

        return mContent;
    }

    /**
     * Retrieves the list of LSContent instance that match the JSON request. The
     * list of LSContent is created from the JSONArray or JSONObject, depending
     * on the response type.
     *
     * @return The list of LSContent instance created from the JSONArray or JSONObject.
     */
    public LSContentList parseContentListResponse() {
        if (mJson != null) {
            // Unlike the factory call above, these constructors handle no exception here, so any
            // unchecked exception they throw propagates out of realize.
            mContentList = new LSMixedList<>(mJson);
        }

        return mContentList;
    }

    /**
     * Retrieve the discover object that match the JSON request.
     *
     * @return The discover object.
     */
    public LSDiscover parseDiscoverResponse() {
        if (mJson != null) {
            mDiscover = new LSDiscover(mJson);
        }

        return mDiscover;
    }

    /**
     * Retrieve the category object that match the JSON request.
     *
     * @return The category object.
     */
    public LSCategory parseCategoryResponse() {
        if (mJson != null) {
            mCategory = new LSCategory(mJson);
        }

        return mCategory;
    }

    /**
     * Retrieve the category list object that match the JSON request.
     *
     * @return The category list object.
     */
    public LSCategoryList parseCategoryListResponse() {
        if (mJson != null) {
            mCategoryList = new LSCategoryList(mJson);
        }

        return mCategoryList;
    }

    /**
     * Retrieve the channel object that match the JSON request.
     *
     * @return The channel object.
     */
    public LSChannel parseChannelResponse() {
        if (mJson != null) {
            mChannel = new LSChannel(mJson);
        }

        return mChannel;
    }

    /**
     * Retrieve the channel list object that match the JSON request.
     *
     * @return The channel list object.
     */
    public LSChannelList parseChannelListResponse() {
        if (mJson != null) {
            mChannelList = new LSChannelList(mJson);
        }

        return mChannelList;
    }


    /**
     * Retrieve the notification list object that match the JSON request.
     *
     * @return The notification list object.
     */
    public LSNotificationList parseNotificationListResponse() {
        if (mJson != null) {
            mNotificationList = new LSNotificationList(mJson);
        }

        return mNotificationList;
    }

    /**
     * Retrieve the video object that match the JSON request.
     *
     * @return The video object.
     */
    public LSVideo parseVideoResponse() {
        if (mJson != null) {
            mVideo = new LSVideo(mJson);
        }

        return mVideo;
    }

    /**
     * Retrieve the list of video objects that match the JSON request.
     *
     * @return The list of video objects.
     */
    public LSVideoList parseVideoListResponse() {
        if (mJson != null) {
            mVideoList = new LSVideoList(mJson);
        }

        return mVideoList;
    }

    /**
     * Retrieve the photo object that match the JSON request.
     *
     * @return The photo object.
     */
    public LSPhoto parsePhotoResponse() {
        if (mJson != null) {
            mPhoto = new LSPhoto(mJson);
        }

        return mPhoto;
    }

    /**
     * Retrieve the list of photo objects that match the JSON request.
     *
     * @return The list of photo objects.
     */
    public LSPhotoList parsePhotoListResponse() {
        if (mJson != null) {
            mPhotoList = new LSPhotoList(mJson);
        }

        return mPhotoList;
    }


    /**
     * Retrieve the user object that match the JSON request.
     *
     * @return The user object.
     */
    public LSUser parseUserResponse() {
        if (mJson != null) {
            mUser = new LSUser(mJson);
        }

        return mUser;
    }

    /**
     * Retrieve the list of user objects that match the JSON request.
     *
     * @return The list of user objects.
     */
    public LSUserList parseUserListResponse() {
        if (mJson != null) {
            mUserList = new LSUserList(mJson);
        }

        return mUserList;
    }

    /**
     * Returns true if the JSON object contains no exceptional conditions.
     *
     * @return true if this object is as it should be.
     */
    @Override
    public boolean isReady() {
        return mResponseSuccess;
    }

    /**
     * Parses the JSON data that was downloaded or retrieved from local cache and parses the
     * content of the set response type.
     *
     * @param bytes The raw JSON data.
     * @return true if JSON data is succesfully instantiated, false otherwise.
     */
    @Override
    protected boolean realize(byte[] bytes) {
        // The base class parses the bytes into mJson or mJsonArray; everything below runs only if
        // that succeeded.
        mResponseSuccess = super.realize(bytes);

        if (mResponseSuccess) {
            // The metadata is taken from mJson even when the response type is null.
            mMeta = new ResponseMeta(mJson);

            if (mResponseType != null) {
                // Reset so that success depends only on the selected parser returning non-null. An
                // unrecognised type falls to default and leaves it false.
                mResponseSuccess = false;
                switch (mResponseType) {
                    case META_ONLY:
                        // mMeta was just created with new, which never yields null, so META_ONLY
                        // always succeeds here.
                        mResponseSuccess = (mMeta != null);
                        break;
                    case CONTENT:
                        mResponseSuccess = (parseContentResponse() != null);
                        break;
                    case CONTENT_LIST:
                        mResponseSuccess = (parseContentListResponse() != null);
                        break;
                    case DISCOVER:
                        mResponseSuccess = (parseDiscoverResponse() != null);
                        break;
                    case CATEGORY:
                        mResponseSuccess = (parseCategoryResponse() != null);
                        break;
                    case CATEGORY_LIST:
                        mResponseSuccess = (parseCategoryListResponse() != null);
                        break;
                    case CHANNEL:
                        mResponseSuccess = (parseChannelResponse() != null);
                        break;
                    case CHANNEL_LIST:
                        mResponseSuccess = (parseChannelListResponse() != null);
                        break;
                    case NOTIFICATION_LIST:
                        mResponseSuccess = (parseNotificationListResponse() != null);
                        break;
                    case VIDEO:
                        mResponseSuccess = (parseVideoResponse() != null);
                        break;
                    case VIDEO_LIST:
                        mResponseSuccess = (parseVideoListResponse() != null);
                        break;
                    case PHOTO:
                        mResponseSuccess = (parsePhotoResponse() != null);
                        break;
                    case PHOTO_LIST:
                        mResponseSuccess = (parsePhotoListResponse() != null);
                        break;
                    case USER:
                        mResponseSuccess = (parseUserResponse() != null);
                        break;
                    case USER_LIST:
                        mResponseSuccess = (parseUserListResponse() != null);
                        break;
                    default:
                        Logger.logE(TAG, "Encountered unknown response type!");
                }
            }

            // Parsed objects are kept, the raw JSON is no longer needed
            if (mResponseSuccess) {
                // The raw JSON is dropped only on success, so later parse* calls, including those
                // in JSONUpdateListenerBase.onJSONReady, return the same instances built here.
                // After a failure the raw data stays in place.
                mJson = null;
                mJsonArray = null;
            }

            return mResponseSuccess;
        } else {
            return false;
        }
    }


    @Override
    synchronized protected void requestLoad() {
        super.requestLoad();
    }

    /**
     * Adds the given download listener to this JSONContent.
     *
     * @param updateListener The download listener to be added.
     */
    public void addDownloadListener(final JSONUpdateListenerBase updateListener) {
        // The cast selects the superclass overload taking Object. Without it, overload resolution
        // picks this more specific method again and the call recurses forever.
        addDownloadListener((Object) updateListener);
    }

    /**
     * Releases the given listener from this content.
     *
     * @param updateListener The listener to be removed.
     */
    public void release(final JSONUpdateListenerBase updateListener) {
        // Same cast as in addDownloadListener, so the call reaches the Object overload and does
        // not recurse into this method.
        release((Object) updateListener);
    }

    /**
     * Send notification to listeners about JSON download progress.
     *
     * @param downloaded Amount of downloaded data.
     * @param total Total download size, negative value if the total size could not be returned.
     */
    @Override
    synchronized protected void notifyOnContentDownloadProgress(int downloaded, int total) {
        int relativeProgress;

        // A total of zero or less (negative means the size is unknown) only logs. No listener is
        // notified, and division by zero is avoided.
        if (total > 0) {
            // Scales progress to 0..DOWNLOAD_PROGRESS_MAX with truncating integer division; for
            // example, 300 of 1200 gives 300 * 25 / 1200 = 6. The product stays within int only
            // while downloaded is at most 85,899,345.
            relativeProgress = downloaded * DOWNLOAD_PROGRESS_MAX / total;
            // Listeners in both the download and the realized lists receive progress. Entries that
            // are not JSONUpdateListenerBase are skipped, and the instanceof test also rejects
            // null.
            for (Object o : mDownloadListeners) {
                if (o != null && o instanceof JSONUpdateListenerBase)
                    ((JSONUpdateListenerBase) o).onJSONDownloadProgress(this, relativeProgress,
                            DOWNLOAD_PROGRESS_MAX);
            }

            for (Object o : mRealizedListeners) {
                if (o != null && o instanceof JSONUpdateListenerBase)
                    ((JSONUpdateListenerBase) o).onJSONDownloadProgress(this, relativeProgress,
                            DOWNLOAD_PROGRESS_MAX);
            }
        } else {
            Logger.logD(TAG, "Download progress=" + downloaded + " total=" + total);
        }
    }

    /**
     * Send notification to listener that the JSON download has been redirected to another URL.
     *
     * @param updateListener Listener to call.
     * @param location       New location where content is currently residing.
     */
    @Override
    synchronized protected void notifyOnContentDownloadRedirected(Object updateListener, String location) {
        // Unchecked cast: a registered listener that is not a JSONUpdateListenerBase raises
        // ClassCastException here.
        JSONUpdateListenerBase jsonListener = (JSONUpdateListenerBase) updateListener;
        jsonListener.onJSONDownloadRedirected(this, location);
    }

    /**
     * Send notification to listeners that download has completed and the JSONContent has fresh
     * data.
     *
     * <p>
     * To add a listener for this callback, use {@link #addDownloadListener( Object)}.</p>
     *
     * @param updateListener Listener to call.
     */
    @Override
    synchronized protected boolean notifyOnContentDownloadReady(Object updateListener) {
        // The listener's boolean (consumed or not) is returned unchanged to the superclass; the
        // same cast rule applies.
        JSONUpdateListenerBase jsonListener = (JSONUpdateListenerBase) updateListener;
        return jsonListener.onJSONDownloadReady(this);
    }

    /**
     * Send notification to listener that the JSONContent has retrieved content locally.
     *
     * @param updateListener Listener to call.
     */
    @Override
    synchronized protected boolean notifyOnContentReady(Object updateListener) {
        // The result of onJSONReady is passed back to the superclass, and the default
        // implementation always returns true.
        JSONUpdateListenerBase jsonListener = (JSONUpdateListenerBase) updateListener;
        return jsonListener.onJSONReady(this);
    }

    /**
     * Send notification to listener that local retrieval of content has failed.
     *
     * @param updateListener Listener to call.
     */
    @Override
    synchronized protected boolean notifyOnContentRetrievalError(Object updateListener) {
        // The listener's result is passed back as is; the default onJSONRetrievalError returns
        // false.
        JSONUpdateListenerBase jsonListener = (JSONUpdateListenerBase) updateListener;
        return jsonListener.onJSONRetrievalError(this);
    }
}
