// Stand-in for com.dranero.adcommon's animation helper: a repeating scale pulse.
package com.dranero.adcommon.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

object AnimUtils {
    /**
     * Scales the view about its centre from fromScale to toScale, then to endScale, over duration
     * ms, and repeats until the view's animation is cleared.
     */
    @JvmStatic
    fun scaleAnim(view: View, duration: Long, fromScale: Float, toScale: Float, endScale: Float) {
        val pulse = object : Animation() {
            override fun applyTransformation(t: Float, transformation: Transformation) {
                val scale = if (t < 0.5f) fromScale + (toScale - fromScale) * t * 2
                else toScale + (endScale - toScale) * (t - 0.5f) * 2
                transformation.matrix.setScale(scale, scale, view.width / 2f, view.height / 2f)
            }
        }
        pulse.duration = duration
        pulse.repeatCount = Animation.INFINITE
        view.startAnimation(pulse)
    }
}
