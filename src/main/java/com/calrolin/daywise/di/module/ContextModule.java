package com.calrolin.daywise.di.module;

import android.content.Context;

/**
 * Holds the application context used by the context based providers.
 */
public class ContextModule {

  final Context context;

  /**
   * Stored unchanged; the context providers read it on their first get().
   */
  public ContextModule(Context context) {
    this.context = context;
  }

}
