package com.zenleria.android.sdk.json;

import com.zenleria.android.sdk.LSCategory;
import com.zenleria.android.sdk.LSCategoryList;
import com.zenleria.android.sdk.LSChannel;
import com.zenleria.android.sdk.LSChannelList;
import com.zenleria.android.sdk.LSContent;
import com.zenleria.android.sdk.LSContentList;
import com.zenleria.android.sdk.LSDiscover;
import com.zenleria.android.sdk.LSNotificationList;
import com.zenleria.android.sdk.LSPhoto;
import com.zenleria.android.sdk.LSPhotoList;
import com.zenleria.android.sdk.LSUser;
import com.zenleria.android.sdk.LSUserList;
import com.zenleria.android.sdk.LSVideo;
import com.zenleria.android.sdk.LSVideoList;
import com.zenleria.android.sdk.log.Logger;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Callbacks for JSONArray and JSONObject retrieval events.
 *
 * <p>
 * Implement only the callbacks and methods that are required for your application. All callback
 * methods have a default implementation.</p>
 *
 * @see JSONContent#addDownloadListener( JSONUpdateListenerBase)
 * @see JSONContent#release(JSONUpdateListenerBase)
 */
public abstract class JSONUpdateListenerBase {
    /**
     * Resolves to "JSONUpdateListenerBase" through the anonymous class's enclosing class.
     */
    private static final String TAG = new Object() {
    }.getClass().getEnclosingClass().getSimpleName();

    /**
     * Send notification to listeners about JSON download progress.
     *
     * @param content  JSONContent instance whose download is in progress.
     * @param progress Number of completed progress points.
     * @param total    The maximum number of progress points.
     */
    protected void onJSONDownloadProgress(final JSONContent content, final int progress, final int total) {
    }

    /**
     * Send notification to listeners that the JSON download has been redirected to another URL.
     *
     * @param content     JSONContent instance whose download is in progress.
     * @param redirectUrl New location where content is currently residing.
     */
    protected void onJSONDownloadRedirected(final JSONContent content, final String redirectUrl) {
    }

    /**
     * Send notification to listeners that download has completed and the JSONContent has fresh data.
     * JSONContent is available using the {@link JSONContent#parseVideoListResponse()} method.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content JSONContent instance whose download is complete.
     * @return true to indicate that response has been consumed, false otherwise.
     */
    protected boolean onJSONDownloadReady(final JSONContent content) {
        // The default reports the downloaded response as not consumed.
        return false;
    }

