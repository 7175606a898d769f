// Stand-in for com.github.mikephil.charting.formatter.IAxisValueFormatter (MPAndroidChart): the
// label drawn under a bar at position x. Callers pass it as a lambda and never name it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
