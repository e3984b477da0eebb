/*
 * Shows a list of task rows, each with a type name, a description, an energy reward and an action
 * button, and hands button clicks back to the screen that owns the list. onCreateViewHolder
 * inflates a row, and ViewHolder looks up its views once. bindData, called by BaseRecyclerAdapter
 * for each position, fills the row and picks the button style from the item's index, status and
 * position. The click listener must be set before any button is tapped.
 */
package com.dranero.watermelon.ui.task.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranero.watermelon.R
import com.dranero.watermelon.ui.task.vo.HighTaskItemVo
import com.zendera.module_base.base.BaseRecyclerAdapter
import com.zendera.module_base.utils.EgouAnimationUtils

class TaskDetailItemAdapter(context: Context, list: List<HighTaskItemVo>?) : BaseRecyclerAdapter<HighTaskItemVo, TaskDetailItemAdapter.ViewHolder>(context, list) {
    /**
     * Read only inside the button click handler, so tapping before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var taskItemBtClickListener: TaskItemBtClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.task_list_item_son_view, parent, false)
        return ViewHolder(view)
    }

    override fun bindData(holder: ViewHolder?, vo: HighTaskItemVo?, position: Int) {
        holder?.run {
            vo?.let {
                tvTaskTypeName.text = vo.name
                tvTaskName.text = vo.describe
                tvTaskSubmitText.text = vo.btnTxt
                // Rows are recycled, so this stops any animation left on the button by a previous
                // item before the new style is chosen.
                tvTaskSubmitText.clearAnimation()
                // Only the first row of an item with index 1 gets the flag and bottom hint, and a
                // fixed text instead of the energy number; for example index 1, position 0, status
                // 2 gives a blue animated button.
                if (it.index == 1 && position == 0) {
                    tv_task_item_energy_num.setText("??")
                    iv_flag.visibility = View.VISIBLE
                    tv_bottom_hint.visibility = View.VISIBLE
                    if (it.status != 3) {
                        tvTaskSubmitText.background = ContextCompat.getDrawable(context, R.mipmap.btn_blue_bg)
                        EgouAnimationUtils.showRepeatBtn(tvTaskSubmitText, false, 500)
                    } else {
                        tvTaskSubmitText.background = ContextCompat.getDrawable(context, R.mipmap.btn_gray_bg)
                    }
                } else {
                    // Other rows show the reward with a plus sign, so an energyNum of 20 reads
                    // "+20".
                    tv_task_item_energy_num.setText(String.format("+%s", it.energyNum.toString()))
                    iv_flag.visibility = View.GONE
                    tv_bottom_hint.visibility = View.GONE
                    // Status 2 gets a yellow animated button, status 3 a plain gray one, and any
                    // other value a plain blue one.
                    when (it.status) {
                        2 -> {
                            tvTaskSubmitText.background = ContextCompat.getDrawable(context, R.mipmap.btn_yellow_bg)
                            EgouAnimationUtils.showRepeatBtn(tvTaskSubmitText, true, 500)
                        }
                        3 -> {
                            tvTaskSubmitText.background = ContextCompat.getDrawable(context, R.mipmap.btn_gray_bg)
                        }
                        else -> {
                            tvTaskSubmitText.background = ContextCompat.getDrawable(context, R.mipmap.btn_blue_bg)
                        }
                    }
                }
                // Set again on every bind, so a recycled row always reports the item it currently
                // shows, together with its energy icon view.
                ll_btn.setOnClickListener {
                    taskItemBtClickListener.onButtonClickListener(vo, iv_task_item_energy_icon)
                }
            }
        }
    }

    /**
     * Each lookup runs once per inflated row, not on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTaskTypeName: TextView = itemView.findViewById(R.id.tv_task_type_name)//任务类别
        var tvTaskName: TextView = itemView.findViewById(R.id.tv_task_name)//任务名称
        var tvTaskSubmitText: TextView = itemView.findViewById(R.id.tv_task_submit_text)
        var ll_btn: View = itemView.findViewById(R.id.ll_btn)
        var tv_task_item_energy_num: TextView = itemView.findViewById(R.id.tv_task_item_energy_num)
        var llTaskItemMoney: LinearLayout = itemView.findViewById(R.id.ll_task_item_money)
        var tv_bottom_hint: TextView = itemView.findViewById(R.id.tv_bottom_hint)
        var iv_flag: ImageView = itemView.findViewById(R.id.iv_flag)
        var iv_task_item_energy_icon: ImageView = itemView.findViewById(R.id.iv_task_item_energy_icon)

    }

    interface TaskItemBtClickListener {
        fun onButtonClickListener(task: HighTaskItemVo, iconView: View)
    }
}
