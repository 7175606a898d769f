/*
 * Factory that returns the process-wide FirebaseAnalytics instance from getInstance with the
 * module's context, throwing through checkNotNull if it were null.
 */
package com.calrolin.daywise.di.module;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseAnalyticsProvider implements Factory<FirebaseAnalytics> {
  private final ContextModule contextModule;

  public FirebaseAnalyticsProvider(ContextModule contextModule) {
    this.contextModule = contextModule;
  }

  @Override
  public FirebaseAnalytics get() {
    return Preconditions.checkNotNull(FirebaseAnalytics.getInstance(contextModule.context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
