/*
 * Drives two in-app web screens under Robolectric and checks how their WebViewClients route links
 * and handle SSL errors. The open helper starts a plain TestActivity, lets the given launcher fire
 * its intent, and then builds the requested activity from the intent the shadow recorded, so each
 * test depends on the launcher calling startActivity on that activity. The request helper builds a
 * fixed main-frame GET for the WebResourceRequest overload of shouldOverrideUrlLoading, while the
 * common page is exercised through the String overload.
 */
package com.dranero.watermelon.ui.web

import android.app.Activity
import android.net.Uri
import android.net.http.SslError
import android.net.http.SslCertificate
import java.util.Date
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.TestActivity
import com.zendera.module_base.ui.CommonWebViewActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WebPagesTest : AppTest() {
    /**
     * T is reified so that T::class.java can name the activity class. Reading nextStartedActivity
     * removes that intent from the source's shadow, so later checks on the new activity's shadow
     * see only the intents it started itself.
     */
    private inline fun <reified T : Activity> open(start: (Activity) -> Unit): T {
        val from = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        start(from)
        return Robolectric.buildActivity(T::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    /**
     * Only getUrl varies between calls; the request is always a gesture-triggered main-frame GET
     * with no headers that is not a redirect.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun fullPageLoadsKeepsItsSiteInsideAndCancelsBadSsl() {
        val url = server.baseUrl + "/h5/task?id=5"
        val act = open<FullWebViewActivity> { FullWebViewActivity.open(it, url) }
        // R.id.webView is a container, and the page's WebView is its first child; the cast fails
        // if any other view is added before it.
        val web = act.findViewById<ViewGroup>(R.id.webView).getChildAt(0) as WebView
        val page = shadowOf(web)
        assertEquals(url, page.lastLoadedUrl)
        assertTrue(page.getJavascriptInterface("android") is NormalJsTaskInterface)
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        val next = server.baseUrl + "/h5/task?id=6"
        // A URL on the same server with another query returns true but still ends up in
        // lastLoadedUrl. The client therefore loads same-site links itself instead of leaving them
        // to the WebView, and it starts no activity.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, request(next)))
        assertEquals(next, page.lastLoadedUrl)
        assertNull(shadowOf(act).nextStartedActivity)
        // Another site goes to the browser, away from the page's script bridge.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, request("https://example.com/next")))
        // lastLoadedUrl stays at the earlier same-site URL, so the link to another host was not
        // loaded into the page.
        assertEquals(next, page.lastLoadedUrl)
        assertEquals("https://example.com/next", shadowOf(act).nextStartedActivity.dataString)
        var cancelled = false
        val handler = object : SslErrorHandler() {
            override fun cancel() { cancelled = true }
        }
        // The certificate's contents do not matter here. The test only observes whether the client
        // calls cancel, so a client that called proceed would leave cancelled false.
        page.webViewClient.onReceivedSslError(web, handler, SslError(SslError.SSL_UNTRUSTED, SslCertificate("a", "b", null as Date?, null), url))
        assertTrue(cancelled)
    }

    @Test
    fun commonPageShowsTitleAndHandsOtherLinksOut() {
        val url = server.baseUrl + "/h5/task?id=1"
        val act = open<CommonWebViewActivity> { CommonWebViewActivity.open(it, url, "用户协议") }
        assertEquals("用户协议", act.findViewById<TextView>(R.id.tv_title_text).text.toString())
        val web = act.findViewById<WebView>(R.id.common_webview)
        val client = shadowOf(web).webViewClient
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // For an http(s) link on another host, the String overload returns false, which leaves the
        // WebView to load it, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/a"))
        assertNull(shadowOf(act).nextStartedActivity)
        // A non-web scheme returns true and is sent out as an intent whose data is the raw link.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"))
        assertEquals("weixin://dl/business", shadowOf(act).nextStartedActivity.dataString)
        // intent:// goes to an app that resolves it (none here), never to the web view or as a raw view link
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://item#Intent;scheme=market;package=com.other;end"))
        assertNull(shadowOf(act).nextStartedActivity)
        // The page keeps its first URL, so the intent link never replaced the loaded page.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
    }
}
