/*
 * Shows the user's invite balance and a three-column grid of withdrawal options, and submits a
 * withdrawal for the selected option. The activity asks InviteModel for page info, and its
 * LiveData observer writes the balance and hands the option list to WithDrawAdapter along with a
 * selection callback. That callback stores currentConfig and sets canWithDraw by comparing the
 * option's amount with the balance. The withdraw button posts a request only when both are set. A
 * successful request reloads the page info, which rebinds the grid and reselects the first option.
 */
package com.dranero.watermelon.ui.invite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.invite.vo.InviteWalletPageInfo
import com.dranero.watermelon.view.dialog.RmbRewardDialog
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_invite_wallet.*

/**
 * @description：邀请提现页面
 */
class InviteWalletActivity : BaseActivity() {
    //当前选中的配置
    var currentConfig:InviteWalletPageInfo.ConfigListBean ?= null
    // Obtained through ViewModelProvider, so the same model instance survives configuration
    // changes and its LiveData keeps the last page info.
    private val inviteModel: InviteModel by lazy {
        ViewModelProvider(this).get(InviteModel::class.java)
    }

    // Starts with no list and an empty callback; update replaces both when page info arrives.
    private val withDrawAdapter: WithDrawAdapter by lazy {
        WithDrawAdapter(this, null){}
    }

    //能否提现 true 可以 false 不可以
    var canWithDraw = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_wallet)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun loadData() {
        inviteModel.getInviteWalletPageInfo()
    }

    override fun initListener() {
        tv_symx.setOnClickListener {
            startActivity(Intent(this, InviteWithDrawListActivity::class.java))
        }
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.adapter = withDrawAdapter

        // The observer is bound to this activity's lifecycle. Each emission rebinds the whole grid
        // and installs a new callback that captures that emission's balance.
        inviteModel.inviteWalletPageInfoLiveData.observe(this, Observer {
            if (it != null){
                tv_rmb.text = it.currenRmb
                // The callback strips thousands separators before comparing. For example, rmb
                // "1,000" and a balance of "1,250.5" become 1000.0 and 1250.5, so the option
                // counts as withdrawable and the enabled button image is shown. A string that
                // still fails to parse throws NumberFormatException.
                withDrawAdapter.update(it.configList) { configBean ->
                    currentConfig = configBean
                    //判断当前的提现金额是否够
                    if (configBean.rmb.replace(",","").toDouble() <= it.currenRmb.replace(",","").toDouble()) {
                        iv_with_draw.setImageResource(R.mipmap.invite_wallet_btn)
                        canWithDraw = true
                    } else {
                        iv_with_draw.setImageResource(R.mipmap.invite_wallet_un_btn)
                        canWithDraw = false
                    }
                }
            }
        })
        // Taps do nothing until a selected option has passed the balance check; a null
        // currentConfig also does nothing.
        iv_with_draw.setOnClickListener {
            if (canWithDraw){
                currentConfig?.apply {
                    withDraw(this.id, this.rmbResult)
                }
            }
        }
    }

    // Only the option id is sent. rmb is used locally for the reward dialog shown after success,
    // and the page is reloaded then so the balance reflects the withdrawal. On failure the server
    // message is shown as a toast.
    private fun withDraw(id : Int, rmb:String){
        RetrofitRequest.sendPostRequest(ApiService.inviteWithDraw,HashMap<String,Any>().apply {
            this["id"] = id
        },object : Subscriber<Any>(){
            override fun onResult(result: Any?) {
                loadData()
                RmbRewardDialog(this@InviteWalletActivity,rmb, false).show()
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                ToastUtils.show(msg)
            }

        })
    }

    // Single-selection grid adapter. It remembers the last tapped item view in currentView so it
    // can restore that view's gray background when another item is tapped.
    class WithDrawAdapter(val mContext : Context, var lists: MutableList<InviteWalletPageInfo.ConfigListBean>?, var click: (config : InviteWalletPageInfo.ConfigListBean) -> Unit) : RecyclerView.Adapter<WithDrawHolder>() {
        //当前选中的item
        private var currentView : View ?= null

        /**
         * Replaces the data and the callback together. The callback is read only when an item is
         * clicked, and binding runs on a later layout pass, so setting it after
         * notifyDataSetChanged still reaches the new rows.
         */
        fun update(lists: MutableList<InviteWalletPageInfo.ConfigListBean>? , click: (config : InviteWalletPageInfo.ConfigListBean) -> Unit){
            this.lists = lists
            notifyDataSetChanged()
            this.click = click
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithDrawHolder {
            return WithDrawHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_invite_wallet, parent, false)
            )
        }

        override fun onBindViewHolder(holder: WithDrawHolder, position: Int) {
            // lists cannot be null here, because getItemCount returns 0 for a null list and no
            // rows are bound.
            val config = lists!![position]
            holder.tv_wallet_rmb.text = String.format("%s元", config.rmb)
            // The actual-received label is shown only when rmbResult is non-empty and not "0".
            if (!config.rmbResult.isNullOrEmpty() && config.rmbResult != "0"){
                holder.tv_wallet_true_rmb.visibility = View.VISIBLE
                holder.tv_wallet_true_rmb.text = String.format("实际到账%s元", config.rmbResult)
            }
            holder.itemView.setOnClickListener {
                //将之前选中的item背景还原
                currentView?.apply {
                    this.setBackgroundResource(R.drawable.invite_shape_gray_corner)
                }
                currentView = it
                it.setBackgroundResource(R.drawable.invite_shape_c7_corner)
                click(config)
            }
            // Clicking row 0 during binding selects it by default, so currentConfig and the button
            // state are set as soon as the grid appears. The click fires again whenever row 0 is
            // rebound.
            if (position == 0){
                holder.itemView.performClick()
            }
        }

        override fun getItemCount(): Int {
            return lists?.size ?: 0
        }
    }


    // Caches each inflated row's views so that binding does not repeat findViewById.
    class WithDrawHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_wallet_rmb: TextView = view.findViewById(R.id.tv_wallet_rmb)
        val tv_wallet_true_rmb: TextView = view.findViewById(R.id.tv_wallet_true_rmb)
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)
    }
}
