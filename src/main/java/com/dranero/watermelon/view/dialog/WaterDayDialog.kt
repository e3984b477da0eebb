/*
 * Shows a full-screen, bottom-anchored dialog with a seven-column sign-in grid and a task list,
 * both filled from one WaterDayTaskVo. Each list has its own nested adapter and holder. The
 * adapters are built lazily from the constructor's vo and attached to their RecyclerViews in
 * onCreate. update() later swaps both lists and forces a full rebind. Tapping a task button either
 * sends a bus event or requests the task reward, and the dialog closes through the callback it
 * passes into TaskAdapter; each show() also logs a view event for the popup.
 */
package com.dranero.watermelon.view.dialog

import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BuryPointForClickVo
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.eightbitlab.rxbus.Bus
import com.dranero.adcommon.utils.AnimUtils
import com.dranero.watermelon.R
import com.dranero.watermelon.view.reward.AdDialogFragment
import com.dranero.watermelon.vo.WaterDayTaskVo
import com.zendera.module_base.BusEvent
import com.zendera.module_base.BusManager
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BuryPointButtonViewQuery
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.PermissionUtils
import com.zendera.module_base.utils.ToastUtils

class WaterDayDialog(var activity: BaseActivity, var waterDayTaskVo: WaterDayTaskVo?) : AlertDialog(activity, R.style.BottomDialogTheme) {
    /**
     * Created on first use, so its list comes from waterDayTaskVo as it stands at that moment; the
     * callback ignores its Boolean and just dismisses this dialog.
     */
    private val taskAdapter: TaskAdapter by lazy {
        TaskAdapter(activity, waterDayTaskVo?.taskList){ dismiss() }
    }

