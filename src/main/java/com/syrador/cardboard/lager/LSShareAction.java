/*
 * Builds a "clientevent" for sharing a video or a photo. The Action value supplies the action
 * string, and optional ids and share targets are written as video_id, photo_id, shared_to and
 * shared_from.
 */
package com.syrador.cardboard.lager;

import com.syrador.cardboard.ZenleriaApplication;
import com.google.gson.annotations.SerializedName;

public class LSShareAction extends LSEndpoint{

    public enum Action {
        SHARE_VIDEO("share-video"),
        SHARE_PHOTO("share-photo");

        /**
         * The wire action string. This is separate from the endpoint's own type field, which is
         * always "clientevent" here.
         */
        String type;

        Action(String type) {
            this.type = type;
        }
    }

    @SerializedName("video_id")
    private Integer videoId;
    @SerializedName("photo_id")
    private Integer photoId;
    @SerializedName("shared_to")
    private String sharedTo;
    @SerializedName("shared_from")
    private String sharedFrom;

    /**
     * action must not be null, because its string is read directly.
     */
    public LSShareAction(Action action) {
        type = "clientevent";
        setAction(action.type);
        setUuid(ZenleriaApplication.getInstance().getUuid());
    }

    public String getSharedTo() {
        return sharedTo;
    }

    public void setSharedTo(String sharedTo) {
        this.sharedTo = sharedTo;
    }

    public String getSharedFrom() {
        return sharedFrom;
    }

    public void setSharedFrom(String sharedFrom) {
        this.sharedFrom = sharedFrom;
    }

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public Integer getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Integer photoId) {
        this.photoId = photoId;
    }
}
