/*
 * Shows a balance header, a withdrawal button and a list of earning tasks, all fed by ZhuanModel's
 * LiveData. Each onResume calls loadData, and the zhuanInfo observer then hands cardRedPaperDtos
 * to ZhuanAdapter and sets the header texts and button state. A claim tap in the list goes back to
 * the activity through the adapter's getReward lambda, which calls the model; navigation taps
 * start other screens directly. The success observers for rewards, withdrawals and task payouts
 * all call loadData again, so the balance and list refresh after every payout. withdrawalStatus is
 * written by the info observer and read by the bottom button's click handler.
 */
package com.dranero.watermelon.ui.zhuan

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallevel.buryingpoint.bean.BuryPointForClickVo
import com.dallevel.shanhu.ShanHuTaskListActivity
import com.eightbitlab.rxbus.Bus
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.task.TaskListActivity
import com.dranero.watermelon.ui.zhuan.vo.ZhuanListBean
import com.dranero.watermelon.view.reward.AdDialogFragment
import com.zendera.module_base.BusEvent
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BuryPointButtonViewQuery
import com.zendera.module_base.utils.ScreenUtils
import com.zendera.module_base.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_zhuan_list.*

class ZhuanListActivity: BaseActivity() {

    // Copied from the last zhuanInfo. The bottom button only withdraws when this is 1. It starts
    // at 0, so taps before the first load do nothing.
    var withdrawalStatus = 0

    // ViewModelProvider(this) scopes the model to this activity, so it and its LiveData are kept
    // across configuration changes.
    private val zhuanModel : ZhuanModel by lazy {
        ViewModelProvider(this).get(ZhuanModel::class.java)
    }

