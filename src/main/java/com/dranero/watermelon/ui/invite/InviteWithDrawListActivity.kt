/*
 * Lists the user's past invite withdrawals in pages of 15 and fetches the next page when the user
 * pulls up. onCreate registers the observer on InviteModel.withDrawList first and then requests
 * page 1. Each later request comes from the load-more listener after it increments pageNum. The
 * observer reads pageNum to decide whether a result replaces the list or is appended, so pageNum
 * must be advanced before the request it belongs to.
 */
package com.dranero.watermelon.ui.invite

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.invite.vo.WithDrawRewordVo
import com.dranero.watermelon.wallet.adapter.WalletGoldAdapter
import com.zendera.module_base.base.BaseActivity
import kotlinx.android.synthetic.main.activity_invite_with_draw_list.*

/**
 * @description：邀请提现记录
 */
class InviteWithDrawListActivity : BaseActivity() {
    //分页大小
    private val pageSize = 15

    //当前页数
    private var pageNum: Int = 1
    private val inviteModel: InviteModel by lazy {
        ViewModelProvider(this).get(InviteModel::class.java)
    }
    private val goldAdapter: WalletGoldAdapter by lazy {
        WalletGoldAdapter(
            this,
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_with_draw_list)
        initNormalTitleBar()
        initListener()
        loadData()
        refreshOrLoadMore(pageSize, pageNum)
    }

    // Only subscribes to results; the data itself is requested through refreshOrLoadMore.
    override fun loadData() {
        inviteModel.withDrawList.observe(this, Observer<List<WithDrawRewordVo>> { recordList: List<WithDrawRewordVo>? ->
            smart_layout.finishRefresh()
            smart_layout.finishLoadMore()
            // An empty result on page 1 also shows the empty image, and on any page it ends
            // paging.
            if (recordList == null || recordList.isEmpty()) {
                if (pageNum == 1) {
                    iv_empty.visibility = View.VISIBLE
                }
                smart_layout.setEnableLoadMore(false)
            } else {
                iv_empty.visibility = View.GONE
                //当前数据不足刷新相同大小
                if (recordList.size < pageSize) {
                    smart_layout.setEnableLoadMore(false)
                }
                if (pageNum == 1) {
                    goldAdapter.onUpData(recordList.toMutableList())
                } else {
                    goldAdapter.onLoadMore(recordList)
                }
            }
        })
    }

    private fun refreshOrLoadMore(size: Int, page: Int) {
        inviteModel.getWithDrawList(size, page)
    }

    override fun initListener() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = goldAdapter
        // Pull-to-refresh is disabled, so pages are fetched only through load-more.
        smart_layout.setEnableRefresh(false)
        smart_layout.setOnLoadMoreListener {
            pageNum++
            refreshOrLoadMore(pageSize, pageNum)
        }
    }

    override fun onDestroy() {
        // Reports RESULT_OK to a caller that started this screen for a result.
        setResult(Activity.RESULT_OK)
        super.onDestroy()
    }
}
