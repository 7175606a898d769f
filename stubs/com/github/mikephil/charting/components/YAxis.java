// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart). c(), f() and p()
// are styling switches of the original; the stand-in chart draws no axis, so they change nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void c() {
    }

    public void f() {
    }

    public void p() {
    }
}
