package com.dranero.watermelon.ui.invite

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.invite.vo.InviteFriendVo
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

/**
 * The invited friends, opened from the friend card of the invite page.
 */
class InviteRecordActivity : BaseActivity() {

    private val friendAdapter: FriendAdapter by lazy { FriendAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_record)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun initListener() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = friendAdapter
    }

    override fun loadData() {
        RetrofitRequest.sendGetRequest(ApiService.getFriendList, null, object : Subscriber<List<InviteFriendVo>>() {
            override fun onResult(result: List<InviteFriendVo>?) {
                friendAdapter.update(result)
                findViewById<TextView>(R.id.tv_empty).visibility =
                    if (result.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                ToastUtils.show(msg)
                findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            }
        })
    }

    class FriendAdapter(private val mContext: Context) : RecyclerView.Adapter<InviteHolder>() {
        private var friendList: List<InviteFriendVo>? = null

        fun update(friendList: List<InviteFriendVo>?) {
            this.friendList = friendList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteHolder {
            return InviteHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_record, parent, false))
        }

        override fun onBindViewHolder(holder: InviteHolder, position: Int) {
            val friend = friendList!![position]
            holder.tv_name.text = friend.name
            holder.tv_time.text = friend.time
            holder.tv_level.text = if (friend.level == 1) "徒弟" else "徒孙"
        }

        override fun getItemCount(): Int {
            return friendList?.size ?: 0
        }
    }
}