    /**
     * Send notification to listeners that local JSONContent data has been retrieved successfully. JSONContent is
     * available using {@link JSONContent#parseContentListResponse()} method.
     *
     * @param content JSONContent instance which is ready.
     * @return true to indicate that response has been consumed, false otherwise.
     * @see JSONContent
     */
    protected boolean onJSONReady(final JSONContent content) {
        // The checks run in a fixed order: missing meta, a non-200 code, type dispatch, then a
        // null type. Exactly one handler runs per call.
        boolean isResponseConsumed = false;

        // getResponseMeta() is non-null here only because JSONContent.realize builds it after a
        // successful base parse. Its meta member can still be null, and that case goes to
        // onJSONErrorResponse with a null ResponseMeta.
        if (content.getResponseMeta().meta == null) {
            Logger.logW(TAG, "Response received with null metadata, type = "
                    + content.getResponseType());
            isResponseConsumed = onJSONErrorResponse(content, null);
        } else if (content.getResponseMeta().meta.code != HttpURLConnection.HTTP_OK) {
            Logger.logW(TAG, "Response received with error, code = "
                    + content.getResponseMeta().meta.code + ", message = "
                    + content.getResponseMeta().meta.message);
            isResponseConsumed = onJSONErrorResponse(content, content.getResponseMeta());
        } else if (content.getResponseType() != null) {
            // Each case hands the handler the object from the matching parse* call. After a
            // successful realize that is the instance already built, not a new parse.
            switch (content.getResponseType()) {
                case META_ONLY:
                    isResponseConsumed = onJSONMetaResponse(content, content.getResponseMeta());
                    break;
                case CONTENT:
                    isResponseConsumed = onJSONContentResponse(content, content.getResponseMeta(),
                            content.parseContentResponse());
                    break;
                case CONTENT_LIST:
                    isResponseConsumed = onJSONContentListResponse(content, content.getResponseMeta(),
                            content.parseContentListResponse());
                    break;
                case DISCOVER:
                    isResponseConsumed = onJSONDiscoverResponse(content, content.getResponseMeta(),
                            content.parseDiscoverResponse());
                    break;
                case CATEGORY:
                    isResponseConsumed = onJSONCategoryResponse(content, content.getResponseMeta(),
                            content.parseCategoryResponse());
                    break;
                case CATEGORY_LIST:
                    isResponseConsumed = onJSONCategoryListResponse(content, content.getResponseMeta(),
                            content.parseCategoryListResponse());
                    break;
                case CHANNEL:
                    isResponseConsumed = onJSONChannelResponse(content, content.getResponseMeta(),
                            content.parseChannelResponse());
                    break;
                case CHANNEL_LIST:
                    isResponseConsumed = onJSONChannelListResponse(content, content.getResponseMeta(),
                            content.parseChannelListResponse());
                    break;
                case NOTIFICATION_LIST:
                    isResponseConsumed = onJSONNotificationListResponse(content, content.getResponseMeta(),
                            content.parseNotificationListResponse());
                    break;
                case USER:
                    isResponseConsumed = onJSONUserResponse(content, content.getResponseMeta(),
                            content.parseUserResponse());
                    break;
                case USER_LIST:
                    isResponseConsumed = onJSONUserListResponse(content, content.getResponseMeta(),
                            content.parseUserListResponse());
                    break;
                case VIDEO:
                    isResponseConsumed = onJSONVideoResponse(content, content.getResponseMeta(),
                            content.parseVideoResponse());
                    break;
                case VIDEO_LIST:
                    isResponseConsumed = onJSONVideoListResponse(content, content.getResponseMeta(),
                            content.parseVideoListResponse());
                    break;
                case PHOTO:
                    isResponseConsumed = onJSONPhotoResponse(content, content.getResponseMeta(),
                            content.parsePhotoResponse());
                    break;
                case PHOTO_LIST:
                    isResponseConsumed = onJSONPhotoListResponse(content, content.getResponseMeta(),
                            content.parsePhotoListResponse());
                    break;
                default:
                    // An unrecognised type calls no handler, so isResponseConsumed stays false and
                    // the warning below is also logged.
                    Logger.logW(TAG, "Response received with unsupported type, response type = "
                            + content.getResponseType());
                    break;
            }
        } else {
            isResponseConsumed = onJSONUnparsedResponse(content, content.getResponseMeta());
        }

        // A response that is not consumed is only logged; it does not change the return value.
        if (!isResponseConsumed) {
            Logger.logW(TAG, "Request response of type " + content.getResponseType()
                    + " not consumed!");
        }

        // Always reports the ready notification as handled to JSONContent, whatever the specific
        // handler returned. Only overriding onJSONReady itself changes this.
        return true;
    }

    /**
     * Send notification to listen that local retrieval of JSONContent has failed.
     *
     * @param content JSONContent instance whose retrieval has failed.
     * @return true to indicate that response has been consumed, false otherwise.
     */
    protected boolean onJSONRetrievalError(final JSONContent content) {
        // The default reports the local retrieval failure as not consumed.
        return false;
    }


    /**
     * Send notification to listeners that received response contains error.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content      the JsonContent containing the error response
     * @param responseMeta the ResponseMeta received from the error response
     * @return true to indicate that response has been consumed, false otherwise.
     */
    protected boolean onJSONErrorResponse(final JSONContent content, final ResponseMeta responseMeta) {
        // responseMeta is null when the response had no meta member and non-null when the code was
        // not 200. Returning false makes onJSONReady log a "not consumed" warning.
        return false;
    }

    /**
     * Send notification to listeners that received response could not be parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content      the JsonContent containing the unparsed response
     * @param responseMeta the ResponseMeta received from the unparsed response (may be null)
     * @return true to indicate that response has been consumed, false otherwise.
     */
    protected boolean onJSONUnparsedResponse(final JSONContent content, final ResponseMeta responseMeta) {
        // Called only when the JSONContent had no response type set; responseMeta comes from
        // JSONContent.getResponseMeta().
        return false;
    }

