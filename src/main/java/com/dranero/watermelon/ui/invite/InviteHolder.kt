/*
 * Holds the name, time and level text views of one invite row, looked up once when the holder is
 * created.
 */
package com.dranero.watermelon.ui.invite

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.R

class InviteHolder(view : View) : RecyclerView.ViewHolder(view){
    val tv_name: TextView = view.findViewById(R.id.tv_name)
    val tv_time: TextView = view.findViewById(R.id.tv_time)
    val tv_level: TextView = view.findViewById(R.id.tv_level)
}
