// Stand-in for MPAndroidChart (com.github.mikephil.charting) Easing: the easing names an animation takes; not the real
// library
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        /**
         * Only EaseInCubic exists here; the library's enum has many more.
         */
        EaseInCubic
    }
}
