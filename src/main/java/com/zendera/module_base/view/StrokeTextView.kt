/*
 * Draws the text twice in each frame. First it strokes the text layout in the outline colour. Then
 * super.onDraw paints the normal fill on top, so the outline shows only around the edges of the
 * glyphs. Outline colour and width come from XML attributes, with a fixed colour and 2 dp as
 * defaults.
 */
package com.zendera.module_base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zendera.module_base.R

/**
 * A TextView whose text is drawn with an outline (stv_strokeColor, stv_strokeWidth) under it.
 */
class StrokeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private val strokeColor: Int
    private val strokeWidth: Float

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView)
        strokeColor = a.getColor(R.styleable.StrokeTextView_stv_strokeColor, 0xFFB4521C.toInt())
        // The default is 2 dp, which is 6 px at density 3.0; a width of 0 or less turns the
        // outline off.
        strokeWidth = a.getDimension(R.styleable.StrokeTextView_stv_strokeWidth, 2 * resources.displayMetrics.density)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // layout is null before the first measure, so no outline is drawn until then.
        val textLayout = layout
        if (textLayout != null && strokeWidth > 0) {
            val paint = paint
            // The paint is shared with TextView; its fill colour is saved here and restored after
            // stroking.
            val fillColor = paint.color
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = strokeColor
            canvas.save()
            // Moves the canvas to where TextView places its text: past the left compound padding,
            // down by the top padding plus the gravity offset.
            canvas.translate(compoundPaddingLeft.toFloat(), (extendedPaddingTop + verticalOffset(textLayout.height)).toFloat())
            textLayout.draw(canvas)
            canvas.restore()
            // The style must return to FILL, or super.onDraw would also draw the text as an
            // outline.
            paint.style = Paint.Style.FILL
            paint.color = fillColor
        }
        super.onDraw(canvas)
    }

    /** Where TextView puts the text in a taller box, by its vertical gravity. */
    private fun verticalOffset(textHeight: Int): Int {
        // Example: height 100, top and bottom padding 10 each, text 40 gives a box of 80; centred
        // text is offset by 20, bottom-aligned by 40, and a negative result becomes 0.
        val box = measuredHeight - extendedPaddingTop - extendedPaddingBottom
        return when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL -> ((box - textHeight) / 2).coerceAtLeast(0)
            Gravity.BOTTOM -> (box - textHeight).coerceAtLeast(0)
            else -> 0
        }
    }
}
