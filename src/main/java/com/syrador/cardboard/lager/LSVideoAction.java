/*
 * Builds a "clientevent" for video milestones and mode switches, such as start, quarter-progress,
 * finish, fullscreen and cardboard. It carries the video id, plus preview and auto-advance flags
 * under their field names as JSON keys.
 */
package com.syrador.cardboard.lager;

import com.syrador.cardboard.ZenleriaApplication;
import com.google.gson.annotations.SerializedName;

public class LSVideoAction extends LSEndpoint {

    @SerializedName("video_id")
    private Integer videoId;

    private Boolean mobile_preview;
    private Boolean auto_advance;

    public enum Action {
        START_VIDEO("start-video"),
        /**
         * The progress fractions are part of the string: COMPLETE_VIDEO_HALF sends
         * "complete-video-.5".
         */
        COMPLETE_VIDEO_1QUARTER("complete-video-.25"),
        COMPLETE_VIDEO_HALF("complete-video-.5"),
        COMPLETE_VIDEO_3QUARTER("complete-video-.75"),
        FINISH_VIDEO("finish-video"),
        FULLSCREEN_ON("fullscreen-on"),
        CARDBOARD_ON("cardboard-on");

        String type;

        Action(String type) {
            this.type = type;
        }
    }

    /**
     * Sets no type, action or uuid of its own, so those keep whatever LSEndpoint gives them.
     */
    public LSVideoAction() {
        auto_advance = null;
    }

    public LSVideoAction(Action action) {
        type = "clientevent";
        setAction(action.type);
        setUuid(ZenleriaApplication.getInstance().getUuid());
        // A null flag is left out of the JSON until setIsAutoAdvance is called.
        auto_advance = null;
    }

    /**
     * Unboxes videoId, so calling this before setVideoId throws a NullPointerException.
     */
    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public Boolean getIsPreview() {
        return mobile_preview;
    }

    public void setIsPreview(boolean preview) {
        this.mobile_preview = preview;
    }

    public Boolean getIsAutoAdvance() {
        return auto_advance;
    }

    public void setIsAutoAdvance(boolean auto_advance) {
        this.auto_advance = auto_advance;
    }
}
