/*
 * Shows a timed task's web page and reports it to the server: createIntent packs the url and the
 * task into the extras, onCreate sets up the status bar and the WebView before loading the url,
 * and reportTaskStatus reads the task back to post its id with a status.
 */
package com.dranero.watermelon.ui.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dranero.watermelon.R
import com.eightbitlab.rxbus.Bus
import com.dranero.watermelon.ui.task.vo.HighTaskItemVo
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

/**
 * The web page of a timed high task: opening it reports the task started (1), leaving it done (2).
 */
class TimerTaskNewWebActivity : BaseActivity() {

    companion object {
        /**
         * The task goes into the extras as a Serializable, which HighTaskItemVo is, so
         * reportTaskStatus can read it back later.
         */
        fun createIntent(context: Context, url: String, task: HighTaskItemVo, @Suppress("UNUSED_PARAMETER") flag: Boolean): Intent {
            val intent = Intent(context, TimerTaskNewWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("task", task)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timer_task_web)
        initNormalTitleBar()
        // The settings and the client go on before loadData, so the first page already runs with
        // JavaScript and DOM storage.
        initListener()
        loadData()
    }

    override fun initListener() {
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Links open inside the task page.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                // Returning true after loading the link here tells the WebView not to load it a
                // second time itself.
                return true
            }
        }
    }

    override fun loadData() {
        intent?.extras?.getString("url")?.let {
            findViewById<WebView>(R.id.web_view).loadUrl(it)
        }
        reportTaskStatus(1)
    }

    override fun onDestroy() {
        // Leaving the page ends the task.
        if (isFinishing) reportTaskStatus(2)
        super.onDestroy()
    }

    private fun reportTaskStatus(taskStatus: Int) {
        // Without a task extra, nothing is reported.
        val task = intent?.getSerializableExtra("task") as HighTaskItemVo? ?: return
        val queries = hashMapOf<String, Any>()
        queries["taskId"] = task.id
        queries["taskStatus"] = taskStatus
        RetrofitRequest.sendPostRequest(ApiService.reportH5TimerTaskStatus, queries, object : Subscriber<Any>() {
            override fun onResult(data: Any?) {
                // As after the video tasks, 121 reloads the task list.
                if (taskStatus == 2) Bus.send(121)
            }
        })
    }
}
