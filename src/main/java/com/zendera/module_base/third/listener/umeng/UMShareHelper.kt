/*
 * Picks the share image and wraps the caller's listener so that each share callback first
 * dismisses the loading dialog. It then starts the share through ShareAction. One shared instance
 * serves all callers.
 */
package com.zendera.module_base.third.listener.umeng

import android.app.Activity
import com.zendera.module_base.base.BaseActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

/**
 * Shares content to a platform through the share SDK. The screen's loading dialog closes as soon as
 * the share reports back.
 */
class UMShareHelper private constructor() {

    fun shareContent(activity: Activity, media: SHARE_MEDIA, vo: ShareContentVo, listener: UMShareListener) {
        val bitmap = vo.bitmapImage
        // A bitmap takes precedence; iconSource is read only when bitmapImage is null.
        val image = if (bitmap != null) UMImage(activity, bitmap) else UMImage(activity, vo.iconSource)
        // If the activity is not a BaseActivity, the cast yields null and done does nothing.
        val done = { (activity as? BaseActivity)?.dismissLoadDialog() }
        ShareAction(activity).setPlatform(media).withMedia(image).withText(vo.title).setCallback(object : UMShareListener {
            // All four callbacks, onStart included, close the dialog before forwarding to the
            // caller's listener.
            override fun onStart(platform: SHARE_MEDIA?) { done(); listener.onStart(platform) }
            override fun onResult(platform: SHARE_MEDIA?) { done(); listener.onResult(platform) }
            override fun onError(platform: SHARE_MEDIA?, t: Throwable?) { done(); listener.onError(platform, t) }
            override fun onCancel(platform: SHARE_MEDIA?) { done(); listener.onCancel(platform) }
        }).share()
    }

    companion object {
        private val instance = UMShareHelper()

        @JvmStatic
        fun getInstance(): UMShareHelper = instance
    }
}
