// Stand-in for the X5 web engine's (com.tencent.smtt) page callbacks; WebView forwards android.webkit's to it.
package com.tencent.smtt.sdk

import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler

open class WebViewClient {
    /** False: the web view loads the url itself. */
    open fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean = false

    open fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
        sslErrorHandler.cancel()
    }
}