    /**
     * Send notification to listeners that received meta-response (i.e.,
     * <tt>ResponseType == <b>META_ONLY</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content      the JsonContent containing the meta-response
     * @param responseMeta the ResponseMeta received from the meta-response
     * @return true to indicate that response has been consumed, false otherwise.
     */
    protected boolean onJSONMetaResponse(final JSONContent content, final ResponseMeta responseMeta) {
        // Returning false makes onJSONReady log a "not consumed" warning, as does every typed
        // handler below that is not overridden.
        return false;
    }

    /**
     * Send notification to listeners that received discover-response (i.e.,
     * <tt>ResponseType == <b>DISCOVER</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content       the JsonContent containing the discover-response
     * @param responseMeta  the ResponseMeta received from the discover-response
     * @param discoverDetails the LSDiscover object received from the discover-response
     * @return true to indicate that response has been consumed, false otherwise.
     */
    protected boolean onJSONDiscoverResponse(final JSONContent content, ResponseMeta responseMeta,
                                             LSDiscover discoverDetails) {
        // discoverDetails is the LSDiscover kept by JSONContent from realize.
        return false;
    }

    /**
     * Send notification to listeners that received category-response (i.e., <tt>ResponseType ==
     * <b>CATEGORY</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content         the JsonContent containing the category-response
     * @param responseMeta    the ResponseMeta received from the category-response
     * @param categoryDetails the LSCategory object received from the category-response
     * @return true to indicate that response has been consumed, false otherwise.
     */
    protected boolean onJSONCategoryResponse(final JSONContent content, final ResponseMeta responseMeta,
                                                   final LSCategory categoryDetails) {
        return false;
    }

    /**
     * Send notification to listeners that received category-list-response (i.e., <tt>ResponseType ==
     * <b>CATEGORY_LIST</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content             the JsonContent containing the category-list-response
     * @param responseMeta        the ResponseMeta received from the category-list-response
     * @param categoryListDetails the LSCategoryList object received from the category-list-response
     * @return true to indicate that response has been consumed, false otherwise.
     */
    protected boolean onJSONCategoryListResponse(final JSONContent content,
                                                       final ResponseMeta responseMeta, final LSCategoryList categoryListDetails) {
        return false;
    }

    /**
     * Send notification to listeners that received channel-response (i.e., <tt>ResponseType ==
     * <b>CHANNEL</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content        the JsonContent containing the channel-response
     * @param responseMeta   the ResponseMeta received from the channel-response
     * @param channelDetails the LSChannel object received from the channel-response
     */
    protected boolean onJSONChannelResponse(final JSONContent content, final ResponseMeta responseMeta,
                                                  final LSChannel channelDetails) {
        return false;
    }

    /**
     * Send notification to listeners that received channel-list-response (i.e., <tt>ResponseType ==
     * <b>CHANNEL_LIST</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content            the JsonContent containing the channel-list-response
     * @param responseMeta       the ResponseMeta received from the channel-list-response
     * @param channelListDetails the LSChannelList object received from the channel-list-response
     * @return true to indicate that response has been consumed, false otherwise.
     */
    protected boolean onJSONChannelListResponse(final JSONContent content,
                                                      final ResponseMeta responseMeta, final LSChannelList channelListDetails) {
        return false;
    }

    /**
     * Send notification to listeners that received notification-list-response (i.e., <tt>ResponseType ==
     * <b>NOTIFICATION_LIST</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content            the JsonContent containing the notification-list-response
     * @param responseMeta       the ResponseMeta received from the notification-list-response
     * @param notificationListDetails the LSNotificationList object received from the notification-list-response
     * @return true to indicate that response has been consumed, false otherwise.
     */
    protected boolean onJSONNotificationListResponse(final JSONContent content,
                                                               final ResponseMeta responseMeta, final LSNotificationList notificationListDetails) {
        return false;
    }


    /**
     * Send notification to listeners that received user-response (i.e., <tt>ResponseType ==
     * <b>USER</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content     the JsonContent containing the user-response
     * @param responseMeta the ResponseMeta received from the user-response
     * @param userDetails  the LSUser object received from the user-response
     */
    protected boolean onJSONUserResponse(final JSONContent content, final ResponseMeta responseMeta,
                                               final LSUser userDetails) {
        return false;
    }

