/*
 * Builds REST request URIs for a JSON content API and runs each call as a queued RequestTask. The
 * base prefix is fixed once in the constructor, from the first value of a license parameter or
 * else from a system property or a built-in default. Each request method fills in a path template,
 * adds a task to mTaskQueue and calls processNextTask, which executes tasks from the head until
 * the list is empty. Executing a task builds an uncached JSONContent, adds an API key header when
 * a current user is set, and posts it with the caller's listener. The stored username, password
 * and current user are shared by every task, and LoginResponseListener either continues the queue
 * or clears it.
 */
package com.zenleria.android.sdk.json;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zenleria.android.sdk.LSContent.LSContentType;
import com.zenleria.android.sdk.LSContentRequest;
import com.zenleria.android.sdk.LSUser;
import com.zenleria.android.sdk.json.ResponseMeta.ResponseType;
import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.Cache;
import fi.solnotec.content.Content;
import fi.solnotec.content.Content.RequestMethod;
import fi.solnotec.content.JsonContentManager;
import fi.solnotec.orion360.OrionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>JSONContentManager</code> is a child of <code>JsonContentManager</code>
 *  used specifically to fetch JSON data payloads.
 * 
 */
public class JSONContentManager extends JsonContentManager {

	/*
	 * private members
	 */

	private static final String	TAG = JSONContentManager.class.getSimpleName();

    // HTTP header key for the API key
    private static final String HEADER_API_KEY = "X-Apikey";

    /**
     * License parameter key read in the constructor; its first value, if any, replaces the default
     * base URI.
     */
    private static final String LICENSE_PARAM_EXPLICIT_SOURCE_URL = "enableSourceUrlExplicit";

    /**
     * Braces are escaped so each pattern matches its placeholder literally, for example
     * "{user_id}"; the request methods use replaceFirst, so only the first placeholder in a
     * template is filled.
     */
    private final static Pattern 
        PATTERN_CATEGORY_ID = Pattern.compile("\\{category_id\\}"),
        PATTERN_CHANNEL_ID = Pattern.compile("\\{channel_id\\}"),
        PATTERN_USER_ID = Pattern.compile("\\{user_id\\}"),
        PATTERN_VIDEO_ID = Pattern.compile("\\{video_id\\}"),
        PATTERN_PHOTO_ID = Pattern.compile("\\{photo_id\\}"),
        PATTERN_SEARCH_QUERY = Pattern.compile("\\{search_query\\}");

	// user credentials set either at login or register
	private LSUser 				mUser = null;
	/**
	 * Username and password start empty; RequestTask.execute treats null or empty as not set when
	 * a task has usernameRequired.
	 */
	private String 				mUsername = "";
	private String 				mPassword = "";
	
	// used to queue API requests
	private ArrayList<RequestTask> mTaskQueue = new ArrayList<JSONContentManager.RequestTask>();

	/**
	 * Set only in the constructor and placed at the start of every request URI built here.
	 */
	private String 				mURIPrefix;

	
	//------------------------------------------------------------------------
	// public functions
	//------------------------------------------------------------------------

	public JSONContentManager(Context context, String cachePath) {
		// The superclass call must come first; it sets up mCache and mMemoryCache, which
		// createContent and getCache use.
		super(context, cachePath);
		
	    // Only the first value of the license parameter is used; any further values are ignored.
	    // Without one, the zenleria.api base (default built-in) plus api version is the prefix.
	    List<String> baseURIs = OrionContext.getLicenseParameterValuesByKey(LICENSE_PARAM_EXPLICIT_SOURCE_URL);
	    if (baseURIs != null && baseURIs.size() > 0) {
	        //set the baseUri into the object
	        String baseURI = baseURIs.get(0);
	        if (baseURI.contains("*")) {
	            //if uri contains an asterisk, we append the api version extension
	            baseURI = baseURI.replace("*", "api/v1");
	        }
	        mURIPrefix = baseURI;
	    } else {
	        mURIPrefix = System.getProperty("zenleria.api", Constants.content_uri_base) + Constants.content_uri_api;
	    }
	}
	
