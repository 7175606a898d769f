/*
 * Formats a float as a whole number with comma grouping.
 */
package com.calrolin.daywise.utils;

import java.text.DecimalFormat;

public final class ThousandsValueFormatter implements com.github.mikephil.charting.d.d {

  private DecimalFormat format;

  public ThousandsValueFormatter() {
    format = new DecimalFormat("###,###,##0");
  }

  @Override
  public String a(float value) {
    // Zero and negative values give an empty string; 1234567.8 gives "1,234,568".
    return value > 0 ? format.format(value) : "";
  }
}
