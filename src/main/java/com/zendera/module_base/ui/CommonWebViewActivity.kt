package com.zendera.module_base.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zendera.module_base.R
import com.zendera.module_base.base.BaseActivity
import kotlinx.android.synthetic.main.activity_common_webview.*
import java.net.URISyntaxException

class CommonWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_webview)
        initTitleBar()
        initListener()
        loadData()
    }

    override fun initTitleBar() {
        // immersionBar comes from BaseActivity; when it is null, none of this styling is applied.
        immersionBar?.let {
            it.statusBarColor(R.color.status_bar_color)
            it.navigationBarColor(R.color.status_bar_color)
            it.statusBarDarkFont(true)
            it.navigationBarDarkIcon(true)
            it.autoDarkModeEnable(true)
            it.autoStatusBarDarkModeEnable(true, 0.2f)
            it.autoNavigationBarDarkModeEnable(true, 0.2f)
            it.fitsSystemWindows(true)
            it.init()
        }
    }

    /**
     * Either extra may be missing: without a url nothing is loaded, and without a title the title
     * view keeps what the layout gives it.
     */
    override fun loadData() {
        val url = intent?.extras?.getString("url")
        val title = intent?.extras?.getString("title")
        if (url != null) {
            common_webview.loadUrl(url)
        }
        if (title != null) {
            title_view.setTitle(title)
        }
    }

    override fun initListener() {
        common_webview.settings.javaScriptEnabled = true
        common_webview.isVerticalScrollBarEnabled = false
        common_webview.isHorizontalScrollBarEnabled = false
        common_webview.settings.setAppCacheEnabled(true)
        common_webview.settings.domStorageEnabled = true //设置适应Html5的一些方法
        common_webview.settings.allowFileAccess = true
        common_webview.settings.allowFileAccessFromFileURLs = false //file域下页面不可读取其他文件
        common_webview.settings.allowUniversalAccessFromFileURLs = false
        common_webview.settings.blockNetworkImage = false

        common_webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String
            ): Boolean {
                try {
                    if (url.startsWith("intent://")) {
                        try {
                            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)

                            intent.component = null
                            // Intent.selector exists from API 15, hence the version guard.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.selector = null
                            }
                            val resolves =
                                packageManager.queryIntentActivities(intent, 0)
                            if (resolves.size > 0) {
                                // A negative request code means no result is delivered back.
                                startActivityIfNeeded(intent, -1)
                            }
                            return true
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                        }
                    }
                    // Any other scheme, such as "tel:", is sent out with ACTION_VIEW in a new task
                    // and never loaded in the WebView. The link is consumed even when no app
                    // handles it and the exception is caught.
                    if (!url.startsWith("http")) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // Reached for http and https links and after any outer exception; the default
                // handling lets the WebView load the page itself.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        common_webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    companion object {
        /**
         * The keys "url" and "title" must match the ones loadData reads.
         */
        fun open(context: Context, url: String, title: String) {
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
