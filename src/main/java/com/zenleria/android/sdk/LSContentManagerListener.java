package com.zenleria.android.sdk;

/**
 * Answers to the requests of an LSContentRequest. Channel and category requests get their own
 * callbacks; every other request gets the plain ones.
 */
public interface LSContentManagerListener {

	public enum LSContentError {
		VIDEO_LIST_ERROR,
		PHOTO_LIST_ERROR,
		NOTIFICATION_LIST_ERROR,
		CONTENT_LIST_ERROR,
	}

	public void onVideoListReceived(LSContentRequest request, LSVideoList videoList);
	public void onChannelVideoListReceived(LSContentRequest request, LSVideoList videoList);
	public void onCategoryVideoListReceived(LSContentRequest request, LSVideoList videoList);

	public void onPhotoListReceived(LSContentRequest request, LSPhotoList photoList);
	public void onChannelPhotoListReceived(LSContentRequest request, LSPhotoList photoList);
	public void onCategoryPhotoListReceived(LSContentRequest request, LSPhotoList photoList);

	public void onNotifications(LSContentRequest request, LSNotificationList notificationList);

	/**
	 * The search results: an LSMixedList of videos and photos.
	 */
	public void onContentListReceived(LSContentRequest request, LSContentList contentList);

	public void onRequestProgress(LSContentRequest request, int progress, int total);
	public void onChannelRequestProgress(LSContentRequest request, int progress, int total);
	public void onCategoryRequestProgress(LSContentRequest request, int progress, int total);

	/**
	 * httpCode is the response's meta code, or 0 when there is none.
	 */
	public void onError(LSContentRequest request, LSContentError error, int httpCode);
	public void onChannelError(LSContentRequest request, LSContentError error);
	public void onCategoryError(LSContentRequest request, LSContentError error);
}
