/*
 * Request body for SDK initialisation. The constructor fills the caller's app id, app key, user
 * id, reward amount and reward unit. The os, osversion, mobileboard and mobilemodel fields are
 * filled from XZDevicesUtils each time an instance is created, and have no setters here.
 */
package com.zenreren.articlesdk.net.request;

import androidx.annotation.Keep;

import com.zenreren.articlesdk.net.request.base.SdkBaseRequest;
import com.zenreren.articlesdk.utils.XZDevicesUtils;

import java.io.Serializable;

@Keep
public class SdkInitRequest extends SdkBaseRequest implements Serializable {

    @Keep
    private String userid;
    @Keep
    private String appid;
    @Keep
    private String appkey;
    @Keep
    private String reward;  // 积分
    @Keep
    private String unit;    //单位

    @Keep
    private String os = "Android";

    @Keep
    private String osversion = XZDevicesUtils.getOsVersion() + "";

    @Keep
    private String mobileboard = XZDevicesUtils.getMobilBoard();

    @Keep
    private String mobilemodel = XZDevicesUtils.getMobileModel();

    @Keep
    public SdkInitRequest(String appid, String appkey, String uid, String rewardCount, String coinName) {
        this.appkey = appkey;
        this.appid = appid;
        this.userid = uid;
        this.reward = rewardCount;
        this.unit = coinName;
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
    public String getReward() {
        return reward;
    }

    @Keep
    public void setReward(String reward) {
        this.reward = reward;
    }

    @Keep
    public String getUnit() {
        return unit;
    }

    @Keep
    public void setUnit(String unit) {
        this.unit = unit;
    }

}
