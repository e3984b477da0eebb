/*
 * Common envelope for server replies. Gson maps the JSON keys ret_code and msg_desc onto the
 * return code and its description. Response classes extend it, so each reply carries both values
 * alongside its own fields, and either value stays null when its key is absent.
 */
package com.zenreren.articlesdk.net.request.base;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class SdkBaseResponse implements Serializable {

    /**
     * 返回码
     */
    @SerializedName("ret_code")
    @Keep
    private String ret_code;
    /**
     * 返回描述信息
     */
    @SerializedName("msg_desc")
    @Keep
    private String msg_desc;

    @Keep
    public String getRet_code() {
        return ret_code;
    }

    @Keep
    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    @Keep
    public String getMsg_desc() {
        return msg_desc;
    }

    @Keep
    public void setMsg_desc(String msg_desc) {
        this.msg_desc = msg_desc;
    }

}
