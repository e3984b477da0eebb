package com.dranero.watermelon.vo

/**
 * Answer of /guoyuan/daily/task/list: the seven sign-in days and the daily water tasks.
 */
data class WaterDayTaskVo(
    var signList: List<SignListBean>? = null,
    var taskList: List<TaskListBean>? = null,
) {
    /** status 0 not yet signed, 1 signed. */
    data class SignListBean(
        var status: Int = 0,
        var reward: Int = 0,
    )

    /** status 0 to do, 1 to claim, 2 done. */
    data class TaskListBean(
        var id: Int = 0,
        var desc: String? = null,
        var currentNum: Int = 0,
        var conditionNum: Int = 0,
        var rewardNum: Int = 0,
        var status: Int = 0,
        var redirectUrl: String? = null,
    )
}
