/*
 * Stand-in for the MPAndroidChart library, which no registry serves: the easing of a chart
 * animation.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    /**
     * Only EaseInBounce exists here, while the library's EasingOption offers many other easings.
     */
    public enum EasingOption implements TimeInterpolator {
        EaseInBounce;

        @Override
        public float getInterpolation(float input) {
            return 1f - bounceOut(1f - input);
        }

        private static float bounceOut(float t) {
            if (t < 1 / 2.75f) {
                return 7.5625f * t * t;
            } else if (t < 2 / 2.75f) {
                t -= 1.5f / 2.75f;
                return 7.5625f * t * t + .75f;
            } else if (t < 2.5f / 2.75f) {
                t -= 2.25f / 2.75f;
                return 7.5625f * t * t + .9375f;
            }
            t -= 2.625f / 2.75f;
            return 7.5625f * t * t + .984375f;
        }
    }
}
