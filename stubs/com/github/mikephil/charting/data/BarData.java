// Stand-in for com.github.mikephil.charting.data.BarData (MPAndroidChart): one data set and the
// formatter, set with a(formatter), of the values drawn above the bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.d.d;

public class BarData {
    public final BarDataSet dataSet;
    public d valueFormatter;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void a(d valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
