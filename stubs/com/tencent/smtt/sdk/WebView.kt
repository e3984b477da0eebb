// Stand-in for the X5 web engine's (com.tencent.smtt) web view: a frame holding an android.webkit.WebView
// that it forwards to.
package com.tencent.smtt.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.net.http.SslError
import android.util.AttributeSet
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.widget.FrameLayout

class WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object {
        @JvmStatic
        fun setWebContentsDebuggingEnabled(enabled: Boolean) = android.webkit.WebView.setWebContentsDebuggingEnabled(enabled)
    }

    private val webView = android.webkit.WebView(context)

    val settings: WebSettings by lazy { WebSettings(webView.settings) }

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Only URL overrides and SSL errors reach the client; page start, finish and error callbacks,
     * which X5 also hands to its WebViewClient, never fire here.
     */
    fun setWebViewClient(client: WebViewClient) {
        webView.webViewClient = object : android.webkit.WebViewClient() {
            override fun shouldOverrideUrlLoading(view: android.webkit.WebView, request: WebResourceRequest): Boolean =
                client.shouldOverrideUrlLoading(this@WebView, request.url.toString())

            override fun onReceivedSslError(view: android.webkit.WebView?, handler: SslErrorHandler, error: SslError?) =
                client.onReceivedSslError(
                    this@WebView,
                    com.tencent.smtt.export.external.interfaces.SslErrorHandler(handler),
                    error?.let { com.tencent.smtt.export.external.interfaces.SslError(it) }
                )
        }
    }

    fun loadUrl(url: String) = webView.loadUrl(url)

    @SuppressLint("JavascriptInterface")
    fun addJavascriptInterface(jsInterface: Any, name: String) = webView.addJavascriptInterface(jsInterface, name)

    fun clearHistory() = webView.clearHistory()

    fun clearCache(includeDiskFiles: Boolean) = webView.clearCache(includeDiskFiles)
}
