/*
 * Immutable holder whose package-private context is fixed at construction.
 */
package com.calrolin.daywise.di.module;

import android.content.Context;

/**
 * Holds the application context.
 */
public final class AppContextModule {

  final Context context;

  public AppContextModule(Context context) {
    this.context = context;
  }

}
