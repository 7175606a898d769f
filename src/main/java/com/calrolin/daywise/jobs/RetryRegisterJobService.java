/*
 * Job service that retries user registration and purchase registration while SubscriptionManager
 * reports a pending registration. Each kind keeps its own attempt counter in preferences, capped
 * at five, and a counter goes up only when an attempt is actually made. The purchase attempt
 * rebuilds an i_2 from the current subscription's original JSON and signature and passes it to
 * SubscriptionSync.registerPurchase. Every path returns false, so the scheduler treats the job as
 * finished when onStartJob returns.
 */
package com.calrolin.daywise.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrolin.daywise.AppController;

import app.main.core.billing.SubscriptionSync;
import app.main.core.data.AppPreferences;
import app.main.core.data.local.subscription.SubscriptionFactory;
import app.main.core.data.local.subscription.SubscriptionManager;
import app.main.core.misc.helpers.Utils;
import app.main.core.network.NetworkUtils;
import f.c.a.a.i_2;

import org.json.JSONException;

public class RetryRegisterJobService extends JobService {
  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    if (SubscriptionManager.hasPendingRegistration()) {
      AppPreferences regApp = AppController.appPreferences;
      int regAttempts = regApp.preferences.getInt("user_reg_retry_count", 0);
      // The counter starts at 0, so attempts run with stored values 0 through 4; after the fifth
      // increment it reads 5 and user registration is no longer tried.
      if (regAttempts < 5) {
        if (!Utils.isUserRegistered() && NetworkUtils.isConnected()) {
          Utils.registerUser(null);
          regApp.preferences.edit().putInt("user_reg_retry_count", ++regAttempts).apply();
        }
      }

      AppPreferences subApp = AppController.appPreferences;
      int subAttempts = subApp.preferences.getInt("sub_reg_retry_count", 0);
      if (subAttempts < 5) {
        if (SubscriptionFactory.getCurrent() != null) {
          i_2 subscription;
          try {
            SubscriptionFactory subFactory = SubscriptionFactory.getCurrent();
            subscription = new i_2(subFactory.originalJson, subFactory.signature);
          } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
          }
          SubscriptionSync.registerPurchase(subscription, null);

          subApp.preferences.edit().putInt("sub_reg_retry_count", ++subAttempts).apply();
        }
      }
    }
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    return false;
  }
}
