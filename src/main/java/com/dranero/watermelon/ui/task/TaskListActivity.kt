/*
 * Shows a pull-to-refresh task list and an energy progress bar that fills toward a withdrawal
 * threshold. loadData asks TaskListModel for the list, stores the max and current energy, animates
 * the bar and wires each row's button. Claiming a reward goes out through the model, and the
 * amount comes back on a LiveData observer. That observer flies an icon from the tapped button to
 * the bar icon, advances the bar and reloads a second later. firstLoadMark ties navigation to
 * onResume: each handler that leaves the screen for a task sets it, so the return reloads once. A
 * bus event of 121 also reloads, and withdrawal code 3028 leads to WeChat authorization and
 * binding.
 */
package com.dranero.watermelon.ui.task

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallevel.buryingpoint.bean.BuryPointForClickVo
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.task.adapter.TaskDetailItemAdapter
import com.dranero.watermelon.ui.task.vo.HighTaskItemVo
import com.dranero.watermelon.ui.zhuan.ZhuanListActivity
import com.dranero.watermelon.view.dialog.LoginFailDialog
import com.gyf.immersionbar.ImmersionBar
import com.zendera.module_base.BusEvent
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BuryPointButtonViewQuery
import com.zendera.module_base.listener.GameCallBack
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.EgouAnimationUtils
import com.zendera.module_base.utils.PLog
import com.zendera.module_base.utils.ScreenUtils
import com.zendera.module_base.utils.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @property statusHeight 通知栏高度
 */
class TaskListActivity : BaseActivity() {

    /**
     * The flying energy icon added to rl_root by the latest startAnim call. It is kept so the next
     * call can remove a leftover copy.
     */
    private var imageView: ImageView? = null

    private var statusHeight: Int = 0

    /**
     * Created in initView and attached to the RecyclerView in initListener. loadData pushes each
     * new list into it and replaces its click listener.
     */
    internal var taskTypeAdapter: TaskDetailItemAdapter? = null

    /**
     * Screen position of iv_icon, which is the end point of the fly-in animation. It is filled by
     * the post in initView.
     */
    private val progressLocation = IntArray(2)
    /**
     * Screen position of the last tapped claim button, which is the start point and initial
     * margins of the fly-in icon.
     */
    private val energyLocation = IntArray(2)

    /**
     * A true value means the next onResume reloads the list. It is set before starting any task or
     * reward screen from the click handlers.
     */
    internal val firstLoadMark = AtomicBoolean(true)

    /**
     * 最大能量
     */
    internal var maxEnergyNum: Int? = 0

    /**
     * 当前能量
     */
    internal var curEnergyNum: Int? = 0


    /**
     * The model is resolved lazily through ViewModelProvider, so it is bound to this activity and
     * survives configuration changes.
     */
    internal val taskListModel: TaskListModel by lazy {
        ViewModelProvider(this).get(TaskListModel::class.java)
    }

