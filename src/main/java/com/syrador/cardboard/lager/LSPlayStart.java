/*
 * Describes a "playstart" entry with the video id, a referrer string, and auto-advance and
 * picture-in-picture flags. Fields without @SerializedName keep their own names as JSON keys,
 * giving auto_advance and picture_in_picture.
 */
package com.syrador.cardboard.lager;

import com.syrador.cardboard.ZenleriaApplication;
import com.google.gson.annotations.SerializedName;

public class LSPlayStart extends LSEndpoint {

    @SerializedName("video_id")
    private Integer videoId;

    private String referrer;

    private Boolean auto_advance;

    private Boolean picture_in_picture;

    public LSPlayStart() {
        type = "playstart";
        setUuid(ZenleriaApplication.getInstance().getUuid());
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Unboxes the flag, so calling this before setIsAutoAdvance throws. getIsPiP returns the boxed
     * value and may be null.
     */
    public boolean getIsAutoAdvance() {
        return auto_advance;
    }

    public void setIsAutoAdvance(boolean autoplay) {
        this.auto_advance = autoplay;
    }

    public Boolean getIsPiP() {
        return picture_in_picture;
    }

    public void setIsPiP(boolean PiP) {
        this.picture_in_picture = PiP;
    }
}
