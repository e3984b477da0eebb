/*
 * Inflates a title bar layout into itself and fills it from XML attributes: the title, an optional
 * right-hand text, and a white background unless one is set. Tapping the back view finishes the
 * hosting Activity. fitStateBarHeight pads the bar down by the status bar height for screens drawn
 * beneath it. setBackgroundAlpha fades the background in and out.
 */
package com.zendera.module_base.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.zendera.module_base.R

/**
 * A title bar: back (finishes the screen), title (ctv_title) and an optional right-hand text
 * (ctv_rightText, hidden when absent).
 */
class CustomTitleView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val titleText: TextView
    val rightText: TextView

    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_custom_title, this, true)
        titleText = findViewById(R.id.tv_title_text)
        rightText = findViewById(R.id.tv_title_right)
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleView)
        titleText.text = a.getString(R.styleable.CustomTitleView_ctv_title)
        val right = a.getString(R.styleable.CustomTitleView_ctv_rightText)
        // Recycled once both strings are read; the TypedArray must not be used after this.
        a.recycle()
        // Without ctv_rightText the right view keeps the visibility given in the layout.
        if (right != null) {
            rightText.text = right
            rightText.visibility = View.VISIBLE
        }
        // This runs after the superclass constructor has applied any android:background, so only a
        // bar without a background gets white.
        if (background == null) {
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        // Only an Activity context is finished; with any other context the click does nothing.
        findViewById<View>(R.id.tv_title_back).setOnClickListener {
            (context as? Activity)?.finish()
        }
    }

    fun setTitle(title: String) {
        titleText.text = title
    }

    /**
     * Moves the bar below a transparent status bar; returns the whole height, status bar included.
     */
    fun fitStateBarHeight(): Int {
        val statusBarHeight = ImmersionBar.getStatusBarHeight(context)
        setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom)
        // For example, a 72 px status bar plus a custom_title_height of 144 px returns 216.
        return statusBarHeight + resources.getDimensionPixelSize(R.dimen.custom_title_height)
    }

    /** 0 = transparent background, 1 = opaque. */
    fun setBackgroundAlpha(alpha: Float) {
        // mutate keeps the alpha change from reaching other views that share the same drawable
        // state; alpha 0.5 gives 127, and without a background nothing happens.
        background?.mutate()?.alpha = (alpha * 255).toInt()
    }
}
