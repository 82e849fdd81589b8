/*
 * Tracks the paging and search state of one content request, turns it into URI query parameters,
 * and receives parsed JSON results through the callbacks of JSONUpdateListenerBase. Each list
 * callback stores the response's pagination, stamps it on the list, then forwards the list to the
 * listener method that matches mRequestType. Errors are mapped to an LSContentError from the
 * response type and routed the same way. hasNext, next and previous compare mPage with the stored
 * pagination, so they only become bounded after a response has arrived, and reset returns the
 * request to its unpaged start.
 */
package com.zenleria.android.sdk;

import android.net.Uri;

import com.zenleria.android.sdk.LSContentManagerListener.LSContentError;
import com.zenleria.android.sdk.json.JSONContent;
import com.zenleria.android.sdk.json.JSONUpdateListenerBase;
import com.zenleria.android.sdk.json.ResponseMeta;
import com.zenleria.android.sdk.json.ResponseMeta.Pagination;
import com.zenleria.android.sdk.json.ResponseMeta.ResponseType;

public class LSContentRequest extends JSONUpdateListenerBase {
	static final protected String TAG = LSContentRequest.class.getSimpleName();

	/**
	 * Marks a request with no id; the no-argument and search constructors use it.
	 */
	public static final int ID_NA = -1;
	
	protected final static String PAGE_QUERY_KEY = "page";
	protected final static String SEARCH_QUERY_KEY = "q";
	protected final static String PER_PAGE_QUERY_KEY = "per_page";

	protected final static String CONTENT_3D = "3d";
	protected final static String ENABLED = "true";
	protected final static String DISABLED = "false";

	protected final static String PER_PAGE_RESULTS = "30";
	protected final static int FIRST_PAGE_NUMBER = 1;
	
	protected Integer mId = ID_NA;
	protected String mSearchQuery = null;
	/**
	 * Zero means no page has been requested yet; next moves it to page 1, and
	 * appendQueryParameters treats 0 and 1 alike by sending no page key.
	 */
	protected Integer mPage = 0;
	LSContentManagerListener mListener = null;
	/**
	 * Pagination from the latest response, or null before any response and after reset; while
	 * null, hasNext is always true and next never reports the end.
	 */
	protected ResponseMeta.Pagination mResponsePagination = null;
	protected RequestType mRequestType = RequestType.DEFAULT;
	
	public enum RequestType {
		DEFAULT,
		CATEGORY,
		CHANNEL,
		VIDEOS,
		PHOTOS,
		NOTIFICATIONS,
		SEARCH,
	}
	
	public LSContentRequest() {
		mId = ID_NA;
		mRequestType = RequestType.DEFAULT;
		mPage = 0;
		mListener = null;
	}

	public LSContentRequest(int id) {
		mId = id;
		mRequestType = RequestType.DEFAULT;
		mPage = 0;
		mListener = null;
	}
	
	public LSContentRequest(int id, LSContentManagerListener listener) {
		mId = id;
		mRequestType = RequestType.DEFAULT;
		mPage = 0;
		mListener = listener;
	}

	public LSContentRequest(int id, int page) {
		mId = id;
		mRequestType = RequestType.DEFAULT;
		mPage = page;
		mListener = null;
	}

	public LSContentRequest(int id, int page, LSContentManagerListener listener) {
		mId = id;
		mRequestType = RequestType.DEFAULT;
		mPage = page;
		mListener = listener;
	}

	/**
	 * Only this constructor selects SEARCH, which appendQueryParameters needs before it sends the
	 * q key and which onJSONContentListResponse needs to deliver a content list rather than an
	 * error.
	 */
	public LSContentRequest(String string) {
		mId = ID_NA;
		mSearchQuery = string;
		mRequestType = RequestType.SEARCH;
		mPage = 0;
		mListener = null;
	}
	
