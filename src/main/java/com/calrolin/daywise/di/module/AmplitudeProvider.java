/*
 * Factory that enables a new device id per install on the shared Amplitude instance, initializes
 * it with the module's context and returns it.
 */
package com.calrolin.daywise.di.module;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmplitudeProvider implements Factory<AmplitudeClient> {
  private final ContextModule contextModule;

  public AmplitudeProvider(ContextModule contextModule) {
    this.contextModule = contextModule;
  }

  @Override
  public AmplitudeClient get() {
    // Configured before initialize so the setting is in place when initialize sets the client up.
    Amplitude.getInstance().enableNewDeviceIdPerInstall(true);
    return Preconditions.checkNotNull(
        Amplitude.getInstance().initialize(contextModule.context, "YOUR_AMPLITUDE_API_KEY"),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
