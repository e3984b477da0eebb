/*
 * Routes bus messages to actions on one host activity. Integer codes handle session expiry, page
 * close and a video-task report. BusEvent code 110 carries an action string that opens task
 * screens, starts forwarding or reading tasks, or launches reward-video tasks. registerBus must
 * run first: it clears the two in-progress flags and binds both subscriptions to the activity
 * through registerInBus. Video tasks post taskStatus 1 to reportH5TimerTaskStatus when they start,
 * then taskStatus 2 on reward or ad click, and finally send 121 on the bus. The two AtomicBoolean
 * flags allow one ordinary and one fly video task at a time.
 */
package com.dranero.watermelon.manager

import android.content.Intent
import android.os.CountDownTimer
import androidx.fragment.app.FragmentActivity
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dranero.sspsdk.ads.SdkRewardVideoAd
import com.dranero.watermelon.ad.SimpleRewardVideoAdUtils
import com.dranero.watermelon.ui.login.LoginWxActivity
import com.dranero.watermelon.ui.task.TaskListActivity
import com.dranero.watermelon.ui.task.vo.HighTaskItemVo
import com.dranero.watermelon.view.reward.AdDialogFragment
import com.zendera.module_base.BusEvent
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BuryPointButtonViewQuery
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.third.JuLiYmUtils
import com.zendera.module_base.third.WxZfUtils
import com.zendera.module_base.third.listener.abs.AbsAdListener
import com.zendera.module_base.third.listener.abs.OnGetRewardListener
import com.zendera.module_base.utils.AppExecutors
import com.zendera.module_base.utils.RewardVideoAdListManager
import com.zendera.module_base.utils.StringUtils
import com.zendera.module_base.utils.ToastUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A singleton, so the flags and the stored ad are shared by every activity that calls registerBus.
 */
object BusManager {
    /**
     * Holds the ad returned by the most recent load in startVideoTask or startFlyVideoTask; each
     * new start overwrites it.
     */
    private var sdkRewardVideoAd: SdkRewardVideoAd? = null
    /**
     * True while an ordinary reward-video task runs. It starts as true, so task starts are refused
     * until registerBus resets it. compareAndSet makes it act as a lock.
     */
    private val isVideoTasking = AtomicBoolean(true)
    /**
     * Same lock as isVideoTasking, but for the fly video task; it can also be released by the
     * 15-second timer in startFlyVideoTask.
     */
    private val isFlyVideoTasking = AtomicBoolean(true)
    fun registerBus(activity: FragmentActivity) {
        // Resetting here clears any flag left set by an earlier activity, so tasks can start again
        // after re-registration.
        isVideoTasking.set(false)
        isFlyVideoTasking.set(false)
        // Integer codes not listed below are ignored. Codes 100, 104, 5 and 103 are matched but do
        // nothing.
        Bus.observe<Int>().subscribe {
            when (it) {
                0 -> {
                    ToastUtils.debugShow("H5刷新！！！")
                }
                100, 104 -> {
                }
                5, 103 -> {
                }
                6 -> {
                    sendVideoTask()
                }
                // Session expired: the stored user is cleared and login opens. The activity
                // finishes so that Back cannot return to it.
                102 -> {
                    ToastUtils.show("您的登录已过期")
                    UserManager.clearUserInfo()
                    activity.startActivity(Intent(activity, LoginWxActivity::class.java))
                    activity.finish()
                }
                109 -> {
                    activity.finish()
                }
                // Page destroyed: both flags are released so that a later registration or tap can
                // start a task.
                120 -> {
                    ToastUtils.debugShow("页面销毁了")
                    isVideoTasking.set(false)
                    isFlyVideoTasking.set(false)
                }
            }
        }.registerInBus(activity)

        // BusEvent code 120 is a separate channel from the Int 120 above. Here it shows a reward
        // dialog whose text comes from the event object.
        Bus.observe<BusEvent>().subscribe { busEvent ->
            if (busEvent.code == 110) {
                // Actions start activities and show toasts, so they run on the UI thread. An
                // unmatched action string does nothing.
                activity.runOnUiThread {
                    val type: String = busEvent.`object`.toString()
                    when (type) {
                        "action://high_task" -> {
                            activity.startActivity(Intent(activity, TaskListActivity::class.java))
                        }

                        "action://get_bubble" -> {

                        }
                        //去看视频按钮
                        "action://look_video" -> {
                            watchTaskVideo(activity, busEvent.id)
                        }
                        "action://wx_zhuanfa" -> {
                            // extra must parse as an Int, or parseInt throws
                            // NumberFormatException. userId must be non-null, or the !! throws.
                            WxZfUtils.initUser(UserManager.userId!!, Integer.parseInt(busEvent.extra.toString())) { state, msg ->
                                //开始转发
                                if (state) {
                                    WxZfUtils.openActivity(activity)
                                    // The task is reported only when initUser reports success; on
                                    // failure its message is shown instead.
                                    reportTaskStatus(busEvent.id)
                                } else {
                                    ToastUtils.show(msg)
                                }
                            }
                        }
                        "action://xiaoshuo" -> {
                            JuLiYmUtils.getInstance().jumpJuLiYmHome(activity, UserManager.userId.toString())
                            // Reported right after the jump, with no check of what the reader
                            // does.
                            reportTaskStatus(busEvent.id)

                        }
                        "action://task_video" -> {
                            //广元高任务激励视频
                            val remainingTime = SimpleRewardVideoAdUtils.playVideoAdRemainSpace();
                            // A positive value is the cooldown in seconds. For example, 12 shows a
                            // wait of 12 seconds, starts no task and leaves the flag untouched.
                            if (remainingTime > 0) {
                                ToastUtils.showCenterToastShort("不能频繁观看视频，请${remainingTime}秒后继续")
                            } else {
                                // Only the caller that flips false to true starts a task. A second
                                // tap while a task runs is dropped without a message.
                                if (isVideoTasking.compareAndSet(false, true)) {
                                    startVideoTask(activity, Integer.parseInt(busEvent.extra.toString()))
                                }
                            }
                        }
                        "action://task_fly_video" -> {
                            val remainingTime = SimpleRewardVideoAdUtils.playVideoAdRemainSpace();
                            if (remainingTime > 0) {
                                ToastUtils.showCenterToastShort("不能频繁观看视频，请${remainingTime}秒后继续")
                            } else {
                                if (isFlyVideoTasking.compareAndSet(false, true)) {
                                    // extra must be a HighTaskItemVo, or the cast throws
                                    // ClassCastException.
                                    startFlyVideoTask(activity, busEvent.extra as HighTaskItemVo)
                                }
                            }
                        }
                        "action://fly_guide_clicked" -> {
                            getFlyClickedAward(activity, busEvent.id)
                        }
                    }
                }
            } else if (busEvent.code == 120) {
                val content = busEvent.`object`.toString()
                AdDialogFragment().showNormalRewardDialog(activity, content)
            }
        }.registerInBus(activity)
    }

