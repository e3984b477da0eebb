/*
 * Shows the invite screen. Each resume asks InviteModel for the page info, and one observer,
 * registered in initListener, fills the money figures, the master card, the share poster and a row
 * of friend avatars from each value it receives. The observer also stores showInvitePage. The
 * invite button checks that field before it loads a cached background drawable by key and passes
 * it to toShare, which renders the poster layout to a bitmap and sends it through UMShareHelper.
 * Font scaling is held at the default by overriding getResources, and the title bar background
 * fades in while the scroll view moves through the status-bar-fit height.
 */
package com.dranero.watermelon.ui.invite

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.invite.dialog.InviteCodeDialog
import com.dranero.watermelon.ui.invite.dialog.InviteExplainDialog
import com.dranero.watermelon.ui.web.FullWebViewActivity
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.third.listener.umeng.ShareContentType
import com.zendera.module_base.third.listener.umeng.ShareContentVo
import com.zendera.module_base.third.listener.umeng.UMShareHelper
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ScreenUtils
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.ViewUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import com.zendera.module_base.view.CustomScrollView
import com.zendera.module_base.view.CustomTitleView
import com.zendera.module_base.view.StrokeTextView
import com.zendera.module_base.vo.ShowInvitePage
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class InviteActivity : BaseActivity() {
    /**
     * Created lazily on first use and scoped to this activity through ViewModelProvider, so
     * onCreate's observer and onResume's load talk to the same instance.
     */
    private val inviteModel : InviteModel by lazy {
        ViewModelProvider(this).get(InviteModel::class.java)
    }
    /**
     * Created the first time a non-empty avatar list arrives in initRecyclerHeaders; later lists
     * go through update instead of a new adapter.
     */
    private lateinit var smallAdapter : SmallHeaderAdapter
    /**
     * Stays null until an emission carries a non-null showInvitePage, and the invite button does
     * nothing while it is null; a later emission without one does not clear it.
     */
    var showInvitePage : ShowInvitePage? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)

        initTitleBar()
        // Registers the LiveData observer once per creation, before onResume starts the first
        // load.
        initListener()
    }

    /**
     * When the incoming configuration has a non-default font scale, getResources is called only
     * for its side effect of resetting the resources to defaults before the superclass handles the
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // 禁止app字体大小跟随系统字体大小调节
        if (newConfig.fontScale != 1f) {
            //非默认值
            getResources()
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {

        // Every resource lookup in the activity passes through here, so any non-default font scale
        // is reset before text sizes are resolved.
        val res: Resources = super.getResources()
        // 禁止app字体大小跟随系统字体大小调节
        if (res.getConfiguration().fontScale != 1f) {
            // An all-default Configuration applied to the shared Resources turns, for example, a
            // system fontScale of 1.3 back into 1.0, so sp sizes render at their nominal value.
            val newConfig = Configuration()
            newConfig.setToDefaults() // 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(newConfig)
            } else {
                res.updateConfiguration(newConfig, res.getDisplayMetrics())
            }
        }
        // Returns the same Resources object the superclass gave, now updated in place.
        return res
    }



    /**
     * Reloads on every resume, so coming back from the record, wallet or benefit screens or from
     * the share target refreshes the figures and reruns the observer.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun loadData() {
        inviteModel.getInvitePageInfo()
    }

    /**
     * Sets the background first so that view2Bitmap captures the composed poster, including the
     * name, code, avatar and QR image the observer filled in; on a null bitmap it shows a toast,
     * closes the loading dialog the invite button opened, and stops.
     */
    fun toShare(drawable: Drawable) {
        findViewById<ImageView>(R.id.iv_share_bg).setImageDrawable(drawable)
        val sourceBitmap =
            ViewUtils.view2Bitmap(findViewById<RelativeLayout>(R.id.rl_act_invitePoster_share))
        if(sourceBitmap == null){
            ToastUtils.show("分享失败")
            dismissLoadDialog()
            return
        }

        // Builds word-and-image content from the rendered bitmap and the app icon and sends it to
        // the WEIXIN platform; the listener only logs each callback.
        val shareVo = ShareContentVo()
        shareVo.shareContentType = ShareContentType.WORD_IMAGE
        shareVo.title = "吉祥果园"
        shareVo.bitmapImage = sourceBitmap
        shareVo.iconSource = R.mipmap.ic_logo
        UMShareHelper.getInstance().shareContent(
            this,
            SHARE_MEDIA.WEIXIN, shareVo, object : UMShareListener{
            override fun onStart(platform: SHARE_MEDIA?) {
                LogUtils.d(TAG, "分享onStart")
            }
            override fun onResult(platform: SHARE_MEDIA?) {
                LogUtils.d(TAG, "分享onResult")
            }
            override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                LogUtils.d(TAG, "分享onError")
            }
            override fun onCancel(platform: SHARE_MEDIA?) {
                LogUtils.d(TAG, "分享onCancel")
            }
        })
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_wfgz).setOnClickListener{
            FullWebViewActivity.open(this@InviteActivity, BaseConstants.PLAY_RULER)
        }
        val titleView: CustomTitleView = findViewById<CustomTitleView>(R.id.customTitleView)
        titleView.rightText.setOnClickListener {
            FullWebViewActivity.open(this@InviteActivity, BaseConstants.INVITE_RULER)
        }

        findViewById<RelativeLayout>(R.id.rl_friend_card).setOnClickListener {
            startActivity(Intent(this@InviteActivity, InviteRecordActivity::class.java))
        }

        // All three tip labels open InviteExplainDialog, passing 0, 1 or 2; what each index shows
        // is decided inside the dialog.
        findViewById<TextView>(R.id.tv_tips_zsy).setOnClickListener {
            val dialog = InviteExplainDialog(0, this@InviteActivity)
            dialog.show()
        }
        findViewById<TextView>(R.id.tv_tips_tudi).setOnClickListener {
            val dialog = InviteExplainDialog(1, this@InviteActivity)
            dialog.show()
        }
        findViewById<TextView>(R.id.tv_tips_tusun).setOnClickListener {
            val dialog = InviteExplainDialog(2, this@InviteActivity)
            dialog.show()
        }
        findViewById<ImageView>(R.id.invite_tx_btn).setOnClickListener {
            startActivity(Intent(this@InviteActivity, InviteWalletActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_symx).setOnClickListener {
            startActivity(Intent(this@InviteActivity, InviteBenefitActivity::class.java))
        }

        // Checks run in order: with no poster data yet the tap does nothing, without the app that
        // AppUtils.isWxInstall checks a toast is shown, and only then does the loading dialog
        // appear and the drawable cached under "invite_share_bg" get loaded and handed to toShare.
        findViewById<StrokeTextView>(R.id.tv_invite_btn).setOnClickListener {
            if(showInvitePage == null){
                return@setOnClickListener
            }
            if (AppUtils.isWxInstall(this.applicationContext)) {
                this.showLoadDialog("正在分享", false)
            } else {
                dismissLoadDialog()
                ToastUtils.show("请先安装微信")
                return@setOnClickListener
            }
            GlideCache.loadDrawable(this,"invite_share_bg"){
                toShare(it)
            }
        }

        // Runs for every emission of invitePagerInfo; a null value is ignored, so the previous
        // values stay on screen.
        inviteModel.invitePagerInfo.observe(this@InviteActivity){
            if(it != null){

                // The size depends on the string length of inviteRmb: "1234.56" (7 chars) gets
                // 17sp, "123.45" (6) gets 20sp, and "12.5" (4) keeps the layout size; nothing here
                // restores the larger size when a shorter value arrives later.
                if(it.inviteRmb.length > 6){
                    findViewById<TextView>(R.id.invite_money).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
                }else if(it.inviteRmb.length > 4){
                    findViewById<TextView>(R.id.invite_money).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                }
                findViewById<TextView>(R.id.invite_money).text = String.format("%s元", it.inviteRmb)
                findViewById<TextView>(R.id.tv_dqzsr).text = it.inviteRmbTotal
                findViewById<TextView>(R.id.tv_ljnsy).text = it.expectedAnnualIncome

                // If any one of the three values is longer than 4 characters, all three switch to
                // 24sp together so they stay the same size; for example "12.345" in only the
                // grandson field shrinks all of them.
                if(it.todayIncome.length > 4 || it.apprenticeContribution.length > 4 || it.grandsonContribution.length > 4){
                    findViewById<TextView>(R.id.tv_zsy).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
                    findViewById<TextView>(R.id.tv_tdgx).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
                    findViewById<TextView>(R.id.tv_tsgx).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
                }
                findViewById<TextView>(R.id.tv_zsy).text = it.todayIncome
                findViewById<TextView>(R.id.tv_tdgx).text = it.apprenticeContribution
                findViewById<TextView>(R.id.tv_tsgx).text = it.grandsonContribution
                findViewById<TextView>(R.id.tv_zyhy).text = String.format("直邀好友:%s", it.friendsCount)
                // The listener is replaced on each emission and captures that emission's data; it
                // opens InviteCodeDialog only when there is no master (id <= 0) and
                // ifShowInviteCode is 1, and the dialog's callback reloads the data so the card
                // can switch to the master view.
                findViewById<RelativeLayout>(R.id.rl_shifu_card).setOnClickListener { _ ->
                    if (it.masterWorkerUserId <= 0) {
                        if (it.ifShowInviteCode == 1) {
                            InviteCodeDialog(this) {
                                loadData()
                            }.show()
                        }
                    }
                }
                // The card has three states: a master id above 0 shows full master details;
                // otherwise ifShowInviteCode == 1 shows the card without the code and earnings
                // lines; otherwise the card is hidden.
                if (it.masterWorkerUserId > 0) {
                    findViewById<TextView>(R.id.tv_shifu).text = "我的师傅"
                    findViewById<TextView>(R.id.tv_shifu_name).text = it.masterWorkerName
                    findViewById<TextView>(R.id.tv_shifu_id)
                        .text = String.format("邀请码:%s", it.masterWorkerInvitationCode)
                    findViewById<TextView>(R.id.tv_yizhuan)
                        .text = Html.fromHtml(
                        "<font color=#333333>已赚</font>" +
                                "<font color=#90C446><b>${it.masterWorkerRmb}</b></font>" +
                                "<font color=#333333>元</font>"
                    )
                    GlideLoadUtils.getInstance().glideLoadImgCircle(
                        this, it.masterWorkerHeadImg,
                        findViewById<ImageView>(R.id.iv_shifu_head),
                        RequestOptions().error(R.mipmap.ic_default_user_headphoto)
                    )
                    findViewById<RelativeLayout>(R.id.rl_shifu_card).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_shifu_id).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_yizhuan).visibility = View.VISIBLE
                } else {
                    if (it.ifShowInviteCode == 1) {
                        findViewById<RelativeLayout>(R.id.rl_shifu_card).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_shifu_id).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_yizhuan).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_shifu_card).visibility = View.GONE
                    }

                }

                // Poster fields are filled only when present; toShare later captures these views,
                // and the button's null check on showInvitePage keeps a share from starting before
                // they are set.
                if(it.showInvitePage != null){
                    showInvitePage = it.showInvitePage
                    findViewById<TextView>(R.id.tv_act_invitePoster_name).text = it.showInvitePage.nickName
                    findViewById<TextView>(R.id.tv_act_invitePoster_code).text = it.showInvitePage.invitationCode
                    GlideLoadUtils.getInstance().glideLoadImgCircle(
                        this,
                        it.showInvitePage.headImg,
                        findViewById<ImageView>(R.id.iv_act_invitePoster_icon),
                        RequestOptions().error(R.mipmap.ic_default_user_headphoto)
                    )
                    ViewUtils.createQRcodeImage(
                        findViewById(R.id.iv_act_invitePoster_qr),
                        it.showInvitePage.arCode
                    )
                }
                // The avatar row is built or updated only for a non-empty list; an empty or null
                // list leaves the previous avatars in place.
                if(!it.headImgList.isNullOrEmpty()){
                    initRecyclerHeaders(it.headImgList)
                }
            }

        }

        // Read once and captured by the listener as the scroll distance over which the title
        // background fades.
        val dpHeight: Int = findViewById<CustomTitleView>(R.id.customTitleView).fitStateBarHeight()

        findViewById<CustomScrollView>(R.id.scrollView).addOnScrollChangedListener(object : CustomScrollView.onScrollChangedListener {
            override fun onScrollChanged(scrollY: Int) {
                LogUtils.d("xxxx", scrollY.toString())
                if (scrollY <= 0) {
                    findViewById<CustomTitleView>(R.id.customTitleView).setBackgroundAlpha(0F)
                } else if (scrollY < dpHeight) {
                    // Multiplying by 1.0f avoids integer division: with dpHeight 100 and scrollY
                    // 25 the alpha is 0.25, and the branches clamp it to 0 at or above the top and
                    // to 1 from 100 on.
                    val percent = 1.0f * scrollY / dpHeight
                    findViewById<CustomTitleView>(R.id.customTitleView).setBackgroundAlpha(percent)
                } else {
                    findViewById<CustomTitleView>(R.id.customTitleView).setBackgroundAlpha(1F)
                }
            }
        })
    }

    fun initRecyclerHeaders(headImgList:List<String>){
        // Only the first call sets the layout manager and the decoration; another
        // addItemDecoration would add one more negative offset and deepen the overlap.
        if (::smallAdapter.isInitialized) {
            smallAdapter.update(headImgList)
        } else {
            smallAdapter = SmallHeaderAdapter(this, headImgList)
            // The negative offset pulls every item after position 0 left by 7dp so the avatars
            // overlap; at density 3 that is -21px, if dip2px does the usual density scaling.
            val horizontalSpacing: Int = 0 - ScreenUtils.dip2px(this, 7F)

            findViewById<RecyclerView>(R.id.friend_recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.friend_recycler_view).addItemDecoration(object  : RecyclerView.ItemDecoration(){

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    if(parent.getChildAdapterPosition(view)  != 0){
                        outRect.left = horizontalSpacing
                    }
                }
            })
            findViewById<RecyclerView>(R.id.friend_recycler_view).adapter = smallAdapter
        }
    }

    /**
     * Keeps a replaceable list of image URLs; update swaps the list and asks for a full rebind.
     */
    class SmallHeaderAdapter(private val context : Context, private var headList : List<String>) : RecyclerView.Adapter<SmallHolder>(){

        fun update(headList:List<String>){
            this.headList = headList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallHolder {
            // The item view is a bare ImageView made in code; its size is set on each bind because
            // it has no layout parameters yet.
            return  SmallHolder(ImageView(context))
        }

        override fun onBindViewHolder(holder: SmallHolder, position: Int) {

            // Each avatar is a 30dp square, loaded as a circle with the default head photo shown
            // on error.
            val size = ScreenUtils.dip2px(context, 30F)
            holder.itemView.layoutParams = ViewGroup.LayoutParams(size, size)
            GlideLoadUtils.getInstance().glideLoadImgCircle(context, headList[position], holder.itemView as ImageView , RequestOptions().error(
                R.mipmap.ic_default_user_headphoto))
        }

        override fun getItemCount(): Int {
            return headList.size
        }
    }

    /**
     * Holds only the ImageView given at creation, which onBindViewHolder casts back from itemView.
     */
    class SmallHolder(view: ImageView): RecyclerView.ViewHolder(view)

}
