// Stand-in for com.github.mikephil.charting.components.AxisBase (MPAndroidChart). a(max) sets the
// axis maximum the bars are scaled to; a() is a styling switch of the original that changes
// nothing in the stand-in chart.
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    public float maximum;

    public void a() {
    }

    public void a(float max) {
        maximum = max;
    }
}