    // The adapter starts with a null list, so it shows no rows until upDate. The callback routes
    // by item type: type 3 calls postTaskTiXianReward and does not pass the id, while every other
    // type calls getZhuanReward(id).
    private val zhuanAdapter: ZhuanAdapter by lazy {
        ZhuanAdapter(this,null){id,type->
            if(type == 3){
                zhuanModel.postTaskTiXianReward()
            }else{
                zhuanModel.getZhuanReward(id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhuan_list)
        // initListener must run after setContentView, because it reaches views through the
        // synthetic layout properties. No data is requested here, because onResume does that.
        initTitleBar()
        hideBottomBar()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume refreshes the balance and task progress when the user returns
        // from the log screen or a task screen.
        loadData()
    }

    override fun loadData() {
        zhuanModel.getZhuanInfo()
    }

    override fun initListener() {
        // Null values are ignored. withdrawalStatus 0, 1 and 2 each set the button text and
        // enabled state. For example, condition "0.3" with status 1 gives "立 即 提 现 0.3 元" and an
        // enabled button. Any other status leaves the button as it was.
        zhuanModel.zhuanInfo.observe(this, Observer {
            if(it != null) {
                zhuanAdapter.upDate(it.cardRedPaperDtos)

                tv_balance.text = String.format("%s元",it.balance)
                tv_title.text = it.title1
                tv_sub_title.text = it.title2
                withdrawalStatus = it.withdrawalStatus
                when (it.withdrawalStatus) {
                    0 -> {
                        tv_bottom.text = String.format("余 额 不 足 %s 元",it.condition)
                        tv_bottom.isEnabled = false
                    }
                    1 -> {
                        tv_bottom.text = String.format("立 即 提 现 %s 元",it.condition)

                        tv_bottom.isEnabled = true
                    }
                    2 -> {
                        tv_bottom.text = "今 日 已 提 现"
                        tv_bottom.isEnabled = false
                    }
                }
            }
        })

        // The emitted value is used as the reward amount in the toast, after a reload has been
        // requested.
        zhuanModel.zhuanReward.observe(this, Observer {
            loadData()
            ToastUtils.showCenterToast("${it}元领取成功，奖励已到余额")
        })

        // The emitted value is shown as the withdrawn amount in the reward dialog, with unit "元".
        zhuanModel.withDraw.observe(this, Observer {
            loadData()
            AdDialogFragment().showNormalRewardDialog(this,"提现成功",it,"元","奖励已到账，可在微信查看到账信息")
        })

        iv_close.setOnClickListener {
            finish()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = zhuanAdapter

        tv_bottom.setOnClickListener {
            // This check adds to the disabled state, so a tap only withdraws when the last loaded
            // status allowed it.
            if(withdrawalStatus == 1) {
                zhuanModel.withDraw()
            }
        }

        tv_log.setOnClickListener {
            startActivity(Intent(this,ZhuanLogActivity::class.java))
        }

        // Example: "1,任务未完成" splits into code "1", so the short toast shows "任务未完成". A plain "0.5"
        // keeps code "0", so it reloads and toasts "0.5元领取成功…". Only the first two comma-separated
        // parts are read.
        zhuanModel.taskRewardTiXianData.observe(this,object : Observer<String?> {
            override fun onChanged(msg: String?) {
                if(msg != null){
                    var text = msg
                    var code = "0"
                    // message may come as "code,text"
                    if(text.contains(",")){
                        val array = text.split(",")
                        code = array[0]
                        text = array[1]
                    }
                    if(code != "0"){
                        ToastUtils.showCenterToastShort(text)
                    }else{
                        loadData()
                        ToastUtils.showCenterToast("${text}元领取成功，奖励已到余额")
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        zhuanModel.zhuanInfo.removeObservers(this)
        zhuanModel.withDraw.removeObservers(this)
        zhuanModel.zhuanReward.removeObservers(this)
    }

    // Looks up the item_zhuan_list views once per holder, so binding only assigns values.
    private class ZhuanHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_icon: ImageView = view.findViewById(R.id.iv_icon)
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_content: TextView = view.findViewById(R.id.tv_content)
        val tv_btn: Button = view.findViewById(R.id.tv_btn)
        val tv_progress: TextView = view.findViewById(R.id.tv_progress)
        val progress_bar: ProgressBar = view.findViewById(R.id.progress_bar)
        val tv_sub_title: TextView = view.findViewById(R.id.tv_sub_title)
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)
    }

    private class ZhuanAdapter(
        val context: Activity,
        var lists: List<ZhuanListBean>?,
        val getReward:(Int,Int)->Unit
    ) :
        RecyclerView.Adapter<ZhuanHolder>() {

        /**
         * Replaces the whole list and redraws every row, with no item-level diffing.
         */
        fun upDate(lists: List<ZhuanListBean>) {
            this.lists = lists
            notifyDataSetChanged()
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZhuanHolder {
            return ZhuanHolder(
                LayoutInflater.from(context).inflate(R.layout.item_zhuan_list, parent, false)
            )
        }

        override fun onBindViewHolder(
            holder: ZhuanHolder,
            position: Int
        ) {
            // The !! relies on getItemCount returning 0 while lists is null, so binding only
            // happens after upDate.
            val zhuanBean = lists!![position]
            holder.tv_btn.text = zhuanBean.buttonText

            holder.tv_title.text = zhuanBean.title1
            holder.tv_sub_title.text = zhuanBean.title2
            holder.tv_tag.text = zhuanBean.tag
            // Types 1–3 show the progress bar and count and hide the subtitle. Type 4 does the
            // reverse. Any other type changes neither the icon nor visibility.
            when(zhuanBean.type){
                1 ->{
                    //看广告领奖励
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_video)
                    holder.progress_bar.visibility = View.VISIBLE
                    holder.tv_progress.visibility = View.VISIBLE
                    holder.tv_sub_title.visibility = View.GONE
                }
                2 ->{
                    //做闪护活动
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_shanhu)
                    holder.progress_bar.visibility = View.VISIBLE
                    holder.tv_progress.visibility = View.VISIBLE
                    holder.tv_sub_title.visibility = View.GONE
                }
                3 ->{
                    //做图片浏览任务赚红包
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_pic)
                    holder.progress_bar.visibility = View.VISIBLE
                    holder.tv_progress.visibility = View.VISIBLE
                    holder.tv_sub_title.visibility = View.GONE
                }
                4->{
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_cpl)
                    holder.progress_bar.visibility = View.GONE
                    holder.tv_progress.visibility = View.GONE
                    holder.tv_sub_title.visibility = View.VISIBLE
                }
            }


            // Builds, for example, "最低可获得" + "0.5" + " 元微信红包" for a type 3 item with rmb "0.5".
            // The amount is red, bold and 17dp. When rmb is empty, tv_content is cleared.
            if(zhuanBean.rmb.isNotEmpty()){
                val prefix = if(zhuanBean.type == 3)"最低可获得" else "可获得"
                val prefixSpan: SpannableString = SpannableString(prefix)
                prefixSpan.setSpan(
                    ForegroundColorSpan(Color.parseColor("#333333")),
                    0,prefixSpan.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


                val amountSpan: SpannableString = SpannableString(zhuanBean.rmb)
                amountSpan.setSpan(
                    ForegroundColorSpan(Color.parseColor("#E02020")),
                    0,amountSpan.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                amountSpan.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,amountSpan.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // AbsoluteSizeSpan with an int takes pixels, so 17dp is converted to pixels for
                // this screen first.
                amountSpan.setSpan(
                    AbsoluteSizeSpan(ScreenUtils.dip2px(context,17f)),
                    0,amountSpan.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)



                val unitSpan: SpannableString = SpannableString(" 元微信红包")
                unitSpan.setSpan(
                    ForegroundColorSpan(Color.parseColor("#333333")),
                    0,unitSpan.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                // Appending SpannableStrings keeps each part's own spans, so only the amount ends
                // up red, bold and larger.
                val contentBuilder : SpannableStringBuilder = SpannableStringBuilder()
                contentBuilder.append(prefixSpan)
                contentBuilder.append(amountSpan)
                contentBuilder.append(unitSpan)
                holder.tv_content.text = contentBuilder

            } else {
                holder.tv_content.text = ""
            }

            // buttonType 0 means go to the task (blue) and 1 means claim (yellow). Any other value
            // is gray, and its click does nothing below.
            when (zhuanBean.buttonType) {
                0 -> {
                    holder.tv_btn.setBackgroundResource(R.mipmap.btn_blue_bg)
                }
                1 -> {
                    holder.tv_btn.setBackgroundResource(R.mipmap.btn_yellow_bg)
                }
                else -> {
                    holder.tv_btn.setBackgroundResource(R.mipmap.btn_gray_bg)
                }
            }

            // Example: finshCount 2 and taskCount 5 give "2/5" and a bar filled 2 of 5. When
            // taskCount is 0 or less, the text and bar are not set in this bind.
            if(zhuanBean.taskCount > 0){
                holder.tv_progress.text = String.format("%s/%s",zhuanBean.finshCount,zhuanBean.taskCount)
                holder.progress_bar.max = zhuanBean.taskCount
                holder.progress_bar.progress = zhuanBean.finshCount
            }

            // The listener captures this bind's zhuanBean, and each rebind of the holder replaces
            // it.
            holder.tv_btn.setOnClickListener {
                if (zhuanBean.buttonType == 0) {//跳转任务
                    // One tracking record is built per tap and filled with the item's title1 and
                    // id before it is sent. Type 1 sends it and then posts bus event 110. Types 2
                    // and 3 open their list screen first and then send it.
                    val buryPointForClickVo = BuryPointForClickVo.createBuryPointForClickVo(
                        BuryPointButtonViewQuery.Zhuan.BTN_ZHUAN,
                        javaClass
                    )
                    when (zhuanBean.type) {
                        1 -> {
                            //看广告领红包
                            buryPointForClickVo.itemName = zhuanBean.title1
                            buryPointForClickVo.itemId = zhuanBean.id.toString()
                            BuryingPointConstantUtils.buttonClick(context, buryPointForClickVo)
                            Bus.send(BusEvent(110, "action://look_video", "高额福利看视频"))
                        }
                        2 -> {
                            //闪护任务列表
                            context.startActivity(
                                Intent(
                                    context,
                                    ShanHuTaskListActivity::class.java
                                )
                            )

                            buryPointForClickVo.itemName = zhuanBean.title1
                            buryPointForClickVo.itemId = zhuanBean.id.toString()
                            BuryingPointConstantUtils.buttonClick(context, buryPointForClickVo)

                        }
                        3 -> {
                            //图文任务列表
                            context.startActivity(Intent(context, TaskListActivity::class.java))

                            buryPointForClickVo.itemName = zhuanBean.title1
                            buryPointForClickVo.itemId = zhuanBean.id.toString()
                            BuryingPointConstantUtils.buttonClick(context, buryPointForClickVo)
                        }
                    }
                } else if (zhuanBean.buttonType == 1){//领取红包

                    val buryPointForClickVo = BuryPointForClickVo.createBuryPointForClickVo(
                        BuryPointButtonViewQuery.Zhuan.BTN_ZHUAN,
                        javaClass
                    )

                    buryPointForClickVo.itemName = zhuanBean.title1
                    buryPointForClickVo.itemId = zhuanBean.id.toString()
                    BuryingPointConstantUtils.buttonClick(context, buryPointForClickVo)

                    // The result of the claim returns through the activity's zhuanReward or
                    // taskRewardTiXianData observer, which reloads the list.
                    getReward(zhuanBean.id,zhuanBean.type)
                }
            }
        }


        override fun getItemCount(): Int {
            // Returns 0 while no list has been set yet.
            return lists?.size ?: 0
        }
    }

}
