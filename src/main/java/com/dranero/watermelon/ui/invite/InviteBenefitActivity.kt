/*
 * Screen that lists benefit rows fetched by InviteModel. onCreate sets the layout, registers the
 * LiveData observer in initListener, then starts the request in loadData. When a result arrives,
 * the observer either shows the empty image or binds a new BenefitAdapter over the list, and each
 * BenefitHolder caches the four text views of its row.
 */
package com.dranero.watermelon.ui.invite

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.invite.vo.BenefitVo
import com.zendera.module_base.base.BaseActivity

class InviteBenefitActivity : BaseActivity() {

    private val inviteModel by lazy { ViewModelProvider(this)[InviteModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_benefit)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun loadData() {
        inviteModel.getBenefitList()
    }

    override fun initListener() {
        inviteModel.benefitListLiveData.observe(this, Observer{
            // Null arrives when the request fails as well as when the result itself is null, and
            // is handled the same as an empty list.
            if(it == null || it.isEmpty()){
                findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            }else{
                // Each emission gets a fresh layout manager and adapter rather than an update to
                // benefitList.
                findViewById<RecyclerView>(R.id.recycler_benefit).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.recycler_benefit).adapter = BenefitAdapter(this,it)
            }
        })
    }

    class BenefitAdapter(private val mContext: Context,var benefitList:List<BenefitVo>?) : RecyclerView.Adapter<BenefitHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_benefit,parent,false)
            return BenefitHolder(view)
        }

        override fun onBindViewHolder(holder: BenefitHolder, position: Int) {
            // Odd positions (1, 3, 5) get the striped background. Even ones clear it explicitly,
            // because a recycled holder would otherwise keep the background from an odd row.
            if (position % 2 == 1){
                holder.itemView.setBackgroundResource(R.mipmap.item_benefit_bg)
            }else{
                holder.itemView.setBackgroundResource(0)
            }
            val vo = benefitList!![position]
            holder.tv_date.text = vo.date
            holder.tv_total.text = vo.totalYield
            holder.tv_tudi.text = vo.discipleYield
            holder.tv_tusun.text = vo.discipleDiscipleYield
        }

        override fun getItemCount(): Int {
            // A null list shows zero rows.
            return benefitList?.size ?: 0
        }
    }

    class BenefitHolder(view:View) : RecyclerView.ViewHolder(view){
        val tv_date: TextView = view.findViewById(R.id.tv_date)
        val tv_tudi: TextView = view.findViewById(R.id.tv_tudi)
        val tv_tusun: TextView = view.findViewById(R.id.tv_tusun)
        val tv_total: TextView = view.findViewById(R.id.tv_total)
    }
}
