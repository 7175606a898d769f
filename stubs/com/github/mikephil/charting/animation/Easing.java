// Stand-in for com.github.mikephil.charting.animation.Easing (MPAndroidChart). Only the easing
// option StatsFragment names; the stand-in chart draws at once and ignores it.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
