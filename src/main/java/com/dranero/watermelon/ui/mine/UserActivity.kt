/*
 * Shows the signed-in user's profile screen: nickname, round avatar and invitation code taken from
 * UserManager, plus links to the invite, settings and gold-detail screens. onCreate sets the
 * layout, then wires listeners, then loads data, because loadData writes into views that the
 * layout creates. Tapping the invitation code or the help row copies text to the clipboard through
 * copyText. A native ad goes into fl_ad. It reuses a view held by RewardDialogHelper, or loads a
 * new one through SimpleGetSdkNativeExpressAdUtils when none is returned.
 */
package com.dranero.watermelon.ui.mine

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.bumptech.glide.request.RequestOptions
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.invite.InviteActivity
import com.dranero.watermelon.view.dialog.RewardDialogHelper
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.utils.SimpleGetSdkNativeExpressAdUtils
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import kotlinx.android.synthetic.main.activity_user.*

class UserActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun loadData() {
        loadImgAd()
        // orEmpty turns a missing user or code into an empty string, so in that case the label
        // shows only the prefix. The nickname and avatar below are then left as the layout set
        // them.
        home_profile_inviteid.text = "邀请码：" + UserManager.getUserInfo()?.invitationCode.orEmpty()
        val userInfo = UserManager.getUserInfo()
        if (userInfo != null) {
            home_profile_username.text = userInfo.nickname
            // Falls back to the default head photo when the avatar URL fails to load.
            GlideLoadUtils.getInstance().glideLoadImgCircle(this,
                userInfo.headurl,
                home_profile_avator,
                RequestOptions().error(R.mipmap.ic_default_user_headphoto)
            )
        }
    }

    override fun initListener() {
        home_profile_invite.setOnClickListener {
            startActivity(Intent(this,InviteActivity::class.java))
        }

        iv_back.setOnClickListener {
            finish()
        }

        home_profile_setting.setOnClickListener {
            startActivity(Intent(this, UserSettingActivity::class.java))
        }

        rl_help.setOnClickListener {
            copyText(SdkAccount.QQ_GROUP)
        }

        home_profile_my_drops.setOnClickListener {
            startActivity(Intent(this,UserGoldActivity::class.java))
        }

        tv_qq_group.text = String.format("官网QQ群:%s",SdkAccount.QQ_GROUP)

        // Copies only when a code exists, so with no user info the tap does nothing.
        home_profile_inviteid.setOnClickListener {
            val invitationCode = UserManager.getUserInfo()?.invitationCode
            if(invitationCode != null) {
                copyText(invitationCode)
            }
        }

        home_profile_avator.setOnClickListener {

        }
    }

    fun copyText(text: String) {
        val cmb: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.text = text
        ToastUtils.show("复制成功")
    }

    // Posting delays the width read until fl_ad has been laid out, so it gets the measured size
    // rather than the 0 it would read during onCreate.
    fun loadImgAd() {
        fl_ad.post(Runnable {
            fillAd(fl_ad.width)
        })
    }

    private fun fillAd(width: Int) {
        val adId = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_NATIVE_AD)
        val userAdNativeExpressView = RewardDialogHelper.getInstance().getUserAdNativeExpressView(applicationContext, adId, width)
        // With no ready view from RewardDialogHelper, a new ad is requested straight into fl_ad
        // with the same place id and width, and both callbacks do nothing.
        if(userAdNativeExpressView == null) {
            val adUtils = SimpleGetSdkNativeExpressAdUtils()
            adUtils.loadAd(this, adId, width, 0, fl_ad)
            adUtils.setAdCallBack(object : SimpleGetSdkNativeExpressAdUtils.AdCallBack {
                override fun adOk(adView: EAdNativeExpressView) {
                }

                override fun noAd() {
                }
            })
        }else {
            // A View can have only one parent, so a reused ad view is detached from its last
            // container before it is added here, or addView would throw.
            fl_ad.removeAllViews()
            val parent = userAdNativeExpressView.parent
            if(parent!= null) {
                (parent as ViewGroup).removeView(userAdNativeExpressView)
            }
            fl_ad.gravity = Gravity.CENTER

            fl_ad.addView(userAdNativeExpressView)
        }
    }
}