	/**
	 * Keeps the id, query, type and listener; afterwards hasNext is true and the next call to next
	 * asks for page 1.
	 */
	public void reset() {
		mPage = 0;
		mResponsePagination = null;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public String getSearchQuery() {
		return mSearchQuery;
	}
	
	public void setSearchQuery(String q) {
		mSearchQuery = q;
	}

	public void setPage(int page) {
		mPage = page;
	}

	public int getPage() {
		return mPage;
	}

	public void setListener(LSContentManagerListener listener) {
		mListener = listener;
	}
	
	public void setResponsePagination(Pagination pagination) {
		mResponsePagination = pagination;
	}
	
	public void setRequestType(RequestType type) {
		mRequestType = type;
	}
	
	/**
	 * False only when pagination is known and mPage lies outside 0 to totalPages minus 1. Example:
	 * with totalPages 3, mPage 2 gives true and mPage 3 gives false; page 0 counts as having a
	 * next page.
	 */
	public boolean hasNext() {
		boolean f = true;
		
		if (mPage != null && mResponsePagination != null) {
			if (mPage < 0 || mPage >= mResponsePagination.totalPages) {
				f = false;
			}				
		}
		
		return f;
	}

	/**
	 * Advances mPage even when the result is false, so the page number changes either way.
	 * Example: with totalPages 3, page 0 becomes 1 and returns true, page 3 becomes 4 and returns
	 * false.
	 */
	public boolean next() {		
		boolean f = true;		
				
		if (mPage != null && mPage > 0) {
			mPage++;
		}
		else {
			mPage = FIRST_PAGE_NUMBER;
		}
		
		if (mResponsePagination != null && mPage > mResponsePagination.totalPages) {
			f = false;
		}
		
		return f;
	}
	
	/**
	 * From page 1 or below the page drops to 0, the unpaged state, and the result is false.
	 * Example: page 3 becomes 2 and returns true; page 1 becomes 0 and returns false.
	 */
	public boolean previous() {		
		boolean f = true;		
				
		if (mPage != null && mPage > FIRST_PAGE_NUMBER) {
			mPage--;
		}
		else {
			f = false;
			mPage = 0;
		}
		
		// Also false when the page reached by stepping back still lies past the known total, as
		// for page 6 stepping to 5 with totalPages 4.
		if (mResponsePagination != null && mPage > mResponsePagination.totalPages) {
			f = false;
		}
		
		return f;
	}
	
	/**
	 * Appends, in order: 3d=true, q when this is a search with a query, per_page=30, and page only
	 * above page 1. Example: a search for cats on page 2 yields 3d=true&q=cats&per_page=30&page=2.
	 */
	public Uri.Builder appendQueryParameters(Uri.Builder builder) {
		
		// Always add 3D content query..
		builder.appendQueryParameter(CONTENT_3D, ENABLED);

		// Add query..
		if (RequestType.SEARCH == mRequestType && mSearchQuery != null) {
			builder.appendQueryParameter(SEARCH_QUERY_KEY, mSearchQuery);
		}
		
		// Always add per page param.		
		builder.appendQueryParameter(PER_PAGE_QUERY_KEY, PER_PAGE_RESULTS);
		
		// Add the page - ONLY if not first page.
		if (mPage != null && mPage > FIRST_PAGE_NUMBER) {
			builder.appendQueryParameter(PAGE_QUERY_KEY, mPage.toString());
		}
		
		return builder;
	}
	
	@Override
	protected boolean onJSONVideoListResponse(JSONContent jsonResponse, ResponseMeta meta, LSVideoList videoDetailsList)
	{
		boolean f = true;

		// meta is dereferenced without a check, so this callback needs a non-null meta; the
		// pagination stored here bounds later hasNext and next calls.
		mResponsePagination = meta.pagination;
		if (mResponsePagination != null) {
			videoDetailsList.setPageInfo(mResponsePagination.currentPage, mResponsePagination.totalPages);
		}

		if (mListener != null) {
			switch (mRequestType) {
				case CHANNEL:
					mListener.onChannelVideoListReceived(this, videoDetailsList);
					break;
				case CATEGORY:
					mListener.onCategoryVideoListReceived(this, videoDetailsList);
					break;
				// Every type other than CHANNEL and CATEGORY, including SEARCH and PHOTOS, goes to
				// the generic callback.
				default:
					mListener.onVideoListReceived(this, videoDetailsList);
					break;
			}
		}
		
		return f;
	}

	@Override
	protected boolean onJSONPhotoListResponse(JSONContent jsonResponse, ResponseMeta meta, LSPhotoList photoDetailsList)
	{
		boolean f = true;
		
		mResponsePagination = meta.pagination;
		if (mResponsePagination != null) {
			photoDetailsList.setPageInfo(mResponsePagination.currentPage, mResponsePagination.totalPages);
		}

		if (mListener != null) {
			switch (mRequestType) {
				case CHANNEL:
					mListener.onChannelPhotoListReceived(this, photoDetailsList);
					break;
				case CATEGORY:
					mListener.onCategoryPhotoListReceived(this, photoDetailsList);
					break;
				default:
					mListener.onPhotoListReceived(this, photoDetailsList);
					break;
			}			
		}
		
		return f;
	}
	
	@Override
	protected boolean onJSONNotificationListResponse(JSONContent jsonResponse, ResponseMeta meta, LSNotificationList notificationList) {
		boolean f = true;

		mResponsePagination = meta.pagination;
		if (mResponsePagination != null) {
			notificationList.setPageInfo(mResponsePagination.currentPage, mResponsePagination.totalPages);
		}
		
		if (mListener != null) {
			switch (mRequestType) {
				// A notification list counts as a result only for a NOTIFICATIONS request; any
				// other type gets onError with code 0.
				case NOTIFICATIONS:
					mListener.onNotifications(this, notificationList);
					break;
				default:
					mListener.onError(this, LSContentError.NOTIFICATION_LIST_ERROR, 0);
					break;
			}
		}

		return f;
	}

	@Override
	protected boolean onJSONContentListResponse(JSONContent jsonResponse, ResponseMeta meta, LSContentList contentDetailsList) {
		boolean f = true;

		mResponsePagination = meta.pagination;
		if (mResponsePagination != null) {
			contentDetailsList.setPageInfo(mResponsePagination.currentPage, mResponsePagination.totalPages);
		}

		if (mListener != null) {
			switch (mRequestType) {
				// Only a SEARCH request receives a content list; other types get a
				// CONTENT_LIST_ERROR with code 0 instead.
				case SEARCH:
					mListener.onContentListReceived(this, contentDetailsList);
					break;
				default:
					mListener.onError(this, LSContentError.CONTENT_LIST_ERROR, 0);
					break;
			}
		}

		return f;
	}

	/**
	 * Progress goes to the channel, category or generic progress callback by the same type split
	 * as the video and photo lists.
	 */
	@Override
	protected void onJSONDownloadProgress(JSONContent jsonRequest, int bytesDownloaded, int bytesTotal) {
		if (mListener != null) {
			switch (mRequestType) {
				case CHANNEL:
					mListener.onChannelRequestProgress(this, bytesDownloaded, bytesTotal);
					break;
				case CATEGORY:
					mListener.onCategoryRequestProgress(this, bytesDownloaded, bytesTotal);
					break;
				default:
					mListener.onRequestProgress(this, bytesDownloaded, bytesTotal);
					break;
			}
		}
	}
	
	@Override
	protected boolean onJSONRetrievalError(JSONContent jsonContent) {
		if (mListener != null) {
			// VIDEO_LIST_ERROR is the fallback for any response type other than photo,
			// notification and content lists.
			LSContentError code = LSContentError.VIDEO_LIST_ERROR;
			
			if (ResponseType.PHOTO_LIST == jsonContent.getResponseType()) {
				code = LSContentError.PHOTO_LIST_ERROR;
			}
			else if (ResponseType.NOTIFICATION_LIST == jsonContent.getResponseType()) {
				code = LSContentError.NOTIFICATION_LIST_ERROR;
			}
			else if (ResponseType.CONTENT_LIST == jsonContent.getResponseType()) {
				code = LSContentError.CONTENT_LIST_ERROR;
			}
			
			switch (mRequestType) {
				case CHANNEL:
					mListener.onChannelError(this, code);
					break;
				case CATEGORY:
					mListener.onCategoryError(this, code);
					break;
				default:
					mListener.onError(this, code, 0);
					break;
			}
		}
		// Returns true whether or not a listener is set.
		return true;
	}
	
	@Override
	protected boolean onJSONErrorResponse(JSONContent jsonContent, ResponseMeta meta){
		
		// Replaces the stored pagination even on error, possibly with null, which makes hasNext()
		// true again. meta is null when the response had no meta block.
		mResponsePagination = meta != null ? meta.pagination : null;
		
		if (mListener != null){
			LSContentError code = LSContentError.VIDEO_LIST_ERROR;
			
			if (ResponseType.PHOTO_LIST == jsonContent.getResponseType()) {
				code = LSContentError.PHOTO_LIST_ERROR;
			}
			else if (ResponseType.NOTIFICATION_LIST == jsonContent.getResponseType()) {
				code = LSContentError.NOTIFICATION_LIST_ERROR;
			}
			else if (ResponseType.CONTENT_LIST == jsonContent.getResponseType()) {
				code = LSContentError.CONTENT_LIST_ERROR;
			}
			switch(mRequestType){

				case CHANNEL :
					mListener.onChannelError(this, code);
					break;
				case CATEGORY :
					mListener.onCategoryError(this, code);
					break;
				default :
					// Only the generic error callback receives a numeric code: the server's meta
					// code when meta exists, else 0; this reads meta.meta, so a non-null meta must
					// carry its inner meta block.
					mListener.onError(this, code, meta != null ? meta.meta.code : 0);
					break;
			}
		}
		return true;
	}
}
