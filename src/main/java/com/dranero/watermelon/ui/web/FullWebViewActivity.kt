/*
 * Shows one web page full screen, taking its address from the "url" extra that open() puts on the
 * intent. onCreate sets the layout and the immersive bar, configures webView, and only then loads
 * the address. Links whose scheme and authority match the starting address stay inside webView;
 * all other links go to an outside app. Pages with certificate errors are not loaded.
 */
package com.dranero.watermelon.ui.web

import android.content.Context
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

import com.dranero.watermelon.R
import com.zendera.module_base.base.BaseActivity
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_full_webview.*

class FullWebViewActivity : BaseActivity() {


    companion object {
        /**
         * No task flag is added, so this expects an Activity context.
         */
        fun open(context: Context, url: String) {
            val mIntent = Intent(context, FullWebViewActivity::class.java)
            mIntent.putExtra("url", url)
            context.startActivity(mIntent)
        }
    }



    // initWebView must run after setContentView so the webView view exists, and loadData runs last
    // so the first page already has the client and the JavaScript interface.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_webview)
        initTitleBar()
        initWebView()
        initListener()
        loadData()

    }

    override fun initTitleBar() {
        getImmersionBar()?.run {
            statusBarDarkFont(true)
            fullScreen(true)
            navigationBarColor(R.color.transparent)
            init()
        }
    }


    private fun initWebView() {
        // Clearing history and cache together with LOAD_NO_CACHE below means each page is fetched
        // from the network.
        webView.clearHistory()
        webView.clearCache(true)
        with(webView.settings) {
            javaScriptEnabled = true

            allowFileAccess = true
            savePassword = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            //调整到适合webview的大小，不过尽量不要调，有些手机有问题
            loadWithOverviewMode = true
            //支持多窗口
            javaScriptCanOpenWindowsAutomatically = true

            builtInZoomControls = false
            setSupportZoom(true)
            //自适应屏幕
            useWideViewPort = true
            setAppCacheEnabled(false)
            domStorageEnabled = true

            cacheMode = WebSettings.LOAD_NO_CACHE
            // Keeps page text at 100 percent whatever the system font scale is.
            textZoom = 100

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode =
                    android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
                //不加载混合模式内容
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mediaPlaybackRequiresUserGesture = false
                //允许用户手势播放
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true)
                //开启chrome调试模式进行调试
            }

            blockNetworkImage = false
            setAllowUniversalAccessFromFileURLs(false)
        }

        webView.setWebViewClient(object : WebViewClient() {
            // 本站页面在WebView中显示（页面可调用android接口），其他网站交给系统浏览器
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                val page = Uri.parse(intent?.extras?.getString("url"))
                val link = Uri.parse(url)
                if (link.scheme == page.scheme && link.authority == page.authority) {
                    webView.loadUrl(url)
                } else try {
                    // If no app can open the link, the exception is caught and the tap does
                    // nothing.
                    startActivity(Intent(Intent.ACTION_VIEW, link))
                } catch (e: ActivityNotFoundException) {
                }
                // Returning true stops webView from loading the link itself, because both branches
                // have already handled it.
                return true
            }


            override fun onReceivedSslError(
                view: WebView?,
                sslErrorHandler: SslErrorHandler,
                sslError: SslError?,
            ) {
                // 证书校验失败时取消加载
                sslErrorHandler.cancel()
            }

        })

        // Page scripts can reach this object under the name "android".
        webView.addJavascriptInterface(NormalJsTaskInterface(this), "android")
    }


    override fun loadData() {
        val currentUrl = intent?.extras?.getString("url")
        // Nothing loads if the extra is missing.
        currentUrl?.let {
            webView.loadUrl(currentUrl)
        }
    }

    override fun initListener() {
    }


}
