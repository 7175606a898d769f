/*
 * Shows the notification-access tutorial layout as soon as the screen is created and logs a
 * screen-loaded analytics event. Tapping anywhere on that layout logs a button event and closes
 * the screen.
 */
package com.calrolin.daywise.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrolin.daywise.R;
import com.calrolin.daywise.utils.AnalyticsLogger;

public class PrimingActivity extends BaseActivity {

  @BindView(R.id.layout_access_tutorial)
  ConstraintLayout accessTutorial;

  Context context;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_priming);
    // Must follow setContentView, since binding looks the tutorial layout up in the content view
    // just set.
    ButterKnife.bind(this);

    // set context
    context = this;

    // Log screen loaded event
    AnalyticsLogger.logEvent("screen loaded",
        AnalyticsLogger.screenProperties("notification access priming"));

    // show popups
    accessTutorial.setVisibility(View.VISIBLE);

    // Popup click listeners
    accessTutorial.setOnClickListener(this::onGotItClicked);
  }

  private void onGotItClicked(View view) {
    // logs
    AnalyticsLogger.logEvent("button tapped",
        AnalyticsLogger.screenButtonProperties("notification access priming", "got it"));
    finish();
  }
}