    /**
     * initView must run before initListener so the adapter it creates is the one attached to the
     * RecyclerView. initListener also registers both LiveData observers before the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_list)
        statusHeight = ScreenUtils.getStatusHeight(this)
        initTitleBar()
        initView()
        initListener()
        registerBus()

        // Cleared before the first load, so the onResume that follows onCreate does not load a
        // second time; leaving for a task sets it, and the return reloads.
        firstLoadMark.set(false)
        loadData()

    }

    override fun initTitleBar() {
        ImmersionBar.with(this).init()
    }


    private fun initView() {
        taskTypeAdapter = TaskDetailItemAdapter(this, null)

        // Posting defers the lookup until the view has been laid out; getLocationOnScreen called
        // earlier would report a position that is not yet final.
        findViewById<ImageView>(R.id.iv_icon).post {
            findViewById<ImageView>(R.id.iv_icon).getLocationOnScreen(progressLocation)
        }
    }

    override fun initListener() {
        // Both branches attach an adapter and set up refresh the same way; the run branch only
        // adds creating the adapter when initView has not.
        taskTypeAdapter?.let { adapter ->
            findViewById<RecyclerView>(R.id.task_recycler_view).also {
                it.layoutManager = LinearLayoutManager(this@TaskListActivity)
                it.adapter = adapter
            }
            findViewById<SmartRefreshLayout>(R.id.task_smart_layout)?.also {
                // Load-more is off, so the list only reloads as a whole through pull-to-refresh.
                it.setEnableLoadMore(false)
            }
            findViewById<SmartRefreshLayout>(R.id.task_smart_layout)?.setOnRefreshListener {
                loadData()
            }

        } ?: run {
            taskTypeAdapter = TaskDetailItemAdapter(this, null)
            findViewById<RecyclerView>(R.id.task_recycler_view).also {
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = taskTypeAdapter
            }
            findViewById<SmartRefreshLayout>(R.id.task_smart_layout)?.also {
                it.setEnableLoadMore(false)
            }
            findViewById<SmartRefreshLayout>(R.id.task_smart_layout)?.also {
                it.setOnRefreshListener {
                    loadData()
                }
            }
        }

        // Example: with maxEnergyNum 10 and curEnergyNum 10, this opens ZhuanListActivity and
        // marks a reload for the return; with 7 it only shows the hint naming 10.
        findViewById<ImageView>(R.id.iv_tixian).setOnClickListener {
            PLog.ci("能量球提现点击")
            // 触发提现
            if ((curEnergyNum as Int) >= (maxEnergyNum as Int)) {
                ToastUtils.show("前去领奖")
                firstLoadMark.set(true)
                startActivity(Intent(this, ZhuanListActivity::class.java))
            } else {
                ToastUtils.showCenterToastShort("集满${maxEnergyNum}个钻石即可赚0.3元，天天可赚")
            }
        }

        // The observed value is a reward amount, or null on failure. The new total is based on the
        // bar's displayed progress rather than curEnergyNum: progress 4 plus reward 3 gives 7.
        // Non-positive amounts change nothing.
        taskListModel.taskRewardData().observe(this, Observer {
            if (it != null) {
                var rewardNum = it
                val preNum = findViewById<ProgressBar>(R.id.progress_bar).progress
                if (rewardNum > 0) {
                    curEnergyNum = preNum + rewardNum
                    startAnim()
                    updateProgress(curEnergyNum as Int)
                }
                if (rewardNum > 0) {
                    // A second later the list is reloaded so the server's totals replace the local
                    // sum. The delay equals the 1000 ms bar animation in updateProgress.
                    Handler(Looper.getMainLooper()).postDelayed({
                        reloadAfterReward(rewardNum)
                    }, 1000)

                }
            } else {
                ToastUtils.show("领奖失败")
            }
        })

        // The result is either "code,message" or a bare message, which is read as code "0". For
        // example, "3028,请授权" gives code 3028 and message 请授权. Only the first two comma-separated
        // parts are used.
        taskListModel.taskRewardTiXianData().observe(this, Observer { result ->
            if (result != null) {
                var errCode = "0"
                var errMsg = result
                if (errMsg.contains(",")) {
                    errCode = errMsg.split(",")[0]
                    errMsg = errMsg.split(",")[1]
                }
                when (errCode) {
                    "0" -> {
                        // On success the local energy drops to zero immediately, without waiting
                        // for a reload. firstLoadMark is not set here, so returning from
                        // ZhuanListActivity does not reload.
                        curEnergyNum = 0
                        findViewById<ProgressBar>(R.id.progress_bar).progress = curEnergyNum as Int
                        findViewById<TextView>(R.id.tv_progress).apply {
                            text = getString(R.string.enegry_progress_hint, curEnergyNum, maxEnergyNum)
                        }
                        ToastUtils.showCenterToast("前去领奖")
                        startActivity(Intent(this, ZhuanListActivity::class.java))
                    }
                    "3028" -> { // 授权
                        // Type 1 makes LoginFailDialog's callback able to start WeChat
                        // authorization through showHintDialog.
                        showHintDialog(errMsg, 1)
                    }
                    else -> {
                        ToastUtils.showCenterToastShort(errMsg)
                    }
                }

            }
        })
    }

    /**
     * The refresh spinner is stopped in every callback, but only a non-null vo updates the screen;
     * the second callback argument is not read.
     */
    override fun loadData() {
        taskListModel.getTaskList { vo, e ->
            findViewById<SmartRefreshLayout>(R.id.task_smart_layout)?.finishRefresh()
            if (vo != null) {
                findViewById<ProgressBar>(R.id.progress_bar)?.apply {
                    // The bar's max is set before updateProgress runs, so the animated value and
                    // the clamp use the new limit.
                    max = vo.maxEnergyNum
                }
                maxEnergyNum = vo.maxEnergyNum
                curEnergyNum = vo.curEnergyNum
                updateProgress(vo.curEnergyNum)
                if (vo.fansToast.isNullOrEmpty().not()) {
                    ToastUtils.showCenterToast(vo.fansToast)
                }

                taskTypeAdapter?.also {
                    it.updateList(vo.list)
                    // The listener is replaced on every load. Status 2 records the button's
                    // position before posting the claim, because startAnim runs later from the
                    // reward observer and reads it. Status 3 does nothing.
                    it.taskItemBtClickListener = object : TaskDetailItemAdapter.TaskItemBtClickListener {
                        override fun onButtonClickListener(t: HighTaskItemVo, view: View) {
                            when (t.status) {
                                2 -> { // 去领取
                                    getEnergyIconLocation(view)
                                    taskListModel.postTaskReward(t.id.toString())
                                    var buryPointForClickVo = BuryPointForClickVo.createBuryPointForClickVo(BuryPointButtonViewQuery.TaskList.BTN_TASK_LIST_GET, TaskListActivity::class.java)
                                    buryPointForClickVo.itemName = t.award.toString()
                                    buryPointForClickVo.itemId = t.id.toString()
                                    buryPointForClickVo.extraInfo = t.awardType.toString()
                                    BuryingPointConstantUtils.buttonClick(applicationContext, buryPointForClickVo)
                                }
                                3 -> { // 已完成

                                }
                                else -> {
                                    // 1：去完成
                                    if (t.url.startsWith("action://")) {
                                        firstLoadMark.set(true)
                                        Bus.send(BusEvent(110, t.url, t.id.toString(), t.award))
                                    } else if (t.url.startsWith("http")) {
                                        firstLoadMark.set(true)
                                        startActivity(TimerTaskNewWebActivity.createIntent(this@TaskListActivity, t.url, t, false))
                                    } else if (t.type == 6) { // 视频任务
                                        firstLoadMark.set(true)
                                        Bus.send(BusEvent(110, "action://task_video", t.id))
                                    } else if (t.type == 7) { // 试玩任务
                                        firstLoadMark.set(true)
                                        Bus.send(BusEvent(110, "action://task_fly_video", t))

                                    } else if (t.type == 8) { // 看小说任务
                                        firstLoadMark.set(true)
                                        Bus.send(BusEvent(110, "action://xiaoshuo", t.id.toString(), t.award))
                                    }else if(t.type==9){      //微信转发
                                        firstLoadMark.set(true)
                                        Bus.send(BusEvent(110, "action://wx_zhuanfa", t.id.toString(), t.award))
                                    }
                                    // This click record is sent for every status other than 2 and
                                    // 3, even when no branch above matched.
                                    var buryPointForClickVo = BuryPointForClickVo.createBuryPointForClickVo(BuryPointButtonViewQuery.TaskList.BTN_TASK_LIST_FINISH, TaskListActivity::class.java)
                                    buryPointForClickVo.itemName = t.award.toString()
                                    buryPointForClickVo.itemId = t.id.toString()
                                    buryPointForClickVo.extraInfo = t.awardType.toString()
                                    BuryingPointConstantUtils.buttonClick(applicationContext, buryPointForClickVo)

                                }
                            }
                        }
                    }
                } ?: run {
                    taskTypeAdapter = TaskDetailItemAdapter(this, null)
                }
            }
        }
    }


