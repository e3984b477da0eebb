/*
 * Data holder for a share-info request. It pairs what is shared (type, target, article id and an
 * extra value) with the caller's app key, app id, user id and token. There is no constructor that
 * takes values, so every field starts null and is set only through its setter. All fields are
 * strings, including the share type, even though SdkShareInfoResponse describes share types with
 * int constants.
 */
package com.zenreren.articlesdk.net.request;

import androidx.annotation.Keep;

import com.zenreren.articlesdk.net.request.base.SdkBaseRequest;

import java.io.Serializable;

@Keep
public class SdkShareInfoRequest extends SdkBaseRequest implements Serializable {

    /**
     * This is stored as text, so a numeric type such as SdkShareInfoResponse.SHARE_TYPE_IMAGE must
     * be converted to a String by the caller before it is set.
     */
    @Keep
    private String shareType;
    @Keep
    private String shareTarget;
    @Keep
    private String shareArtId;
    @Keep
    private String shareExtra;

    @Keep
    private String appkey;
    @Keep
    private String appid;
    @Keep
    private String userid;
    /**
     * SdkInitResponseSdk returns fields with the same names, token and userid, which match this
     * field and userid.
     */
    @Keep
    private String token;

    @Keep
    public String getShareType() {
        return shareType;
    }

    @Keep
    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    @Keep
    public String getShareTarget() {
        return shareTarget;
    }

    @Keep
    public void setShareTarget(String shareTarget) {
        this.shareTarget = shareTarget;
    }

    @Keep
    public String getShareArtId() {
        return shareArtId;
    }

    @Keep
    public void setShareArtId(String shareArtId) {
        this.shareArtId = shareArtId;
    }

    @Keep
    public String getShareExtra() {
        return shareExtra;
    }

    @Keep
    public void setShareExtra(String shareExtra) {
        this.shareExtra = shareExtra;
    }

    @Keep
    public String getAppkey() {
        return appkey;
    }

    @Keep
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    @Keep
    public String getAppid() {
        return appid;
    }

    @Keep
    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Keep
    public String getUserid() {
        return userid;
    }

    @Keep
    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Keep
    public String getToken() {
        return token;
    }

    @Keep
    public void setToken(String token) {
        this.token = token;
    }
}
