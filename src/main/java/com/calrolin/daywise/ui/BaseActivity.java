/*
 * Base activity that loads the shared preferences store on create and tracks starts and stops in
 * static counters shared by all subclasses, to detect when the app as a whole enters the
 * foreground or background.
 */
package com.calrolin.daywise.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;

import org.json.JSONObject;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {

  private static int startedCount;
  private static int stoppedCount;
  protected boolean inBackground;

  public AppPreferences preferences;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    preferences = AppController.getSettingsStore();
  }

  @Override public void onStart() {
    super.onStart();
    // Equal counts before the increment mean no activity was started, so this start brings the app
    // to the foreground.
    if (startedCount == stoppedCount) {
      Timber.d("App state : foreground");
      AnalyticsLogger.logEvent("app foreground", new JSONObject());
    }
    inBackground = false;
    startedCount++;
  }

  @Override public void onStop() {
    stoppedCount++;
    // Equal counts after a stop mean no activity is still started; queued events are uploaded
    // before the background event is logged.
    inBackground = startedCount == stoppedCount;
    if (inBackground) {
      Timber.d("App state : background");
      AnalyticsLogger.uploadEvents();
      AnalyticsLogger.logEvent("app background", new JSONObject());
    }
    super.onStop();
  }
}