    /**
     * Screen coordinates of the tapped view are written into energyLocation in place, for
     * startAnim to read.
     */
    internal fun getEnergyIconLocation(view: View) {
        view.getLocationOnScreen(energyLocation)
    }

    /**
     * 更新进度
     */
    internal fun updateProgress(curNum: Int) {
        // Nothing happens while maxEnergyNum is null. The value is clamped to max: with max 10 and
        // curNum 13, pro is 10, iv_tixian gets the repeating animation, and the bar and text show
        // 10 of 10.
        maxEnergyNum?.let { max ->

            var pro = curNum

            if (curNum >= max) {
                pro = max
            }

            findViewById<ImageView>(R.id.iv_tixian)?.also {
                if (pro >= max) {
                    EgouAnimationUtils.showRepeatBtn(it, true, 500L)
                } else {
                    it.clearAnimation()
                }
            }


            findViewById<ProgressBar>(R.id.progress_bar)?.apply {
                // The animation starts from the bar's current progress, so a reload after a reward
                // animates from the locally advanced value.
                ValueAnimator.ofInt(progress, pro).setDuration(1000)?.also {
                    it.addUpdateListener { anim ->
                        findViewById<ProgressBar>(R.id.progress_bar)?.progress = anim.animatedValue as Int
                    }
                }?.start()
            }
            findViewById<TextView>(R.id.tv_progress)?.also {
                it.text = resources.getString(R.string.enegry_progress_hint, pro, max)
            }
        }
    }


