// Stand-in for MPAndroidChart's com.github.mikephil.charting.animation.Easing (library not served): the easing curves the charts' animations use.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /** 动画缓动曲线；可直接作为 ValueAnimator 的插值器。 */
    public enum EasingOption implements TimeInterpolator {
        /** 三次缓入：t³。 */
        EaseInCubic;

        @Override
        public float getInterpolation(float t) {
            return t * t * t;
        }
    }
}
