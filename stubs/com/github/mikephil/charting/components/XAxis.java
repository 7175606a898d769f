// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart). a(formatter) sets
// the labels drawn under the bars, which the stand-in chart always draws at the bottom; j() and v()
// are styling switches of the original that change nothing here.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    public IAxisValueFormatter formatter;

    public void a(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setPosition(XAxisPosition position) {
    }

    public void j() {
    }

    public void v() {
    }
}
