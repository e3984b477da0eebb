// Stand-in for the X5 web engine's (com.tencent.smtt) SSL error: wraps android.webkit's.
package com.tencent.smtt.export.external.interfaces

class SslError(val error: android.net.http.SslError)
