/*
 * Keeps the AppController it was built with and, after loading the "keys" native library, exposes
 * a project token through a native method.
 */
package com.calrolin.daywise.di.modules;

import com.calrolin.daywise.AppController;

public class NetModule {
  public final AppController appController;

  public NetModule(AppController appController) {
    this.appController = appController;
  }

  static {
    System.loadLibrary("keys");
  }

  public static native String getAmplitudeProjectTokenRelease();

}
