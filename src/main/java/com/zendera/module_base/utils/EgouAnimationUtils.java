package com.zendera.module_base.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * Endless attention animations for buttons; callers stop them with View.clearAnimation().
 */
public class EgouAnimationUtils {

    /**
     * @param isScale true pulses the button (grows and shrinks), false shakes it from side to side
     * @param duration length of one half cycle in ms
     */
    public static void showRepeatBtn(View view, boolean isScale, long duration) {
        Animation animation;
        if (isScale) {
            animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(-8f, 8f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }
}
