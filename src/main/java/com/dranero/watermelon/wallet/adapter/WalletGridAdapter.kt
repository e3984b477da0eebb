/*
 * Supplies grid cells for selectable withdrawal amounts, one per WalletForwardMoneyVo. getView
 * reuses cells through a holder kept in the view's tag, then fills the optional title badge, the
 * amount with a yuan suffix and a checked or plain look from each item's isSelected flag.
 * Selection is not changed here; callers can read getList, flip isSelected and redraw.
 */
package com.dranero.watermelon.wallet.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.dranero.watermelon.R
import com.dranero.watermelon.wallet.vo.WalletForwardMoneyVo

class WalletGridAdapter(private var context: Context, private var list: List<WalletForwardMoneyVo>?) : BaseAdapter() {
    inner class WalletGridHolder {
        var forward_grid_item_tv: TextView? = null
        var forward_grid_item_btn: CheckBox? = null
        var forward_grid_item_fl: FrameLayout? = null
        var forward_extra:TextView?=null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: WalletGridHolder
        // Recycled views already carry their holder in the tag, so view lookups run only for newly
        // inflated cells.
        if (view != null)
            holder = view.tag as WalletGridHolder
        else {
            holder = WalletGridHolder()
            view = LayoutInflater.from(context).inflate(R.layout.item_forward_grid, null)
            holder.forward_grid_item_tv = view?.findViewById<TextView>(R.id.forward_grid_item_tv)
            holder.forward_grid_item_btn = view?.findViewById<CheckBox>(R.id.forward_grid_item_btn)
            holder.forward_grid_item_fl = view?.findViewById<FrameLayout>(R.id.forward_grid_item_fl)
            holder.forward_extra = view?.findViewById(R.id.forward_extra)
            view?.tag = holder
        }

        var vo = if (list != null) list!![position] else null
        // A null or empty title hides the badge with GONE, which also clears it on recycled cells
        // that showed one before.
        if (!TextUtils.isEmpty(vo?.title)) {
            holder.forward_extra!!.text=vo?.title
            holder.forward_extra!!.visibility=View.VISIBLE
        }
        else {
            holder.forward_extra!!.visibility=View.GONE
        }
        // 数据
        holder.forward_grid_item_tv!!.text = "${vo?.rmb}元"





        //根据选中状态设置对应的背景色等
        if (list!![position].isSelected) {
            holder.forward_grid_item_btn!!.isChecked = true
            holder.forward_grid_item_btn!!.visibility = View.VISIBLE
            holder.forward_grid_item_fl!!.setBackgroundResource(R.drawable.shap_round_corner_e6)
        } else {
            holder.forward_grid_item_btn!!.isChecked = false
            holder.forward_grid_item_btn!!.visibility = View.GONE
            holder.forward_grid_item_fl!!.setBackgroundResource(R.drawable.shap_round_corner_f2)
        }

        //首项不可提现时置灰
        if (position == 0 && vo?.is_withdraw.equals("0")) {
            holder.forward_grid_item_btn!!.visibility = View.GONE
            holder.forward_grid_item_fl!!.background = context.resources.getDrawable(R.drawable.shap_round_corner_e9)
            holder.forward_grid_item_tv!!.setTextColor(context.resources.getColor(R.color.c_9))
        } else {
            // The text colour is set on both branches because cells are recycled; a cell once
            // greyed at position 0 would otherwise keep grey text at other positions.
            holder.forward_grid_item_tv!!.setTextColor(Color.parseColor("#333333"))
        }
        return view!!

    }

    override fun getItem(position: Int): Any? {
        return if (list != null) list!![position] else null
    }

    override fun getCount(): Int {
        return list?.size ?: 0

    }

    fun getList(): List<WalletForwardMoneyVo>? {
        return list

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
