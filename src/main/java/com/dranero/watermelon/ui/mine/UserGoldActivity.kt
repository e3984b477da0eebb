/*
 * Lists the user's gold history page by page, next to the current and today's totals.
 * Pull-to-refresh and load-more on smart_layout both adjust pageNum and call getWaterList, which
 * sends pageNum and pageSize in a GET request. On success the totals are rewritten. The rows
 * either replace the adapter's list (page 1) or are appended to it (later pages), and an empty
 * page stops further loading. initListener must run before loadData because it creates the adapter
 * that the response handler writes into.
 */
package com.dranero.watermelon.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.mine.vo.UserGoldVo
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_user_gold.*

class UserGoldActivity : BaseActivity() {
    // Pages start at 1; refresh resets to 1 and load-more increments before requesting (and steps
    // back if that page fails, so the next pull asks for it again).
    var pageNum = 1
    // Rows asked for per page, sent as pageSize with every request.
    var pageSize = 15
    // Assigned in initListener, which onCreate calls before loadData, so it is set before any
    // response arrives.
    lateinit var adapter: WaterAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_gold)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun loadData() {
        getWaterList()
    }

    override fun initListener() {
        iv_back.setOnClickListener{
            finish()
        }

        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = WaterAdapter(this)
        recycler_view.adapter = adapter

        smart_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getWaterList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getWaterList()
            }
        })
    }

    fun getWaterList() {
        showLoadDialog("",true)
        val map: MutableMap<String, Any?> = HashMap()
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        RetrofitRequest.sendGetRequest(ApiService.getWaterList, map,object : Subscriber<UserGoldVo?>() {
                public override fun onResult(vo: UserGoldVo?) {
                    dismissLoadDialog()
                    // Both spinners are stopped whichever action started the request. A null body
                    // stops them and changes nothing else.
                    smart_layout.finishLoadMore()
                    smart_layout.finishRefresh()
                    if (vo != null) {
                        tv_cur_gold.text = vo.currGold.toString()
                        tv_today_gold.text = vo.goldByDay.toString()
                        if (vo.detailList.isNullOrEmpty()) {
                            // An empty first page means there is no data at all, so the empty view
                            // is shown and loading more is turned off. An empty later page only
                            // marks the end of the list.
                            if(pageNum <= 1) {
                                smart_layout.finishRefreshWithNoMoreData()
                                rl_empty.visibility = View.VISIBLE
                            }else {
                                smart_layout.finishLoadMoreWithNoMoreData()
                            }
                        }else {
                            if(pageNum<= 1) {
                                rl_empty.visibility = View.GONE
                                // Page 1 replaces the whole list, so a refresh drops earlier
                                // pages. Later pages append: with 15 rows shown, page 2's rows are
                                // inserted from position 15 onward.
                                adapter.updateList(vo.detailList)
                            }else {
                                adapter.insertList(vo.detailList)
                            }
                        }
                    }
                }


                override fun onAfterFailure(code: Int, msg: String?) {
                    dismissLoadDialog()
                    ToastUtils.show(msg)
                    if (pageNum > 1) pageNum--
                    smart_layout.finishLoadMore()
                    smart_layout.finishRefresh()
                }
            })
    }

   class WaterAdapter(private val mActivity: UserGoldActivity):RecyclerView.Adapter<WaterHolder>() {
        private var goldList: List<UserGoldVo.GoldDetail>? = null

        /**
         * Takes the list as given and redraws everything. insertList later adds to this same
         * object, so it must be mutable at runtime.
         */
        fun updateList(goldList: List<UserGoldVo.GoldDetail>) {
            this.goldList = goldList
            notifyDataSetChanged()
        }

        fun insertList(goldList: List<UserGoldVo.GoldDetail>) {
            // Needs updateList to have run first, since the new rows are reported from the current
            // size onward.
            val start = this.goldList!!.size
            (this.goldList as MutableList<UserGoldVo.GoldDetail>).addAll(goldList)
            notifyItemRangeInserted(start, goldList.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaterHolder {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_user_gold, parent, false)
            return WaterHolder(view)
        }

        override fun onBindViewHolder(holder: WaterHolder, position: Int) {
            val data = goldList!![position]
            holder.tv_title.text = data.reason
            holder.tv_time.text = data.time
            val str:String
            // Positive amounts get an explicit plus sign, so 5 shows as +5 followed by the coupon
            // word. Zero and negatives use toString, so -3 shows as -3 with the same suffix.
            if(data.gold > 0) {
                str = String.format("+%s"+"红包券", data.gold)
            }else {
                str = data.gold.toString() + "红包券"
            }

            holder.tv_num.text = str
        }

        /**
         * Stays zero until the first page arrives, so the non-null assertion in onBindViewHolder
         * is reached only after updateList.
         */
        override fun getItemCount(): Int {
            return goldList?.size ?: 0
        }
    }


    // Looks up the three row text views once per holder, so binding does not search the view tree
    // again.
    class WaterHolder(view: View) :RecyclerView.ViewHolder(view) {
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_num: TextView = itemView.findViewById(R.id.tv_num)

    }
}
