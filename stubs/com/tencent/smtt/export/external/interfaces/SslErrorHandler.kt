// Stand-in for the X5 web engine's (com.tencent.smtt) SSL error handler: wraps android.webkit's.
package com.tencent.smtt.export.external.interfaces

class SslErrorHandler(private val handler: android.webkit.SslErrorHandler) {
    fun cancel() = handler.cancel()
}
