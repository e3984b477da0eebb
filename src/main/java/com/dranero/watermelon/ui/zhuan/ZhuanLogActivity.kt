/*
 * Shows a paged, pull-to-refresh list of log entries. onCreate sets up the title bar and
 * listeners, then loadData asks ZhuanModel for page page_no. The model posts the result to
 * zhuanLog, and the observer ends the refresh or load-more gesture, toggles the empty image, and
 * either replaces or appends rows in LogAdapter. page_no is the shared state: refresh resets it to
 * 0, load-more raises it before the request, and an empty later page steps it back.
 */
package com.dranero.watermelon.ui.zhuan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranero.watermelon.R
import com.dranero.watermelon.ui.zhuan.vo.ZhuanLog
import com.zendera.module_base.base.BaseActivity
import kotlinx.android.synthetic.main.activity_zhuan_log.*

class ZhuanLogActivity:BaseActivity() {
    // Zero-based page index; 0 makes the observer replace the adapter list instead of appending to
    // it.
    var page_no=0
    // Also the end-of-data threshold: a page shorter than this turns load-more off.
    var page_size=10
    private val zhuanModel:ZhuanModel by lazy { ViewModelProvider(this).get(ZhuanModel::class.java) }
    // Starts with a null list, so getItemCount is 0 until the first page arrives.
    private val logAdapter:LogAdapter by lazy { LogAdapter(this,null) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhuan_log)
        initNormalTitleBar()
        initListener()
        loadData()

    }

    override fun loadData() {
        zhuanModel.getZhuanLog(page_no,page_size)
    }

    override fun initListener() {
        zhuanModel.zhuanLog.observe(this, Observer {
            // Both gestures are finished on every result because the observer cannot tell which
            // one triggered the request.
            smart_layout.finishLoadMore()
            smart_layout.finishRefresh()
            if (it.isNullOrEmpty()){
                // An empty later page means no more data; page_no is rolled back, e.g. from 2 to
                // 1, so it again matches the last page actually shown.
                if (page_no>0) {
                    page_no--
                    smart_layout.setEnableLoadMore(false)
                }else{
                    // Empty or null on the first page shows the placeholder image.
                    iv_empty.visibility=View.VISIBLE
                }
            }else{
                iv_empty.visibility=View.GONE
                // For example, 7 items with page_size 10 means this is the last page.
                if (it.size<page_size){
                    smart_layout.setEnableLoadMore(false)
                }
                if (page_no==0) logAdapter.upDate(it) else logAdapter.loadMore(it)
            }
        })
        smart_layout.setOnRefreshListener {
            // Refresh restarts at page 0 and re-enables load-more, which an earlier short or empty
            // page may have turned off.
            page_no=0
            smart_layout.setEnableLoadMore(true)
            loadData()
        }
        smart_layout.setOnLoadMoreListener {
            // The page is advanced before the request; the observer undoes this if the page comes
            // back empty.
            page_no+=1
            loadData()
        }
        recycler_view.layoutManager= LinearLayoutManager(this)
        recycler_view.adapter=logAdapter
    }


    override fun onDestroy() {
        super.onDestroy()
        zhuanModel.zhuanLog.removeObservers(this)
    }
    // Holds a nullable list: upDate replaces it wholesale, and loadMore appends to it.
    private class LogAdapter( var activity:ZhuanLogActivity,var lists: MutableList<ZhuanLog>?) : RecyclerView.Adapter<LogHolder>() {

        fun upDate(lists: MutableList<ZhuanLog>){
            this.lists=lists
            notifyDataSetChanged()
        }
        fun loadMore(lists: MutableList<ZhuanLog>){
            // If nothing is held yet, the new list is adopted with a full redraw. Otherwise only
            // the added range is announced; e.g. 10 held plus 10 new inserts at position 10 with
            // count 10.
            if (this.lists.isNullOrEmpty()){
                this.lists=lists
                notifyDataSetChanged()
            }else {
                val start = this.lists!!.size
                this.lists!!.addAll(lists)
                notifyItemRangeInserted(start, lists.size)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): LogHolder {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.item_zhuan_log, parent, false)
            return LogHolder(view)
        }

        override fun onBindViewHolder(
            holder: LogHolder,
            position: Int
        ) {
            // Safe to force-unwrap here only because getItemCount returns 0 while lists is null.
            val log=lists!![position]
            holder.tv_title.text=log.text
            holder.tv_time.text=log.time
            // Shows the amount with a leading plus sign and the yuan suffix.
            holder.tv_rmb.text=String.format("+%s元",log.rmbStr)
        }

        override fun getItemCount(): Int {
            return if (lists==null) 0 else lists!!.size
        }

    }
    // Looks up the three text views once per row view so binding does not search again.
    private class LogHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title:TextView
        val tv_time:TextView
        val tv_rmb:TextView
        init {
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_time = itemView.findViewById(R.id.tv_time)
            tv_rmb = itemView.findViewById(R.id.tv_rmb)
        }
    }
}
