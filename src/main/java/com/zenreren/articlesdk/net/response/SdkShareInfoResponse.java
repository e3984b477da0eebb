/*
 * Share details returned by the server and parsed by Gson. shareType selects one of five kinds:
 * link 0, image 1, text 2, video 3 or mini program 4. The other fields hold the title, content,
 * image URL, link URL and the mini-program id and path. The getters replace missing values: a null
 * target reads as "timegroup", and a null text field is replaced by an empty string that is
 * written back to the field. The class has only the default constructor, so the shareType
 * initialiser runs and a reply without shareType reads as SHARE_TYPE_TEXT.
 */
package com.zenreren.articlesdk.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zenreren.articlesdk.net.request.base.SdkBaseResponse;

import java.io.Serializable;

@Keep
public class SdkShareInfoResponse extends SdkBaseResponse implements Serializable {

    /**
     * 链接
     */
    @Keep
    public static final int SHARE_TYPE_LINK = 0;
    /**
     * 图片
     */
    @Keep
    public static final int SHARE_TYPE_IMAGE = 1;
    /**
     * 文字
     */
    @Keep
    public static final int SHARE_TYPE_TEXT = 2;
    /**
     * 视频
     */
    @Keep
    public static final int SHARE_TYPE_VIDEO = 3;
    /**
     * 小程序
     */
    @Keep
    public final static int SHARE_TYPE_MINIPROGRAM = 4;


    /**
     * 以下模型可以直接接收服务器返回的数据
     */
    /**
     * 分享目标
     */
    @Keep
    @SerializedName("shareTarget")
    private String shareTarget;
    /**
     * 分享类型
     */
    @Keep
    @SerializedName("shareType")
    private int    shareType = SHARE_TYPE_TEXT;
    /**
     * 分享标题
     */
    @Keep
    @SerializedName("shareTitle")
    private String shareTitle;
    /**
     * 内容
     */
    @Keep
    @SerializedName("shareContent")
    private String shareContent;
    /**
     * 图片地址
     */
    @Keep
    @SerializedName("shareImageUrl")
    private String shareImageUrl;
    /**
     * 链接地址
     */
    @Keep
    @SerializedName("shareUrl")
    private String shareUrl;
    /**
     * 小程序唯一标识
     */
    @Keep
    @SerializedName("miniProgramId")
    private String miniProgramId;
    /**
     * 小程序路径
     */
    @Keep
    @SerializedName("miniProgramPath")
    private String miniProgramPath;

    /**
     * 分享目标
     *
     * @return {@link #shareTarget}
     */
    @Keep
    public String getShareTarget() {
        // Unlike the text getters, this one does not store its fallback. The field stays null, and
        // each call returns "timegroup" afresh.
        if (shareTarget == null) {
            return "timegroup";
        }
        return shareTarget;
    }

    /**
     * 分享目标
     *
     * @param shareTarget {@link #shareTarget}
     */
    @Keep
    public void setShareTarget(String shareTarget) {
        // Passing null here brings back the "timegroup" fallback on the next getShareTarget call.
        this.shareTarget = shareTarget;
    }

    /**
     * 分享类型
     *
     * @return {@link #shareType}
     */
    @Keep
    public int getShareType() {
        // Returns the raw int, so a server value outside 0 to 4 is passed through unchecked.
        return shareType;
    }

    /**
     * 分享类型
     *
     * @param shareType {@link #shareType}
     */
    @Keep
    public void setShareType(int shareType) {
        // No range check is made, and only the values 0 to 4 match the constants above.
        this.shareType = shareType;
    }

    /**
     * 分享标题
     *
     * @return {@link #shareTitle}
     */
    @Keep
    public String getShareTitle() {
        // On the first call with a null title, an empty string is stored, so this getter never
        // returns null and the field stays non-null afterwards. Calling setShareTitle(null) resets
        // this.
        if (shareTitle == null) {
            shareTitle = "";
        }
        return shareTitle;
    }

    /**
     * 分享标题
     *
     * @param shareTitle {@link #shareTitle}
     */
    @Keep
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * 内容
     *
     * @return {@link #shareContent}
     */
    @Keep
    public String getShareContent() {
        // Content uses the same store-on-read default, so a text share with no content from the
        // server reads as empty text.
        if (shareContent == null) {
            shareContent = "";
        }
        return shareContent;
    }

    /**
     * 内容
     *
     * @param shareContent {@link #shareContent}
     */
    @Keep
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * 图片地址
     *
     * @return {@link #shareImageUrl}
     */
    @Keep
    public String getShareImageUrl() {
        // An image share with no URL yields an empty string here, so callers should test for
        // emptiness, not null.
        if (shareImageUrl == null) {
            shareImageUrl = "";
        }
        return shareImageUrl;
    }

    /**
     * 图片地址
     *
     * @param shareImageUrl {@link #shareImageUrl}
     */
    @Keep
    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    /**
     * 链接地址
     *
     * @return {@link #shareUrl}
     */
    @Keep
    public String getShareUrl() {
        // The same applies to a link share: a missing shareUrl comes back empty rather than null.
        if (shareUrl == null) {
            shareUrl = "";
        }
        return shareUrl;
    }

    /**
     * 链接地址
     *
     * @param shareUrl {@link #shareUrl}
     */
    @Keep
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * 小程序唯一标识
     *
     * @return {@link #miniProgramId}
     */
    @Keep
    public String getMiniProgramId() {
        // miniProgramId and miniProgramPath both fall back to an empty string, so a mini-program
        // share missing either one still reads as non-null.
        if (miniProgramId == null) {
            miniProgramId = "";
        }
        return miniProgramId;
    }

    /**
     * 小程序唯一标识
     *
     * @param miniProgramId {@link #miniProgramId}
     */
    @Keep
    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    /**
     * 小程序路径
     *
     * @return {@link #miniProgramPath}
     */
    @Keep
    public String getMiniProgramPath() {
        if (miniProgramPath == null) {
            miniProgramPath = "";
        }
        return miniProgramPath;
    }

    /**
     * 小程序路径
     *
     * @param miniProgramPath {@link #miniProgramPath}
     */
    @Keep
    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }
}
