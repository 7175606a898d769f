// Stand-in for MPAndroidChart's value formatter interface (com.github.mikephil.charting.d.d as
// called): a(value) gives the label drawn above a bar.
package com.github.mikephil.charting.d;

public interface d {
    String a(float value);
}
