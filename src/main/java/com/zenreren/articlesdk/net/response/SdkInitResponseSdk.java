/*
 * Reply to SDK initialisation, read by Gson. Besides the inherited ret_code and msg_desc, it
 * carries the userid and token keys. Neither field has a default, so each is null when the server
 * omits it, and the getters return the values unchanged.
 */
package com.zenreren.articlesdk.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zenreren.articlesdk.net.request.base.SdkBaseResponse;

import java.io.Serializable;

@Keep
public class SdkInitResponseSdk extends SdkBaseResponse implements Serializable {

    /**
     * 用户唯一标识
     */
    @SerializedName("userid")
    @Keep
    private String userid;

    /**
     * token
     */
    @SerializedName("token")
    @Keep
    private String token;

    @Keep
    public String getToken() {
        return token;
    }

    @Keep
    public void setToken(String token) {
        this.token = token;
    }

    @Keep
    public String getUserid() {
        return userid;
    }

    @Keep
    public void setUserid(String userid) {
        this.userid = userid;
    }

}
