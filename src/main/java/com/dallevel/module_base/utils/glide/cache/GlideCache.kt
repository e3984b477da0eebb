package com.dallevel.module_base.utils.glide.cache

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.zendera.module_base.utils.LogUtils

/**
 * Named images of the dialogs: each key is a drawable of the app (res/drawable/<key>).
 */
object GlideCache {
    private const val TAG = "GlideCache"

    fun loadDrawable(context: Context, key: String, cb: (Drawable) -> Unit) {
        val id = resolve(context, key)
        if (id == 0) return
        ContextCompat.getDrawable(context, id)?.let(cb)
    }

    fun loadImg(context: Context, key: String, imageView: ImageView) {
        val id = resolve(context, key)
        if (id == 0) return
        Glide.with(context).load(id).into(imageView)
    }

    private fun resolve(context: Context, key: String): Int {
        val id = context.resources.getIdentifier(key, "drawable", context.packageName)
        if (id == 0) LogUtils.d(TAG, "no drawable named $key")
        return id
    }
}
