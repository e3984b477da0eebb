/*
 * A screen of buttons, each of which triggers one ad, reward dialog, screen or vibration so that
 * the flow can be run by hand. onCreate inflates activity_test and wires every listener at once.
 * The buttons share no state. Each dialog button builds a new AdDialogFragment, and the ad buttons
 * call the helper objects with the label "测试".
 */
package com.dranero.watermelon

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.dranero.watermelon.ad.FullScreenAdUtils
import com.dranero.watermelon.ad.InterstitialAdUtils
import com.dranero.watermelon.ad.SimpleRewardVideoAdUtils
import com.dranero.watermelon.manager.CocosManager
import com.dranero.watermelon.ui.zhuan.ZhuanListActivity
import com.dranero.watermelon.view.reward.AdDialogFragment
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.third.listener.abs.OnGetRewardListener

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        // The listener ignores its View argument. This five-argument showNormalRewardDialog call
        // supplies a title, an amount, a unit and a description line. Compare it with the
        // one-argument call on btn_dialog_normal.
        findViewById<Button>(R.id.btn_tixian).setOnClickListener(fun(_: View) {
            AdDialogFragment()
                    .showNormalRewardDialog(this@TestActivity, "恭喜获得", "0.33", "元", "直接打款到微信")
        })
        findViewById<Button>(R.id.btn_video_ad).setOnClickListener(fun(_: View) {
            // The reward callback body is empty, so the rewarded, interacted and error flags have
            // no effect on this screen.
            SimpleRewardVideoAdUtils.load(AppAdManger.instance.getAdPlaceId(AppAdService.GY_VIDEO_AD), "测试", object : OnGetRewardListener {
                override fun getReward(msg: String?, rewarded: Boolean, interacted: Boolean, error: Boolean) {
                }

            })
        })
        findViewById<Button>(R.id.btn_insert_ad).setOnClickListener(fun(_: View) {
            InterstitialAdUtils.showInterstitialAd(this, "测试")
        })
        findViewById<Button>(R.id.btn_full_ad).setOnClickListener(fun(_: View) {
            // The trailing lambda is the close callback, and it is empty, so closing the
            // full-screen ad leads to nothing further here.
            FullScreenAdUtils.showFullScreenAd("测试", this) {
            }
        })
        findViewById<Button>(R.id.btn_dialog_surprised).setOnClickListener(fun(_: View) {
            AdDialogFragment().showSurprisedDialog(this, "在线红包", "1")
        })
        findViewById<Button>(R.id.btn_dialog_hongbaoquan).setOnClickListener(fun(_: View) {
            AdDialogFragment().showHongbaoNoAdDialog(this, "111")
        })
        findViewById<Button>(R.id.btn_dialog_zhuan).setOnClickListener(fun(_: View) {
            // startActivity is called without finishing this activity, so this screen stays
            // underneath the list screen.
            startActivity(Intent(this, ZhuanListActivity::class.java))
        })
        findViewById<Button>(R.id.btn_dialog_normal).setOnClickListener(fun(_: View) {
            AdDialogFragment().showNormalRewardDialog(this, "100")
        })
        findViewById<Button>(R.id.btn_dialog_quick).setOnClickListener(fun(_: View) {
            AdDialogFragment().showQuickClickDialog(this)
        })
        findViewById<Button>(R.id.btn_verbrate).setOnClickListener(fun(_: View) {
            // Vibration goes through CocosManager, and nothing else on this screen touches the
            // vibrator.
            CocosManager.vibration()
        })
    }
}
