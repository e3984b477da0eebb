// Stand-in for the X5 web engine's (com.tencent.smtt) settings: forwards to android.webkit.WebSettings.
package com.tencent.smtt.sdk

@Suppress("DEPRECATION")
class WebSettings(private val settings: android.webkit.WebSettings) {
    /**
     * Only SINGLE_COLUMN exists here; X5's LayoutAlgorithm also has NORMAL and NARROW_COLUMNS.
     */
    enum class LayoutAlgorithm { SINGLE_COLUMN }

    companion object {
        const val LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE
    }

    var javaScriptEnabled: Boolean
        get() = settings.javaScriptEnabled
        set(value) { settings.javaScriptEnabled = value }
    var allowFileAccess: Boolean
        get() = settings.allowFileAccess
        set(value) { settings.allowFileAccess = value }
    var savePassword: Boolean
        get() = settings.savePassword
        set(value) { settings.savePassword = value }
    var layoutAlgorithm: LayoutAlgorithm? = null
        set(value) {
            field = value
            if (value != null) settings.layoutAlgorithm = android.webkit.WebSettings.LayoutAlgorithm.valueOf(value.name)
        }
    var loadWithOverviewMode: Boolean
        get() = settings.loadWithOverviewMode
        set(value) { settings.loadWithOverviewMode = value }
    var javaScriptCanOpenWindowsAutomatically: Boolean
        get() = settings.javaScriptCanOpenWindowsAutomatically
        set(value) { settings.javaScriptCanOpenWindowsAutomatically = value }
    var builtInZoomControls: Boolean
        get() = settings.builtInZoomControls
        set(value) { settings.builtInZoomControls = value }
    var useWideViewPort: Boolean
        get() = settings.useWideViewPort
        set(value) { settings.useWideViewPort = value }
    var domStorageEnabled: Boolean
        get() = settings.domStorageEnabled
        set(value) { settings.domStorageEnabled = value }
    var cacheMode: Int
        get() = settings.cacheMode
        set(value) { settings.cacheMode = value }
    var textZoom: Int
        get() = settings.textZoom
        set(value) { settings.textZoom = value }
    var mixedContentMode: Int
        get() = settings.mixedContentMode
        set(value) { settings.mixedContentMode = value }
    var mediaPlaybackRequiresUserGesture: Boolean
        get() = settings.mediaPlaybackRequiresUserGesture
        set(value) { settings.mediaPlaybackRequiresUserGesture = value }
    var blockNetworkImage: Boolean
        get() = settings.blockNetworkImage
        set(value) { settings.blockNetworkImage = value }

    fun setSupportZoom(support: Boolean) = settings.setSupportZoom(support)

    /** Android's web view has no application cache any more, so there is nothing to switch. */
    fun setAppCacheEnabled(enabled: Boolean) {}

    fun setAllowUniversalAccessFromFileURLs(allow: Boolean) = settings.setAllowUniversalAccessFromFileURLs(allow)
}
