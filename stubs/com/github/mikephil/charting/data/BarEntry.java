// Stand-in for com.github.mikephil.charting.data.BarEntry (MPAndroidChart): one bar, its position
// x and height y.
package com.github.mikephil.charting.data;

public class BarEntry {
    public final float x;
    public final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
