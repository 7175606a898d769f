// Stand-in for com.github.mikephil.charting.data.BarDataSet (MPAndroidChart): the bars and their
// colours, a(colors) applied in entry order. o() is a styling switch of the original that changes
// nothing in the stand-in chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    public final List<BarEntry> entries;
    public int[] colors = {0xFF888888};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
    }

    public void o() {
    }

    public void a(int[] colors) {
        this.colors = colors;
    }
}
