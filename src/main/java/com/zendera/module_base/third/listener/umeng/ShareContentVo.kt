package com.zendera.module_base.third.listener.umeng

import android.graphics.Bitmap

/**
 * What to share: the picture (or, without one, the icon resource) and its text.
 */
class ShareContentVo {
    var shareContentType: ShareContentType = ShareContentType.WORD_IMAGE
    var title: String = ""
    var bitmapImage: Bitmap? = null
    var iconSource: Int = 0
}