    private val signAdapter: SignAdapter by lazy {
        SignAdapter(activity, waterDayTaskVo?.signList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.water_day_dialog)
        // Runs after setContentView so the window exists; it makes the window fill the screen with
        // bottom gravity.
        setViewLocation()
        findViewById<ImageView>(R.id.dialog_close).setOnClickListener { dismiss() }

        // Both backgrounds are set inside the loader callbacks, so they appear whenever loading
        // finishes, possibly after the lists are already showing.
        GlideCache.loadDrawable(activity, "daily_bg"){
            findViewById<RelativeLayout>(R.id.rl_bottom).background = it
        }
        GlideCache.loadDrawable(activity, "daily_scroll_bg"){
            findViewById<FrameLayout>(R.id.fl_bottom).background = it
        }
        // Seven columns, so each row holds seven days; SignAdapter gives position 6, the seventh
        // item, its own image.
        findViewById<RecyclerView>(R.id.rv_sign).layoutManager = GridLayoutManager(activity, 7)
        findViewById<RecyclerView>(R.id.rv_sign).adapter = signAdapter
        findViewById<RecyclerView>(R.id.rv_tasks).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.rv_tasks).adapter = taskAdapter
    }

    /**
     * Calling this before onCreate forces the lazy adapters into being with the new lists, but
     * they are only attached to views once onCreate runs.
     */
    fun update(vo: WaterDayTaskVo?) {
        signAdapter.update(vo?.signList)
        taskAdapter.update(vo?.taskList)
    }

    override fun show() {
        super.show()
        // Logged after super.show, once per call, tagged with the hosting activity's class.
        val show = BuryPointForViewShow.createBuryPointForViewShow(BuryPointButtonViewQuery.Home.POPUP_EVERYDAY_WATER, activity::class.java)
        BuryingPointConstantUtils.viewShow(context, show)
    }

    private fun setViewLocation() {
        val attributes = window?.attributes
        if (attributes != null) {
            attributes.gravity = Gravity.BOTTOM
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes = attributes
        }
    }

    class SignAdapter(var activity: BaseActivity, var signList: List<WaterDayTaskVo.SignListBean>?) : RecyclerView.Adapter<SignHolder>() {
        fun update(signList: List<WaterDayTaskVo.SignListBean>?) {
            this.signList = signList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LayoutInflater.from(activity).inflate(R.layout.item_water_day_sign, parent, false).let {
            SignHolder(it)
        }

        /**
         * signList is non-null here because getItemCount returns 0 for a null list, so no position
         * is bound.
         */
        override fun onBindViewHolder(holder: SignHolder, position: Int) {
            signList!![position].apply {
                // Statuses 0 and 1 both show the fixed label with the alternate background; any
                // other status shows the reward in grams, e.g. reward 20 gives "20g".
                if (status == 0 || status == 1) {
                    holder.tv_water.text = "已领取"
                    holder.tv_water.setBackgroundResource(R.drawable.xshape_water_text_sign_un)
                } else {
                    holder.tv_water.text = String.format("%sg", this.reward)
                    holder.tv_water.setBackgroundResource(R.drawable.shape_water_text_sign)
                }
                // The day number is position plus one, so position 0 shows day 1.
                holder.tv_days.text = String.format("第%s天", (position + 1))

                if(position == 6){
                    holder.iv_water.setImageResource(R.mipmap.baoxiang)
                }else{
                    holder.iv_water.setImageResource(R.mipmap.water_small_double)
                }

            }
        }

        override fun getItemCount(): Int {
            return signList?.size ?: 0
        }
    }

    class TaskAdapter(var activity: BaseActivity, var taskList: List<WaterDayTaskVo.TaskListBean>?, private val dismissCallBack: ((Boolean) -> Unit)) : RecyclerView.Adapter<TaskHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LayoutInflater.from(activity).inflate(R.layout.item_water_day_task, parent, false).let {
            TaskHolder(it)
        }

        fun update(taskList: List<WaterDayTaskVo.TaskListBean>?) {
            this.taskList = taskList
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: TaskHolder, position: Int) {
            taskList!![position].apply {
                holder.water_task_title.text = desc
                // Progress is a percentage of the condition, e.g. currentNum 3 of conditionNum 5
                // gives 60; dividing as floats keeps 3/5 from truncating to 0 first.
                holder.water_task_progress.progress = ((currentNum / conditionNum.toFloat()) * 100).toInt()
                holder.water_task_pro_text.text = String.format("%s/%s", currentNum, conditionNum)
                holder.tv_water_gold.text = String.format("+%sg", rewardNum)

                // Task 7 is done once the overlay window permission is granted
                if(this.id == 7){
                    if(PermissionUtils.checkWindowsPermission(activity)){
                        status = 1
                        holder.water_task_progress.progress = 100
                        holder.water_task_pro_text.text = "1/1"
                    }else{
                        status = 0
                        holder.water_task_progress.progress = 0
                        holder.water_task_pro_text.text = "0/1"
                    }
                }

                // Clears any animation left on a recycled holder before the status-specific one
                // starts.
                holder.iv_task_btn.clearAnimation()
                when (status) {
                    0 -> {
                        holder.iv_task_btn.setImageResource(R.mipmap.task_qwc)
                        AnimUtils.scaleAnim(holder.iv_task_btn, 2000, 1.0f, 1.0f, 1.0f)
                    }
                    1 -> {
                        holder.iv_task_btn.setImageResource(R.mipmap.task_qll)
                        AnimUtils.scaleAnim(holder.iv_task_btn, 800, 1.0f, 1.2f, 1.0f)
                    }
                    2 -> {
                        holder.iv_task_btn.setImageResource(R.mipmap.task_ywc)
                        AnimUtils.scaleAnim(holder.iv_task_btn, 2000, 1.0f, 1.0f, 1.0f)
                    }
                }
                // Any status other than 0 or 1 does nothing on tap but is still reported as a
                // click, with no itemName set.
                holder.iv_task_btn.setOnClickListener {
                    val vo = BuryPointForClickVo.createBuryPointForClickVo(BuryPointButtonViewQuery.Home.BTN_EVERYDAY_WATER, activity::class.java)
                    vo.itemId = id.toString()
                    if (status == 0) {
                        vo.itemName = "去完成"
                        // redirectUrl is sent on the bus with code 110 for its listeners to act
                        // on.
                        Bus.send(BusEvent(110, redirectUrl))
                        // The video task keeps the dialog open
                        if("action://look_video" != redirectUrl){
                            dismissCallBack(true)
                        }
                    } else if (status == 1) {
                        vo.itemName = "去领取"
                        // The dialog closes before the reward request is sent, so the success
                        // dialog or failure toast appears over the activity.
                        dismissCallBack(true)
                        this@TaskAdapter.getReward(id.toString(), rewardNum)
                    }
                    BuryingPointConstantUtils.buttonClick(activity, vo)
                }
            }
        }

        override fun getItemCount(): Int {
            return taskList?.size ?: 0
        }

        /**
         * Posts only the task id; num is used locally to label the reward dialog shown on success,
         * after which BusManager.refreshGame() is called. On failure the server message is toasted
         * and nothing is refreshed.
         */
        fun getReward(taskId: String, num: Int) {
            val map = HashMap<String, Any>()
            map["taskId"] = taskId
            RetrofitRequest.sendPostRequest(ApiService.getDayReward, map, object : Subscriber<Any?>() {
                override fun onResult(response: Any?) {
                    AdDialogFragment().showNormalRewardDialog(activity, num.toString())
                    BusManager.refreshGame()
                }

                override fun onAfterFailure(code: Int, msg: String?) {
                    ToastUtils.show(msg)
                }
            })
        }
    }

    /**
     * Looks up each row view once at creation so binding only sets values.
     */
    class TaskHolder(view: View) : RecyclerView.ViewHolder(view) {
        val water_task_title: TextView = view.findViewById(R.id.water_task_title)
        val water_task_pro_text: TextView = view.findViewById(R.id.water_task_pro_text)
        val tv_water_gold: TextView = view.findViewById(R.id.tv_water_gold)
        val water_task_progress: ProgressBar = view.findViewById(R.id.water_task_progress)
        val iv_task_btn: ImageView = view.findViewById(R.id.iv_task_btn)
    }


    class SignHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_water: ImageView = view.findViewById(R.id.iv_water)
        val tv_water: TextView = view.findViewById(R.id.tv_water)
        val tv_days: TextView = view.findViewById(R.id.tv_days)
    }
}
