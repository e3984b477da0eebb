package com.dallevel.shanhu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallevel.shanhu.view.ShanHuShowUtil
import com.tz.sdk.core.ad.CoralAD
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.base.BaseRecyclerAdapter

/**
 * The ShanHu task list: the coral app-download ads that ShanHuShowUtil.showList loads.
 */
class ShanHuTaskListActivity : BaseActivity() {
    private val adAdapter: AdAdapter by lazy { AdAdapter(this, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shanhu_task_list)
        initListener()
        loadData()
    }

    override fun initListener() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_shanhu)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adAdapter
    }

    override fun loadData() {
        ShanHuShowUtil.showList(this)
    }

    fun showAds(ads: List<CoralAD>) {
        if (isFinishing) return
        adAdapter.updateList(ads)
        findViewById<TextView>(R.id.tv_empty).visibility = if (ads.isEmpty()) View.VISIBLE else View.GONE
    }

    class AdAdapter(context: Context, list: List<CoralAD>?) : BaseRecyclerAdapter<CoralAD, AdAdapter.ViewHolder>(context, list) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shanhu_task, parent, false))
        }

        override fun bindData(holder: ViewHolder?, vo: CoralAD?, position: Int) {
            holder ?: return
            vo ?: return
            holder.tvTitle.text = vo.title
            holder.tvDesc.text = vo.description
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvTitle: TextView = view.findViewById(R.id.tv_ad_title)
            val tvDesc: TextView = view.findViewById(R.id.tv_ad_desc)
        }
    }
}