	/**
	 * Content is kept in the memory cache by URI, so a later call with the same URI returns the
	 * first object with its original download server index, even if the index passed is different.
	 */
	@Override
	public synchronized Content createContent(String uri, int downloadServerIndex) {
		// The cast assumes the memory cache holds only JSONContent objects under these URIs.
		JSONContent content = (JSONContent) mMemoryCache.get(uri);
		if (content == null) {
			content = new JSONContent(this, uri, mCache.getFileFromURI(uri));
			content.setDownloadServerIndex(downloadServerIndex);
			mMemoryCache.put(uri, content);
		}
		return content;
	}
	
	/**
	 * Each call builds a new JSONContent with no cache file and leaves the memory cache unchanged;
	 * RequestTask.execute sends every API call through this path.
	 */
	@Override
	public synchronized Content createContentNocache(String uri, int downloadServerIndex) {
		JSONContent content = new JSONContent(this, uri, null);
		content.setDownloadServerIndex(downloadServerIndex);
		return content;
	}

	/**
	 * Returns the cache from the superclass so callers can reach the same file cache that
	 * createContent uses.
	 */
	public Cache getCache() {
	    return mCache;
	}
	
	public synchronized void setLogin(String username, String password) {
	    // Nothing changes when both username and password equal the stored ones, so queued tasks
	    // survive; a new or null username, a null stored username, or a new password replaces the
	    // credentials and drops every queued task.
	    if (username == null || mUsername == null || !username.equals(mUsername) || !password.equals(mPassword)) {
            mUsername = username;
            mPassword = password;
            abortAllTasks();
	    }
	}
	
    public synchronized LSUser getCurrentUser() {
        return mUser;
    }
    
    public synchronized void setCurrentUser(LSUser user) {
        mUser = user;
    }
	
    public synchronized String getUsername() {
        return mUsername;
    }

    public synchronized String getPassword() {
        return mPassword;
    }
    
    /** 
     * Abort all pending tasks.
     */
    private synchronized void abortAllTasks() {
        // Removes only tasks still waiting in the list; it does not reach requests that execute
        // has already posted.
        mTaskQueue.clear();
    }
	
	/** 
	 * Create a request for registering a new user.
	 * 
	 * @param username
	 * @param email
	 * @param password
	 * @param passwordConfirmation
	 * @param listener
	 */
	public synchronized void requestRegister(String username, String email, String password, String passwordConfirmation, JSONUpdateListenerBase listener) {
		try {
			// Credentials are stored before the task is queued, so the usernameRequired check in
			// execute sees them when the task runs.
			mUsername = username;
			mPassword = password;
			JSONObject json = new JSONObject();
			JSONObject user = new JSONObject();
			user.put("username", username);
			user.put("email", email);
			user.put("password", password);
			user.put("password_confirmation", passwordConfirmation);
			json.put("user", user);
			String uri = mURIPrefix + Constants.content_uri_post_register_new_user;
			RequestTask rt = new RequestTask(RequestMethod.POST, uri, json.toString(), listener, ResponseType.USER);
			// With an empty username or password the task is not sent and its
			// errorUsernameRequired flag is set instead.
			rt.usernameRequired = true;
			mTaskQueue.add(rt);
			processNextTask();
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}
	
	public synchronized void requestLogin(String email, String password, JSONUpdateListenerBase listener) {
		try {
			JSONObject json = new JSONObject();
			JSONObject user = new JSONObject();
	        // The body becomes {"user":{"login":...,"password":...}}; password is put after the
	        // inner object is nested, which still works because the outer object keeps a reference
	        // to the same inner object.
	        user.put("login", email);
	        json.put("user", user);
			user.put("password", password);
			String uri = mURIPrefix + Constants.content_uri_post_login;
			RequestTask rt = new RequestTask(RequestMethod.POST, uri, json.toString(), listener, ResponseType.USER);
			// Login does not need stored credentials, since they are sent in the request body.
			rt.usernameRequired = false;
			mTaskQueue.add(rt);
			processNextTask();
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}
	
	/** 
	 * Create a request for logging in a user.
	 *  
	 * @param fbUser - the facebook user object
	 * @param listener
	 */
	public synchronized void requestLogin(JSONObject fbUser, JSONUpdateListenerBase listener) {
		try {
			JSONObject json = new JSONObject();
			JSONObject user = new JSONObject();
			// The whole Facebook user object is nested under "auth_hash" inside "user".
			user.put("auth_hash", fbUser);
			json.put("user", user);
			Logger.logD(TAG, "FB login request");
			
			String uri = mURIPrefix +  Constants.content_uri_post_facebook_login;
			RequestTask rt = new RequestTask(RequestMethod.POST, uri, json.toString(), listener, ResponseType.USER);
			rt.usernameRequired = false;
			mTaskQueue.add(rt);
			processNextTask();
		} catch (JSONException e) {
			Logger.logE(TAG, Log.getStackTraceString(e));
		}
	}
	
    //------------------------------------------------------------------------
    // internal functions
    //------------------------------------------------------------------------
	
    protected String createRequestUri(LSContentRequest request, String pattern) {
        // The whole string, already prefixed by the caller, is set as the path without encoding;
        // the request then adds its own query parameters to the builder.
        Uri.Builder requestBuilder = new Uri.Builder();
        requestBuilder.encodedPath(pattern);
        return request.appendQueryParameters(requestBuilder).toString();
    }

    protected String createRequestUri(LSContentRequest request, Pattern pattern, String uri) {
        Uri.Builder requestBuilder = new Uri.Builder();
        // Unlike the other overload, this one adds mURIPrefix itself and fills the placeholder
        // with request.getId(). Example: id 7 and "categories/{category_id}/videos" append
        // "categories/7/videos" to the prefix path.
        requestBuilder.encodedPath(mURIPrefix);
        requestBuilder.appendEncodedPath(pattern.matcher(uri).replaceFirst(Integer.toString(request.getId())));
        return request.appendQueryParameters(requestBuilder).toString();
    }

	public synchronized void requestDiscover(JSONUpdateListenerBase listener) {
		String uri = mURIPrefix + Constants.content_uri_get_discover;
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.DISCOVER));
		processNextTask();
	}
	
