/*
 * Binds withdrawal records into a RecyclerView list, one row per WithDrawRewordVo showing its day,
 * a "+"-prefixed rmb amount and a success or failure label. The backing list is held by reference:
 * onUpData swaps it out, onLoadMore appends to it in place, and both redraw the whole list
 * afterwards.
 */
package com.dranero.watermelon.wallet.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.invite.vo.WithDrawRewordVo

class WalletGoldAdapter(private var mContext: Context, private var mLists: MutableList<WithDrawRewordVo>?) : RecyclerView.Adapter<WalletGoldAdapter.WalletGoldHolder>() {


    class WalletGoldHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var wallet_gold_item_title: TextView = itemView.findViewById(R.id.wallet_gold_item_title)
        var wallet_gold_item_time: TextView = itemView.findViewById(R.id.wallet_gold_item_time)
        var wallet_gold_item_gold: TextView = itemView.findViewById(R.id.wallet_gold_item_gold)
        var wallet_gold_item_cause: TextView = itemView.findViewById(R.id.wallet_gold_item_cause)

    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound until onUpData supplies one.
        return mLists?.size ?: 0
    }

    fun onUpData(mLists: MutableList<WithDrawRewordVo>?) {
        this.mLists = mLists
        this.notifyDataSetChanged()
    }

    /**
     * Mutates the list last passed to onUpData, so the caller's list grows too; when that list is
     * null the new items are dropped but a redraw still happens.
     */
    fun onLoadMore(list: List<WithDrawRewordVo>?) {
        list?.let {
            mLists?.addAll(list)
            this.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletGoldAdapter.WalletGoldHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.wallet_gold_item, null)
        return WalletGoldHolder(view)
    }

    override fun onBindViewHolder(holder: WalletGoldAdapter.WalletGoldHolder, position: Int) {

        val vo = if (mLists != null) mLists!![position] else null

        vo?.let {
            holder.wallet_gold_item_time.text = it.day
            // Only status 1 counts as success; any other value, including 0 or an unknown code,
            // shows the red failure label.
            if (it.status == 1) {
                holder.wallet_gold_item_gold.text = "提现成功"
                holder.wallet_gold_item_gold.setTextColor(Color.parseColor("#5AAA4B"))
            } else {
                holder.wallet_gold_item_gold.text = "提现失败"
                holder.wallet_gold_item_gold.setTextColor(Color.parseColor("#FD4C56"))
            }
            holder.wallet_gold_item_title.text = "+" + it.rmb
        }

    }
}