    /**
     * The id from the event is used as the dialog's reward text. On success, the module_base
     * BusManager (a different object) refreshes the game and then the dialog shows. Failures get
     * no handling here.
     */
    private fun getFlyClickedAward(activity: FragmentActivity, waterNum: String) {
        RetrofitRequest.sendPostRequest(ApiService.getFlyGuideVideoAward, null, object : Subscriber<Any?>() {
            override fun onResult(data: Any?) {
                com.zendera.module_base.BusManager.refreshGame()
                AdDialogFragment().showNormalRewardDialog(activity, waterNum);

            }
        })
    }

    /**
     * Triggered by Int code 6. A failure shows the server message and success is ignored.
     */
    private fun sendVideoTask() {
        RetrofitRequest.sendGetRequest(ApiService.sendVideoTask, null, object : Subscriber<Any?>() {
            override fun onAfterFailure(code: Int, msg: String?) {
                ToastUtils.show(msg)
            }

            override fun onResult(data: Any?) {

            }
        })
    }

    /**
     * When the ad list has no places and the GY id is non-empty, the id is registered and
     * preloading starts before the load below. The reward listener is empty and no flag is
     * touched, so nothing here reacts to the outcome.
     */
    private fun watchTaskVideo(activity: FragmentActivity, taskId: String) {
        val adGyVideoId = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD)
        val rewardVideoAdListManager = RewardVideoAdListManager.getInstance()
        if (rewardVideoAdListManager.isAdPlaceEmpty() && !StringUtils.isEmpty(adGyVideoId)) {
            RewardVideoAdListManager.getInstance().addAdPlace(adGyVideoId)
            //广告没有初始化，需要重新加载
            RewardVideoAdListManager.getInstance().startLoadAd(activity);
        }
        SimpleRewardVideoAdUtils.load(adGyVideoId, taskId,
                object : OnGetRewardListener {
                    override fun getReward(msg: String?, rewarded: Boolean, interacted: Boolean, error: Boolean) {
                    }
                })
    }

    /**
     * The start report (status 1) is sent at once, and the ad loads in parallel. The click report
     * then sends status 2 and bus code 121. The flag is released on reward, error, load failure,
     * close or timeout, whichever comes first.
     */
    private fun startFlyVideoTask(activity: FragmentActivity, vo: HighTaskItemVo) {
        ToastUtils.show("完成任务可获得奖励")
        // This map is shared by both reports. onAdViewClick changes taskStatus to 2 in place, so
        // the second request carries the same taskId.
        val queries = hashMapOf<String, Any>()
        queries["taskId"] = vo.id
        queries["taskStatus"] = 1
        RetrofitRequest.sendPostRequest(ApiService.reportH5TimerTaskStatus, queries, object : Subscriber<Any>() {
            override fun onResult(data: Any?) {
                ToastUtils.debugShow("开始飞马激励视频任务")
            }
        })
        sdkRewardVideoAd = SimpleRewardVideoAdUtils.load(AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_FLY_AD),
                "高额任务-飞马视频",
                object : OnGetRewardListener {
                    override fun getReward(msg: String?, rewarded: Boolean, interacted: Boolean, error: Boolean) {
                        // A finished or failed ad frees the flag. A callback with neither rewarded
                        // nor error leaves it to the other release paths.
                        if (rewarded || error) {
                            ToastUtils.debugShow("标志位重置")
                            isFlyVideoTasking.set(false)
                        }
                    }
                }, object : AbsAdListener() {
            override fun onDataLoadAdFailed(errorCode: Int, errorMsg: String?) {
                super.onDataLoadAdFailed(errorCode, errorMsg)
                isFlyVideoTasking.set(false)
            }

            override fun onAdClose() {
                super.onAdClose()
                isFlyVideoTasking.set(false)
                BuryingPointConstantUtils.viewShow(activity,
                        BuryPointForViewShow.createBuryPointForViewShow(BuryPointButtonViewQuery.AD.onAdClose, activity::class.java).also {
                            it!!.itemId = "飞马视频任务"
                            it!!.itemName = "onAdClose"
                        })
            }

            override fun onAdViewShow() {
                super.onAdViewShow()
                // The fly toast appears 4000 ms after the ad shows, using toastDesc and energyNum
                // from the task item.
                AppExecutors.getInstance().executeInMainThreadDelay(Runnable {
                    //金币浮层
                    ToastUtils.showFlyToast(activity, vo.toastDesc, vo.energyNum.toString())
                }, 4000)
                BuryingPointConstantUtils.viewShow(activity,
                        BuryPointForViewShow.createBuryPointForViewShow(BuryPointButtonViewQuery.AD.onAdViewShow, activity::class.java).also {
                            it!!.itemId = "飞马视频任务"
                            it!!.itemName = "onAdViewShow"
                        })
            }

            // Each click posts status 2 again and, on success, sends 121 again.
            override fun onAdViewClick() {
                super.onAdViewClick()
                queries["taskStatus"] = 2
                RetrofitRequest.sendPostRequest(ApiService.reportH5TimerTaskStatus, queries, object : Subscriber<Any>() {
                    override fun onResult(data: Any?) {
                        Bus.send(121)
                    }
                })
                BuryingPointConstantUtils.viewShow(activity,
                        BuryPointForViewShow.createBuryPointForViewShow(BuryPointButtonViewQuery.AD.onAdViewClick, activity::class.java).also {
                            it!!.itemId = "飞马视频任务"
                            it!!.itemName = "onAdViewClick"
                        })
            }

            override fun onStartLoad() {
                BuryingPointConstantUtils.viewShow(activity,
                        BuryPointForViewShow.createBuryPointForViewShow(BuryPointButtonViewQuery.AD.onAdRequest, activity::class.java).also {
                            it!!.itemId = "飞马视频任务"
                            it!!.itemName = "onAdRequest"
                        })
            }
        }, false, false)
        //超时时间15s
        object : CountDownTimer(15 * 1000, 1000) {
            // This fires 15 seconds after the start, whatever state the ad is in, so a new fly
            // task may begin while this ad is still open.
            override fun onFinish() {
                isFlyVideoTasking.set(false)
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()
    }

    /**
     * A null id returns before any request. The result of the report is ignored.
     */
    private fun reportTaskStatus(id :String?) {
        id ?: return
        val queries = hashMapOf<String, Any>()
        queries["taskStatus"] = 1
        queries["taskId"] = id
        RetrofitRequest.sendPostRequest(ApiService.reportH5TimerTaskStatus, queries, object : Subscriber<Any>() {
            override fun onResult(data: Any?) {
            }
        })
    }

    /**
     * Unlike the fly task, this path has no timer. The flag clears only on rewarded or error, or
     * when Int 120 arrives or registerBus runs again.
     */
    private fun startVideoTask(activity: FragmentActivity, taskId: Int) {
        ToastUtils.show("完成任务可获得奖励")
        val queries = hashMapOf<String, Any>()
        queries["taskId"] = taskId
        queries["taskStatus"] = 1
        RetrofitRequest.sendPostRequest(ApiService.reportH5TimerTaskStatus, queries, object : Subscriber<Any>() {
            override fun onResult(data: Any?) {
            }
        })
        sdkRewardVideoAd = SimpleRewardVideoAdUtils.load(AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD),
                "高额水滴-激励视频",
                object : OnGetRewardListener {
                    override fun getReward(msg: String?, rewarded: Boolean, interacted: Boolean, error: Boolean) {
                        // Status 2 is reported only for a rewarded view. An error without a reward
                        // skips the report but still frees the flag below.
                        if (rewarded) {
                            //给与奖励
                            activity.runOnUiThread {
                                // The map is mutated in place, so this request reuses the taskId
                                // from the start report.
                                queries["taskStatus"] = 2
                                RetrofitRequest.sendPostRequest(ApiService.reportH5TimerTaskStatus, queries, object : Subscriber<Any>() {
                                    override fun onResult(data: Any?) {
                                        Bus.send(121)
                                    }
                                })
                            }
                        }
                        if (rewarded || error) {
                            ToastUtils.debugShow("标志位重置")
                            isVideoTasking.set(false)
                        }
                    }
                })
    }
}
