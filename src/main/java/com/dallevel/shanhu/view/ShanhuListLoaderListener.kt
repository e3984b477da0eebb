package com.dallevel.shanhu.view

import android.content.Context
import com.dallevel.shanhu.ShanHuTaskListActivity
import com.tz.sdk.core.ad.CoralAD
import com.tz.sdk.core.loader.ADLoaderListener
import com.zendera.module_base.utils.LogUtils

/**
 * Hands the loaded coral ads to the task list screen that asked for them.
 */
class ShanhuListLoaderListener(private val context: Context) : ADLoaderListener {

    override fun onAdLoaded(ads: List<CoralAD>) {
        (context as? ShanHuTaskListActivity)?.showAds(ads)
    }

    override fun onAdFailed(msg: String) {
        LogUtils.d("ShanhuListLoader", "onAdFailed: $msg")
        (context as? ShanHuTaskListActivity)?.showAds(emptyList())
    }
}
