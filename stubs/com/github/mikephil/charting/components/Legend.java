// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart). The stand-in chart
// draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
