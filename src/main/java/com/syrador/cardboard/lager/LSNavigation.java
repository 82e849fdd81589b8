/*
 * Describes a "clientevent" with action "navigate" that records the current view and the referrer
 * as lowercase hyphenated strings, plus optional ids and names. Gson writes these fields under
 * snake_case keys. One constructor takes the referrer as a View. The other takes a free-form
 * referrer string and marks the event as a deep link. getViewObject turns a view string back into
 * its View.
 */
package com.syrador.cardboard.lager;

import com.syrador.cardboard.ZenleriaApplication;
import com.google.gson.annotations.SerializedName;

public class LSNavigation extends LSEndpoint {

    /**
     * The boxed Integer ids stay null until set, and Gson's default settings leave null fields out
     * of the JSON.
     */
    @SerializedName("channel_id")
    private Integer channelId;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("category_id")
    private Integer categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("video_id")
    private Integer videoId;
    @SerializedName("photo_id")
    private Integer photoId;
    @SerializedName("list_id")
    private Integer listId;
    private String query;
    private String view;
    private String referrer;
    private String from;
    /**
     * Because this is a primitive, it is always written, as false unless set.
     */
    @SerializedName("deep_link")
    private boolean deepLink;

    public enum View {
        WELCOME("welcome"),
        SIGNUP("signup"),
        HOME("home"),
        CATEGORY("category"),
        SEARCH("search"),
        PLAYER("player"),
        PROFILE("profile"),
        PROFILE_EDIT("profile-edit"),
        FOLLOWING_LIST("following-list"),
        OUT_OF_APP("out-of-app"),
        LIST("list"),
        ABOUT("about");

        /**
         * Holds the wire string. This is not the enum's name() method, which would give
         * "PROFILE_EDIT" instead of "profile-edit".
         */
        String name;

        View(String name) {
            this.name = name;
        }
    }

    /**
     * A null view or referrer is stored as an empty string. deepLink stays false.
     */
    public LSNavigation(View view, View referrer) {
        type = "clientevent";
        setAction("navigate");
        // Reads the id from the application singleton, so it must be created before any event is
        // built.
        setUuid(ZenleriaApplication.getInstance().getUuid());
        this.view = view == null ? "" : view.name;
        this.referrer = referrer == null ? "" : referrer.name;
    }

    public LSNavigation(View view, String referrer) {
        type = "clientevent";
        setAction("navigate");
        setUuid(ZenleriaApplication.getInstance().getUuid());
        this.view = view == null ? "" : view.name;
        // Stored as given. A null referrer is left out of the JSON.
        this.referrer = referrer;
        deepLink = true;
    }

    public String getView() {
        return view;
    }

    public String getReferrer() {
        return referrer;
    }

    /**
     * Reverses the enum's wire strings. Matching is case-sensitive: "profile-edit" gives
     * PROFILE_EDIT, while "PROFILE" gives null. Null, empty and unknown strings also give null.
     */
    public static View getViewObject(String viewStr) {
        View view = null;
        if (viewStr == null || viewStr.isEmpty()) {
            return view;
        }
        switch(viewStr) {
            case "welcome":
                view = View.WELCOME;
                break;
            case "signup":
                view = View.SIGNUP;
                break;
            case "home":
                view = View.HOME;
                break;
            case "category":
                view = View.CATEGORY;
                break;
            case "search":
                view = View.SEARCH;
                break;
            case "player":
                view = View.PLAYER;
                break;
            case "profile":
                view = View.PROFILE;
                break;
            case "profile-edit":
                view = View.PROFILE_EDIT;
                break;
            case "following-list":
                view = View.FOLLOWING_LIST;
                break;
            case "out-of-app":
                view = View.OUT_OF_APP;
                break;
            case "list":
                view = View.LIST;
                break;
            case "about":
                view = View.ABOUT;
                break;
        }
        return view;
    }

    /**
     * This and the other int getters unbox an Integer field, so calling one before its setter
     * throws a NullPointerException.
     */
    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getFrom() { return from; }

    public void setFrom(String from) { this.from = from; }

    public boolean getIsDeepLink() { return deepLink; }

    public void setIsDeepLink(boolean deepLink) { this.deepLink = deepLink; }

    /**
     * Returns the boxed value, so it is null when no list id was set.
     */
    public Integer getListId()  {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }
}
