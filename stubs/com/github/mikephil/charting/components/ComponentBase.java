// Stand-in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart). y() is a
// styling switch of the original (as called on an axis and the legend); the stand-in chart draws
// no axis lines, grid or legend, so it changes nothing.
package com.github.mikephil.charting.components;

public class ComponentBase {
    public void y() {
    }
}