	public synchronized void requestAllCategories(JSONUpdateListenerBase listener) {
		String uri = mURIPrefix + Constants.content_uri_get_categories_all;
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.CATEGORY_LIST));
		processNextTask();
	}
	
	public synchronized void requestCategory(int categoryID, JSONUpdateListenerBase listener) {
	    String uri = Constants.content_uri_get_category;
	    uri = mURIPrefix + PATTERN_CATEGORY_ID.matcher(uri).replaceFirst(Integer.toString(categoryID));
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.CATEGORY));
		processNextTask();
	}
	
	public synchronized void requestVideosInCategory(LSContentRequest request) {
        String uri = createRequestUri(request, PATTERN_CATEGORY_ID, Constants.content_uri_get_category_videos);
        // The request also acts as the task's listener, so its type is set here before the task
        // runs and the response comes back to it.
        request.setRequestType(LSContentRequest.RequestType.CATEGORY);
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", request, ResponseType.VIDEO_LIST));
        processNextTask();
	}
	
    public synchronized void requestPhotosInCategory(LSContentRequest request) {
        String uri = createRequestUri(request, PATTERN_CATEGORY_ID, Constants.content_uri_get_category_photos);
        request.setRequestType(LSContentRequest.RequestType.CATEGORY);
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", request, ResponseType.PHOTO_LIST));
        processNextTask();
    }
	
	public synchronized void requestAllChannels(JSONUpdateListenerBase listener) {
		String uri = mURIPrefix + Constants.content_uri_get_channels_all;
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.CHANNEL_LIST));
		processNextTask();
	}
	
	public synchronized void requestChannel(int channelID, JSONUpdateListenerBase listener) {
	    String uri = Constants.content_uri_get_channel;
	    uri = mURIPrefix + PATTERN_CHANNEL_ID.matcher(uri).replaceFirst(Integer.toString(channelID));
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.CHANNEL));
		processNextTask();
	}
	
	public synchronized void requestVideosInChannel(LSContentRequest request) {
        String uri = createRequestUri(request, PATTERN_CHANNEL_ID, Constants.content_uri_get_channel_videos);
        request.setRequestType(LSContentRequest.RequestType.CHANNEL);
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", request, ResponseType.VIDEO_LIST));
        processNextTask();
	}
	
    public synchronized void requestPhotosInChannel(LSContentRequest request) {
        String uri = createRequestUri(request, PATTERN_CHANNEL_ID, Constants.content_uri_get_channel_photos);
        request.setRequestType(LSContentRequest.RequestType.CHANNEL);
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", request, ResponseType.PHOTO_LIST));
        processNextTask();
    }
	
	public synchronized void requestNotifications(LSContentRequest request) {
        // The prefix is joined here, so the one-argument createRequestUri only adds the request's
        // query parameters.
        String uri = createRequestUri(request, mURIPrefix + Constants.content_uri_get_notifications);
        request.setRequestType(LSContentRequest.RequestType.NOTIFICATIONS);
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", request, ResponseType.NOTIFICATION_LIST));
        processNextTask();
	}
	
	public synchronized void requestUserDetails(int userID, JSONUpdateListenerBase listener) {
	    String uri = Constants.content_uri_get_user;
	    uri = mURIPrefix + PATTERN_USER_ID.matcher(uri).replaceFirst(Integer.toString(userID));
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.USER));
		processNextTask();
	}
	
	public synchronized void requestVideosFromUser(LSContentRequest request) {
		String uri = Constants.content_uri_get_user_videos_all;
		// The user id comes from the request itself; after it is substituted, createRequestUri
		// adds the request's query parameters to the finished path.
		uri = mURIPrefix + PATTERN_USER_ID.matcher(uri).replaceFirst(Integer.toString(request.getId()));
		uri = createRequestUri(request, uri);
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", request, ResponseType.VIDEO_LIST));
		processNextTask();
	}
	
    public synchronized void requestPhotosFromUser(LSContentRequest request) {
        String uri = Constants.content_uri_get_user_photos_all;
        uri = mURIPrefix + PATTERN_USER_ID.matcher(uri).replaceFirst(Integer.toString(request.getId()));
        uri = createRequestUri(request, uri);
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", request, ResponseType.PHOTO_LIST));
        processNextTask();
    }
	
	public synchronized void requestAllVideosInUserFeed(int userID, JSONUpdateListenerBase listener) {
	    String uri = Constants.content_uri_get_user_feed;
	    uri = mURIPrefix + PATTERN_USER_ID.matcher(uri).replaceFirst(Integer.toString(userID));
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.VIDEO_LIST));
		processNextTask();
	}
	
    public synchronized void requestUserFollowers(int userID, JSONUpdateListenerBase listener) {
        String uri = Constants.content_uri_get_user_followers_all;
        uri = mURIPrefix + PATTERN_USER_ID.matcher(uri).replaceFirst(Integer.toString(userID));
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.USER_LIST));
        processNextTask();
    }
    
    public synchronized void requestUserFollowing(int userID, JSONUpdateListenerBase listener) {
        String uri = Constants.content_uri_get_user_following_all;
        uri = mURIPrefix + PATTERN_USER_ID.matcher(uri).replaceFirst(Integer.toString(userID));
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.USER_LIST));
        processNextTask();
    }
	
	public synchronized void requestVideos(LSContentRequest request) {
	    String uri = createRequestUri(request, mURIPrefix + Constants.content_uri_get_videos_all);
	    request.setRequestType(LSContentRequest.RequestType.VIDEOS);
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", request, ResponseType.VIDEO_LIST));
		processNextTask();
	}
	
	public synchronized void requestAllVideos(JSONUpdateListenerBase listener) {
		// The query string is added here because the same path constant is shared with
		// requestVideos, which gets its query parameters from the request instead.
		String uri = mURIPrefix + Constants.content_uri_get_videos_all + "?3d=true";
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.VIDEO_LIST));
		processNextTask();
	}
	
	public synchronized void requestVideo(String videoSlug, JSONUpdateListenerBase listener) {
	    String uri = Constants.content_uri_get_video;
	    // The slug string is put in place of the first "{video_id}" as given, with no URL
	    // encoding.
	    uri = mURIPrefix + PATTERN_VIDEO_ID.matcher(uri).replaceFirst(videoSlug);
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.VIDEO));
		processNextTask();
	}

    public synchronized void requestAllPhotos(JSONUpdateListenerBase listener) {
        String uri = mURIPrefix + Constants.content_uri_get_photos_all;
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.PHOTO_LIST));
        processNextTask();
    }
    
    public synchronized void requestPhoto(String photoSlug, JSONUpdateListenerBase listener) {
        String uri = Constants.content_uri_get_photo;
        uri = mURIPrefix + PATTERN_PHOTO_ID.matcher(uri).replaceFirst(photoSlug);
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.PHOTO));
        processNextTask();
    }
	
	public synchronized void requestSetFollow(int userID, boolean shouldFollow, JSONUpdateListenerBase listener) {
	    String uri = Constants.content_uri_post_follow;
		// Following sends POST and unfollowing sends DELETE to the same URI; the response is
		// parsed only for its meta part.
		RequestMethod rm = shouldFollow ? RequestMethod.POST : RequestMethod.DELETE;
		uri = mURIPrefix + PATTERN_USER_ID.matcher(uri).replaceFirst(Integer.toString(userID));
		mTaskQueue.add(new RequestTask(rm, uri, "", listener, ResponseType.META_ONLY));
		processNextTask();
	}
	
	public synchronized void requestSetStar(LSContentType contentType, boolean isStarred, String identifier, JSONUpdateListenerBase listener) {
		// The flag gives the current state: true sends DELETE and false sends POST.
		RequestMethod rm = isStarred ? RequestMethod.DELETE : RequestMethod.POST;
		
		String uri = null;
		
		// Videos fill the video star template with the identifier and photos fill the photo star
		// template.
		if (contentType == LSContentType.CONTENT_VIDEO) {
		    uri = Constants.content_uri_post_star_video;
		    uri = mURIPrefix + PATTERN_VIDEO_ID.matcher(uri).replaceFirst(identifier);
		} else if (contentType == LSContentType.CONTENT_PHOTO) {
            uri = Constants.content_uri_post_star_photo;
            uri = mURIPrefix + PATTERN_PHOTO_ID.matcher(uri).replaceFirst(identifier);
		}
		
		mTaskQueue.add(new RequestTask(rm, uri, "", listener, ResponseType.META_ONLY));
		processNextTask();
	}
	
	public synchronized void requestSetDownvote(boolean isDownvoted, String videoSlug, JSONUpdateListenerBase listener) {
		// As with stars, true sends DELETE and false sends POST to the downvote URI for the slug.
		RequestMethod rm = isDownvoted ? RequestMethod.DELETE : RequestMethod.POST;
		
		String uri = Constants.content_uri_post_downvote;
		uri = mURIPrefix + PATTERN_VIDEO_ID.matcher(uri).replaceFirst(videoSlug);
		
		mTaskQueue.add(new RequestTask(rm, uri, "", listener, ResponseType.META_ONLY));
		processNextTask();
	}
	
	public synchronized void requestSearchAll(LSContentRequest request) {
        // Here the request type is set before the URI is built; the response is parsed as a mixed
        // content list.
        request.setRequestType(LSContentRequest.RequestType.SEARCH);
        String uri = createRequestUri(request, mURIPrefix + Constants.content_uri_search);
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", request, ResponseType.CONTENT_LIST));
        processNextTask();
	}
	
	public synchronized void requestSearchVideos(String query, JSONUpdateListenerBase listener) {
	    String uri = Constants.content_uri_search_videos;
	    // The query is URL-encoded, and quoteReplacement keeps the result literal instead of
	    // treating a $ or \ as a group reference.
	    uri = mURIPrefix + PATTERN_SEARCH_QUERY.matcher(uri).replaceFirst(Matcher.quoteReplacement(Uri.encode(query)));
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.VIDEO_LIST));
		processNextTask();
	}

    public synchronized void requestSearchPhotos(String query, JSONUpdateListenerBase listener) {
        String uri = Constants.content_uri_search_photos;
        // Example: the query "a b" is encoded to "a%20b", giving "/search/photos?q=a%20b" after
        // the prefix.
        uri = mURIPrefix + PATTERN_SEARCH_QUERY.matcher(uri).replaceFirst(Matcher.quoteReplacement(Uri.encode(query)));
        mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.PHOTO_LIST));
        processNextTask();
    }

	public synchronized void requestSearchUsers(String query, JSONUpdateListenerBase listener) {
	    String uri = Constants.content_uri_search_users;
	    uri = mURIPrefix + PATTERN_SEARCH_QUERY.matcher(uri).replaceFirst(Matcher.quoteReplacement(Uri.encode(query)));
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.USER_LIST));
		processNextTask();
	}

	public synchronized void requestSearchChannels(String query, JSONUpdateListenerBase listener) {
	    String uri = Constants.content_uri_search_channels;
	    uri = mURIPrefix + PATTERN_SEARCH_QUERY.matcher(uri).replaceFirst(Matcher.quoteReplacement(Uri.encode(query)));
		mTaskQueue.add(new RequestTask(RequestMethod.GET, uri, "", listener, ResponseType.CHANNEL_LIST));
		processNextTask();
	}
	
	private synchronized void processNextTask() {
		// The task stays at the head of the list while it runs and is removed after execute
		// returns; the loop waits on no response and ends only when the list is empty.
		while (mTaskQueue.size() > 0) {
			RequestTask task = mTaskQueue.get(0);
			task.execute();
			mTaskQueue.remove(0);
		}
	}
	
    public synchronized void release(String uri, JSONUpdateListenerBase listener, JSONContent content) {
        // Hands the content back to the superclass while holding this manager's lock.
        super.releaseContent(uri, listener, content);
    }

    private void finishTask(boolean error) {
        // Locks the outer instance so queue changes cannot interleave with request methods. An
        // error clears every waiting task; success runs the rest of the queue.
        synchronized (JSONContentManager.this) {
            if (error) {
                abortAllTasks();
            } else {
                processNextTask();
            }
        }
    }
    
	/** 
	 * Listener for the login requests. 
	 * 
	 * If the request is able to verify the user,
	 * the user details are stored as the current user.
	 */
	class LoginResponseListener extends JSONUpdateListenerBase {
	    
        /**
         * Stores the returned user, whose apiKey execute sends as a header on later tasks, then
         * continues the queue.
         */
        @Override
        public boolean onJSONUserResponse(JSONContent content, ResponseMeta meta, LSUser details) {
			synchronized (JSONContentManager.this) {
				mUser = details;
				finishTask(false);
			}
			return true;
		}
		
		@Override
		public boolean onJSONErrorResponse(JSONContent content, ResponseMeta meta) {
			// The meta part may be null, so it is logged only when present; any error response
			// clears the queue.
			synchronized (JSONContentManager.this) {
				if (meta != null) {
				    Logger.logE(TAG, "Received error as response: code = " + meta.meta.code + ", message = " + meta.meta.message);
				}
				finishTask(true);
			}
			return true;
		}
		
		@Override
		public boolean onJSONRetrievalError(JSONContent content) {
			// A retrieval error changes neither the current user nor the queue.
			return true;
		}
	
	}
	
	/** 
	 * Task used when making an api call. 
	 * 
	 * If a username is required but not set, the request
	 *  is not sent and an error flag is set instead.
	 * */
	class RequestTask {
		
		/**
		 * Set by the caller after construction; requestRegister sets it to true and the login
		 * methods set it to false.
		 */
		public boolean usernameRequired = false;
		/**
		 * Both error flags are cleared by reset at the start of each execute call.
		 */
		public boolean errorUsernameRequired = false; // used if username is required and is not set.
		public boolean errorApiKeyRequired = false;
		
		/**
		 * Holds the URI given to the constructor; reset copies it into uri, so every run starts
		 * from the same URI.
		 */
		public String uriPattern;
		
		public String uri;

		public String requestBody;
		
		public RequestMethod requestMethod;
		
		/**
		 * Holds the content made by the latest execute that sent a request; it is left unchanged
		 * when the credential check fails.
		 */
		public JSONContent content;
		
		/**
		 * Passed to the content so the response is parsed as this type.
		 */
		ResponseType responseType;  // which type of response to parse for
		
		public JSONUpdateListenerBase listener;

		public RequestTask(RequestMethod requestMethod, String uri, String requestBody, JSONUpdateListenerBase listener, ResponseType responseType) {
			super();
			// The finished URI is stored as uriPattern; uri stays null until execute calls reset.
			this.uriPattern = uri;
			this.listener = listener;
			this.requestBody = requestBody;
			this.responseType = responseType;
			this.requestMethod = requestMethod;
		}
		
		private void reset() {
		    // Restores the URI and clears the error flags so a task run again does not keep the
		    // results of an earlier run.
		    uri = uriPattern;
            errorUsernameRequired = false;
            errorApiKeyRequired = false;
		}
		
		public void execute() {

		    reset();
		    
			// The check reads the manager's shared credentials at run time, not at queue time, so
			// a setLogin between the two changes the result.
			if (usernameRequired && (mUsername == null || mUsername.length() == 0 || mPassword == null || mPassword.length() == 0)) {
				Logger.logW(TAG, "Cannot send request. Username and/or password not set.");
				errorUsernameRequired = true;
			} else {
				// A new uncached content object is built on every run, so each response is read
				// from the network and not from the memory cache.
				content = (JSONContent) createContentNocache(uri);
				content.setResponseType(responseType);
				// Without a current user the request goes out with no API key header.
				if (mUser != null) {
				    content.setRequestHeader(HEADER_API_KEY, mUser.apiKey);
				}
				content.setRequestMethod(requestMethod);
				content.setRequestBody(requestBody);
				// The listener given at construction, a caller's listener or an LSContentRequest,
				// gets the parsed response.
				postRequestNocache(content, listener);
			}
			
		}
		
	}
	
	/*
	 * Constants used by JSONContentManager.
	 */
	private class Constants {
	    
	    // base uri
	    public final static String content_uri_base = "https://zenleria.com/";
	    /**
	     * Joined to content_uri_base in the constructor to form the default prefix; the paths
	     * below are added after it.
	     */
	    public final static String content_uri_api = "api/v1";

		// DISCOVER
		public final static String content_uri_get_discover = "/discover?3d=true";
		
		// USER
		public final static String content_uri_get_user = "/users/{user_id}?3d=true";
		public final static String content_uri_get_user_feed = "/users/{user_id}/feed?3d=true";
		public final static String content_uri_get_user_followers_all = "/users/{user_id}/followers?3d=true";
		public final static String content_uri_get_user_following_all = "/users/{user_id}/following?3d=true";
		public final static String content_uri_get_user_photos_all = "/users/{user_id}/photos";
		public final static String content_uri_get_user_videos_all = "/users/{user_id}/videos";
		public final static String content_uri_post_register_new_user = "/register";
        public final static String content_uri_post_facebook_login = "/auth/facebook";
		public final static String content_uri_post_login = "/login";
		public final static String content_uri_post_follow = "/users/{user_id}/follow?3d=true";
		
		// CATEGORY
		public final static String content_uri_get_categories_all = "/categories?3d=true";
		public final static String content_uri_get_category = "/categories/{category_id}?3d=true";
		/**
		 * Category and channel list paths have no leading slash because createRequestUri adds them
		 * with appendEncodedPath, which puts in the separator; paths joined by plain string
		 * concatenation start with "/".
		 */
		public final static String content_uri_get_category_videos = "categories/{category_id}/videos";
        public final static String content_uri_get_category_photos = "categories/{category_id}/photos";
		
		// CHANNEL
		public final static String 
            content_uri_get_channels_all = "/channels?3d=true",
            content_uri_get_channel = "/channels/{channel_id}?3d=true",
            content_uri_get_channel_videos = "channels/{channel_id}/videos",
            content_uri_get_channel_photos = "channels/{channel_id}/photos";
		
		// NOTIFICATION
		public final static String 
            content_uri_get_notifications = "/notifications";
		
		// VIDEO
		public final static String content_uri_get_videos_all = "/videos";
		public final static String content_uri_get_video = "/videos/{video_id}?3d=true";
		public final static String content_uri_post_star_video = "/videos/{video_id}/star?3d=true";
		public final static String content_uri_post_downvote = "/videos/{video_id}/downvote?3d=true";
		
		// PHOTO
        public final static String 
            content_uri_get_photos_all = "/photos?3d=true",
            content_uri_get_photo = "/photos/{photo_id}?3d=true",
            content_uri_post_star_photo = "/photos/{photo_id}/star?3d=true";
		
        // SEARCH
		public final static String 
            content_uri_search = "/search",
            content_uri_search_users = "/search/users?q={search_query}",
            content_uri_search_videos = "/search/videos?q={search_query}",
            content_uri_search_photos = "/search/photos?q={search_query}",
            content_uri_search_channels = "/search/channels?q={search_query}";
	}

}
