/*
 * Extends ScrollView to pass each scroll change to any number of registered listeners, giving them
 * only the new vertical offset.
 */
package com.zendera.module_base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that reports its vertical scroll position to listeners.
 */
class CustomScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    private val listeners = ArrayList<onScrollChangedListener>()

    /**
     * Listeners are kept in order of adding, and a listener added twice is called twice per
     * change.
     */
    fun addOnScrollChangedListener(listener: onScrollChangedListener) {
        listeners.add(listener)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs after super, and passes only the top offset t; the horizontal values are not
        // forwarded.
        listeners.forEach { it.onScrollChanged(t) }
    }

    interface onScrollChangedListener {
        fun onScrollChanged(scrollY: Int)
    }
}