    /**
     * Send notification to listeners that received user-list-response (i.e., <tt>ResponseType ==
     * <b>USER_LIST</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content         the JsonContent containing the user-list-response
     * @param responseMeta    the ResponseMeta received from the user-list-response
     * @param userListDetails the LSUserList object received from the user-list-response
     */
    protected boolean onJSONUserListResponse(final JSONContent content, final ResponseMeta responseMeta,
                                                   final LSUserList userListDetails) {
        return false;
    }

    /**
     * Send notification to listeners that received video-response (i.e., <tt>ResponseType ==
     * <b>VIDEO</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content      the JsonContent containing the video-response
     * @param responseMeta the ResponseMeta received from the video-response
     * @param videoDetails the LSVideo object received from the video-response
     */
    protected boolean onJSONVideoResponse(final JSONContent content, final ResponseMeta responseMeta,
                                                final LSVideo videoDetails) {
        // videoDetails is the LSVideo built during realize, with its versions, posters and banners
        // holders already created.
        return false;
    }

    /**
     * Send notification to listeners that received photo-response (i.e., <tt>ResponseType ==
     * <b>PHOTO</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content      the JsonContent containing the photo-response
     * @param responseMeta the ResponseMeta received from the photo-response
     * @param photoDetails the LSPhoto object received from the photo-response
     */
    protected boolean onJSONPhotoResponse(final JSONContent content, final ResponseMeta responseMeta,
                                                      final LSPhoto photoDetails) {
        return false;
    }

    /**
     * Send notification to listeners that received video-list-response (i.e., <tt>ResponseType ==
     * <b>VIDEO_LIST</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content          the JsonContent containing the video-list-response
     * @param responseMeta     the ResponseMeta received from the video-list-response
     * @param videoListDetails the LSVideoList object received from the video-list-response
     */
    protected boolean onJSONVideoListResponse(final JSONContent content, final ResponseMeta responseMeta,
                                                    final LSVideoList videoListDetails) {
        return false;
    }

    /**
     * Send notification to listeners that received photo-list-response (i.e., <tt>ResponseType ==
     * <b>PHOTO_LIST</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content          the JsonContent containing the photo-list-response
     * @param responseMeta     the ResponseMeta received from the photo-list-response
     * @param photoListDetails the LSPhotoList object received from the photo-list-response
     */
    protected boolean onJSONPhotoListResponse(final JSONContent content,
                                                      final ResponseMeta responseMeta, final LSPhotoList photoListDetails) {
        return false;
    }


    /**
     * Send notification to listeners that received content-response (i.e., <tt>ResponseType ==
     * <b>CONTENT</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content        the JsonContent containing the content-response
     * @param responseMeta   the ResponseMeta received from the content-response
     * @param contentDetails the LSContent object received from the content-response
     */
    protected boolean onJSONContentResponse(final JSONContent content, final ResponseMeta responseMeta,
                                                  final LSContent contentDetails) {
        // contentDetails comes from LSContent.Factory. It is null if the factory threw a
        // JSONException, but realize then reports failure and this path is not normally reached
        // with null.
        return false;
    }

    /**
     * Send notification to listeners that received content-list-response (i.e., <tt>ResponseType ==
     * <b>CONTENT_LIST</b></tt>) has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content            the JsonContent containing the content-list-response
     * @param responseMeta       the ResponseMeta received from the content-list-response
     * @param contentListDetails the LSContentList object received from the content-list-response
     */
    protected boolean onJSONContentListResponse(final JSONContent content,
                                                      final ResponseMeta responseMeta, final LSContentList contentListDetails) {
        // contentListDetails is an LSMixedList built from the raw response.
        return false;
    }

    /**
     * Send notification to listeners that received status JSON has been successfully parsed.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param statusJson JSON response status object.
     */
    protected boolean onJSONStatusResponse(final JSONObject statusJson) {
        // onJSONReady never dispatches to this handler, and it receives a raw JSONObject rather
        // than a JSONContent.
        return false;
    }

    /**
     * Send notification to listeners that login attempt failed because of the given error.
     *
     * <p>
     * To add a listener for this callback, use
     * {@link JSONContent#addDownloadListener(JSONUpdateListenerBase)}.</p>
     *
     * @param content JSONContent instance whose download is complete.
     */
    protected boolean onJSONLoginError(final JSONContent content) {
        // onJSONReady never dispatches to this handler either; by default it reports the failure
        // as not consumed.
        return false;
    }
}
