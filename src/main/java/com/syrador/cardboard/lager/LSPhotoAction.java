/*
 * Builds a "clientevent" with action "view-photo" that carries an optional photo id under the key
 * photo_id. The id is left out of the JSON until it is set.
 */
package com.syrador.cardboard.lager;

import com.syrador.cardboard.ZenleriaApplication;
import com.google.gson.annotations.SerializedName;

public class LSPhotoAction extends LSEndpoint{

    @SerializedName("photo_id")
    private Integer photoId;

    public LSPhotoAction() {
        type = "clientevent";
        setAction("view-photo");
        setUuid(ZenleriaApplication.getInstance().getUuid());
    }

    public Integer getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Integer photoId) {
        this.photoId = photoId;
    }
}
