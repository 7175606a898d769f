/*
 * Factory for the app's private preferences file named "SP-Daywise", opened through the module's
 * context.
 */
package com.calrolin.daywise.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesProvider implements Factory<SharedPreferences> {
  private final ContextModule contextModule;

  public SharedPreferencesProvider(ContextModule contextModule) {
    this.contextModule = contextModule;
  }

  @Override
  public SharedPreferences get() {
    // Android returns the same SharedPreferences object for a given name within a process, so
    // repeated calls see one shared store.
    return Preconditions.checkNotNull(contextModule.context.getSharedPreferences("SP-Daywise", Context.MODE_PRIVATE),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
