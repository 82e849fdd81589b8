package com.syrador.cardboard.lager;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the log events LSLagerClient buffers. Subclasses set type in their constructors; it is
 * also the key the client groups events under. Null fields are left out of the JSON.
 */
public abstract class LSEndpoint {

    protected String type;

    private String action;

    private String uuid;

    @SerializedName("is_third_party")
    private Boolean isThirdParty;

    @SerializedName("third_party_name")
    private String thirdPartyName;

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setIsThirdParty(boolean isThirdParty) {
        this.isThirdParty = isThirdParty;
    }

    public void setThirdPartyName(String thirdPartyName) {
        this.thirdPartyName = thirdPartyName;
    }
}