    private fun showHintDialog(errMsg: String, type: Int) {
        // Returning when finishing keeps a dialog from being shown on an activity that is closing.
        if (isFinishing) {
            return
        }
        LoginFailDialog(this, errMsg, type).also {
            it.setCallBack(object: GameCallBack {
                override fun callBack(value: Any?) {
                    // Only value 1 starts authorization; other callback values close without
                    // action.
                    if ((value as Int) == 1) { // 重新授权
                        authorization()
                    }
                }
            })
            it.show()
        }
    }

    private fun authorization() {
        // On completion the openid entry of the returned map decides the outcome: an empty map or
        // a missing or empty openid shows the failure toast. Cancel is silent.
        UMShareAPI.get(applicationContext).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: MutableMap<String, String>) { // 授权成功
                if (isFinishing) {
                    return
                }
                var openId: String? = ""
                if (map.isNotEmpty()) {
                    openId = map["openid"]
                }

                if (!openId.isNullOrEmpty()) {
                    bindWeChat(openId)
                } else {
                    ToastUtils.show("授权失败")
                }
            }

            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            }

            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                ToastUtils.show("授权失败")
            }

            override fun onStart(share_media: SHARE_MEDIA) {
            }
        })
    }

    /**
     * Binding only reports the result by toast. The withdrawal is not retried here, so the user
     * has to tap again.
     */
    private fun bindWeChat(openId: String) {
        HashMap<String, Any>().apply {
            put("account", openId) // 目前用openId做标识
            put("type", 2) // 1-身份证 2-weixin
        }.also {
            RetrofitRequest.sendPostRequest(ApiService.postBindWx, it, object : Subscriber<Any>() {
                override fun onResult(t: Any?) {
                    if (t != null) {
                        ToastUtils.show("微信绑定成功，请继续提现")
                    } else {
                        ToastUtils.show("微信绑定失败")
                    }
                }

                override fun onAfterFailure(code: Int, msg: String?) {
                    ToastUtils.show("微信绑定失败")
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when the flag is true and clears it, so one true value causes at most one
        // reload.
        if (firstLoadMark.compareAndSet(true, false)) {
            loadData()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The delayed reload can fire after the activity has started finishing, so it is skipped then.
     */
    internal fun reloadAfterReward(num: Int) {
        if (isFinishing) {
            return
        }
        loadData()
    }


    /**
     * 动画状态：开始
     * 1 进行中
     * 2 停止
     */
    internal var animStatus = 2

    /**
     * 开始动画
     */
    internal fun startAnim() {

        // While an icon is in flight, another reward skips the animation, but the reward observer
        // still updates the bar.
        if (animStatus != 2) {
            Log.i("plq", "动画未结束, 请稍等")
            return
        }
        Log.i("plq", "动画开始")
        animStatus = 1
        // Removes any icon left from an earlier run before a new one is added.
        imageView?.also {
            it.clearAnimation()
            it.parent?.also { vp ->
                (vp as ViewGroup).removeView(it)
            }
        }
        imageView = ImageView(this)
        imageView?.also {
            // The 15×17 dp icon is placed by using the button's screen coordinates directly as
            // margins inside rl_root.
            it.layoutParams = RelativeLayout.LayoutParams(ScreenUtils.dip2px(applicationContext, 15f), ScreenUtils.dip2px(applicationContext, 17f)).also { params ->
                params.topMargin = energyLocation[1]
                params.leftMargin = energyLocation[0]
            }
            it.setImageResource(R.mipmap.task_list_energy_icon)
            findViewById<RelativeLayout>(R.id.rl_root).addView(it)

            // onAnimationEnd removes the icon and is the only place that sets animStatus back to
            // 2. Both child animations last 600 ms.
            val animationSet = AnimationSet(true).also { set ->
                set.repeatCount = 0
                set.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        findViewById<RelativeLayout>(R.id.rl_root)?.also { layout ->
                            it.clearAnimation()
                            layout.removeView(it)
                        }
                        animStatus = 2
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                })
                // The translate animation goes from the icon's start to the bar icon. For example,
                // a button at (900, 1200) and iv_icon at (60, 300) give a move of (-840, -900).
                set.addAnimation(createTranslateAnimation(energyLocation[0], energyLocation[1]))
                set.addAnimation(createAlphaAnimation())
            }
            it.startAnimation(animationSet)
        }

    }

    /**
     * Fades from opaque to transparent in step with the move, so the icon vanishes as it reaches
     * the bar.
     */
    private fun createAlphaAnimation(): AlphaAnimation {
        return AlphaAnimation(1f, 0f).also { animation ->

            animation.duration = 600L

            // fillAfter holds the faded end state until onAnimationEnd removes the view.
            animation.fillAfter = true
        }
    }

    /**
     * Offsets are absolute pixels from the icon's own position, computed as the difference between
     * progressLocation and the start coordinates.
     */
    private fun createTranslateAnimation(leftMargin: Int, topMargin: Int): TranslateAnimation {
        return TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (progressLocation[0] - leftMargin).toFloat(),
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (progressLocation[1] - topMargin).toFloat()
        ).also { animation ->
            animation.duration = 600L

            animation.fillAfter = true
        }
    }

    /**
     * 注册事件
     */
    fun registerBus() {
        //获取的类型应该与发送的一致，否则接收不到
        Bus.observe<Int>().subscribe {
            if (it != null && it == 121) { // 刷新列表
                ToastUtils.debugShow("刷新列表")
                loadData()
            }
        }.registerInBus(this)
    }

    override fun onDestroy() {
        // The Int 120 is sent to other observers before this activity unregisters, so its own
        // subscription is still active at the time of sending.
        Bus.send(120)
        Bus.unregister(this)
        super.onDestroy()
    }
}
