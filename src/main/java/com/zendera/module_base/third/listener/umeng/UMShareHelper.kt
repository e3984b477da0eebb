package com.zendera.module_base.third.listener.umeng

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

/**
 * Shares content to a platform through the share SDK.
 */
class UMShareHelper private constructor() {

    fun shareContent(activity: Activity, media: SHARE_MEDIA, vo: ShareContentVo, listener: UMShareListener) {
        val bitmap = vo.bitmapImage
        val image = if (bitmap != null) UMImage(activity, bitmap) else UMImage(activity, vo.iconSource)
        ShareAction(activity).setPlatform(media).withMedia(image).withText(vo.title).setCallback(listener).share()
    }

    companion object {
        private val instance = UMShareHelper()

        @JvmStatic
        fun getInstance(): UMShareHelper = instance
    }
}
