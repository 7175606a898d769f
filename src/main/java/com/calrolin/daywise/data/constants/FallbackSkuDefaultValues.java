/*
 * Native getters for product IDs and SKUs of the monthly, half-yearly, yearly, discounted yearly
 * and lifetime plans, all served by the "keys" native library that the static block loads.
 */
package com.calrolin.daywise.data.constants;

public class FallbackSkuDefaultValues {
  static {
    // Runs when the class is initialised, before any getter is called; a native method whose
    // library is not loaded throws UnsatisfiedLinkError.
    System.loadLibrary("keys");
  }

  public static native String getMonthlyReleaseProductId();

  public static native String getMonthlyReleaseSku();

  public static native String getHalfYearlyReleaseProductId();

  public static native String getHalfYearlyReleaseSku();

  public static native String getYearlyReleaseProductId();

  public static native String getYearlyReleaseSku();

  public static native String getDiscountedYearlyReleaseProductId();

  public static native String getDiscountedYearlyReleaseSku();

  public static native String getLifetimeReleaseProductId();

  public static native String getLifetimeReleaseSku();
}
