/*
 * Shows a status card for the notification listener plus help cards. Each onResume restarts the
 * check: it hides the access and reboot cards and shows a spinner over a dimmed status area. If
 * ListenerHelper says the listener runs, the status turns active after 2 s. Otherwise the activity
 * enqueues a CheckServiceStatus job and re-checks after 12 s, showing active, or inactive with the
 * two help cards. All delayed work goes through one Handler, which onPause empties.
 */
package com.calrolin.daywise.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.instabug.library.Instabug;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.CheckServiceStatus;
import com.calrolin.daywise.R;
import com.calrolin.daywise.notificationservice.ListenerHelper;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.Constants;
import com.calrolin.daywise.utils.DeviceInfo;
import com.calrolin.daywise.utils.DeviceUtils;

import org.json.JSONObject;

public class TroubleShootActivity extends ToolbarActivity {
  // helpers
  private DaywiseTextView statusText;
  private ImageView statusIcon;
  private ConstraintLayout statusLayout;
  private ProgressBar progressBar;
  /**
   * Created with the activity on its creating thread's looper. Both delayed status updates are
   * posted here, so one removeCallbacksAndMessages in onPause cancels whichever is pending.
   */
  private final Handler handler = new Handler();

  @BindView(R.id.item_statusCard)
  CardView statusCard;

  // cards
  @BindView(R.id.item_improveExperienceForBatteryOptimizedDeviceCard)
  CardView improveExperienceCard;

  @BindView(R.id.item_revokeGrantAccessCard)
  CardView revokeGrantAccessCard;

  @BindView(R.id.item_rebootSuggestion)
  CardView rebootSuggestionCard;

  @BindView(R.id.item_otherFeedback)
  CardView otherFeedbackCard;

  @BindView(R.id.item_turnOffDefaultSoundsCard)
  CardView turnOffDefaultSounds;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_troubleshoot);
    ButterKnife.bind(this);
    showTitleWithBack(R.string.troubleshoot);

    // Status card views
    statusText = statusCard.findViewById(R.id.textView_appStatus);
    // The status card's children are looked up with plain findViewById, not bound. progressBar is
    // used straight away, so the card layout must contain these ids.
    statusIcon = statusCard.findViewById(R.id.imageView_statusIcon);
    statusLayout = statusCard.findViewById(R.id.layout_statusCard);
    progressBar = statusCard.findViewById(R.id.progressBar);
    progressBar.setVisibility(View.GONE);

    // Hide improve experience card if not applicable
    String manufacturer = DeviceInfo.getManufacturer();
    // Makes an exact, case-sensitive match of DeviceInfo.getManufacturer() against four lowercase
    // names; the card text below instead inserts Build.MANUFACTURER as reported.
    boolean applicable = "xiaomi".equals(manufacturer) || "oneplus".equals(manufacturer)
        || "samsung".equals(manufacturer) || "huawei".equals(manufacturer);
    if (applicable) {
      // Update texts to device specific strings
      DaywiseTextView title = improveExperienceCard.findViewById(R.id.textView_improveExperienceTitle);
      title.setText(getString(R.string.daywise_for_brand, Build.MANUFACTURER));
      DaywiseTextView explanation = improveExperienceCard.findViewById(R.id.textView_improveExperienceExplanation);
      explanation.setText(getString(R.string.improve_experience_explanation, Build.MANUFACTURER));
      Button viewInstructions = improveExperienceCard.findViewById(R.id.button_viewInstructions);
      viewInstructions.setOnClickListener(this::onViewInstructionsClicked);
      // Show card
      improveExperienceCard.setVisibility(View.VISIBLE);
    } else {
      improveExperienceCard.setVisibility(View.GONE);
    }

    Button redirectTo = revokeGrantAccessCard.findViewById(R.id.button_redirectToNotificationAccess);
    redirectTo.setOnClickListener(this::onRedirectToAccessClicked);


    Button feedback = otherFeedbackCard.findViewById(R.id.button_sendFeedback);
    feedback.setOnClickListener(TroubleShootActivity::onFeedbackClicked);

    // Always hidden; no code in this class shows it again.
    turnOffDefaultSounds.setVisibility(View.GONE);
  }

  private void onViewInstructionsClicked(View view) {
    AnalyticsLogger.logEvent("button tapped",
        AnalyticsLogger.screenButtonProperties("troubleshoot", "view instructions"));
    Intent instructionActivity = new Intent(TroubleShootActivity.this, WebViewActivity.class);
    instructionActivity.putExtra("url", Constants.helpUrl);
    startActivity(instructionActivity);
  }

  private void onRedirectToAccessClicked(View view) {
    AnalyticsLogger.logEvent("button tapped",
        AnalyticsLogger.screenButtonProperties("troubleshoot", "go to notification access"));
    ListenerHelper.openNotificationSettings(this);
  }

  private static void onFeedbackClicked(View view) {
    AnalyticsLogger.logEvent("button tapped",
        AnalyticsLogger.screenButtonProperties("troubleshoot", "other feedback"));
    // The instance id is attached as a user attribute before the Instabug prompt opens, so the
    // report carries it.
    Instabug.setUserAttribute("Instance id", DeviceUtils.getInstanceId());
    Instabug.show();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Log screen loaded event
    AnalyticsLogger.logEvent("screen loaded",
        AnalyticsLogger.screenProperties("troubleshoot"));
    // Manage cards until current status is received
    revokeGrantAccessCard.setVisibility(View.GONE);
    rebootSuggestionCard.setVisibility(View.GONE);
    // The spinner and alpha 0.4 mark the status as pending; showActiveStatus and
    // refreshServiceStatus each undo both, hiding the spinner and restoring alpha 1.
    progressBar.setVisibility(View.VISIBLE);
    statusLayout.setAlpha(0.4f);

    // When the listener is running, no job is enqueued, and the status turns active after 2000 ms
    // rather than at once.
    if (ListenerHelper.isListenerRunning()) {
      // Current status is true
      revokeGrantAccessCard.setVisibility(View.GONE);
      rebootSuggestionCard.setVisibility(View.GONE);

      // Show status active after 2 seconds
      handler.postDelayed(this::showActiveStatus, 2000);

      // Log Application active event
      AnalyticsLogger.logEvent("service active in troubleshoot", new JSONObject());

    } else {
      // Current status is false, then feedback intent to CheckServiceStatus will be passed
      Intent intent = new Intent(AppController.getAppContext(), CheckServiceStatus.class);
      // The source extra tags this check as coming from troubleshoot; the intent uses the
      // application context, not this activity.
      intent.putExtra("source", "troubleshoot");
      // Log Application inactive event
      AnalyticsLogger.logEvent("service inactive in troubleshoot", new JSONObject());
      // Enqueue failures are reported to Crashlytics and swallowed, so the 12000 ms refresh is
      // still posted and the screen still reaches a final status.
      try {
        CheckServiceStatus.enqueueCheck(AppController.getAppContext(), intent);
      } catch (Exception ex) {
        Crashlytics.logException(ex);
      }

      // Refresh after 12 seconds,
      // if current status is false, then it will be displayed to the user
      handler.postDelayed(this::refreshServiceStatus, 12000);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Removing everything cancels a pending showActiveStatus or refreshServiceStatus, so no UI
    // update runs while paused. Because onResume starts over, leaving before the delay means the
    // check reruns on return.
    handler.removeCallbacksAndMessages(null);
  }

  private void showActiveStatus() {
    // Leaves the access and reboot cards alone; onResume already hid them on this path.
    statusText.setText(R.string.active);
    statusText.setTextColor(getResources().getColor(R.color.green));
    statusIcon.setImageResource(R.drawable.ic_sentiment_satisfied_blue_24dp);
    progressBar.setVisibility(View.GONE);
    statusLayout.setAlpha(1f);
  }

  // Reload current status of the app after waiting for 12 seconds
  private void refreshServiceStatus() {
    // Re-reads the listener state after the wait, so a listener that started while the check ran
    // is shown as active.
    if (ListenerHelper.isListenerRunning()) {
      // Current status is true
      revokeGrantAccessCard.setVisibility(View.GONE);
      rebootSuggestionCard.setVisibility(View.GONE);
      statusText.setText(R.string.active);
      statusText.setTextColor(getResources().getColor(R.color.green));
      statusIcon.setImageResource(R.drawable.ic_sentiment_satisfied_blue_24dp);

    } else {
      // Current status is false
      revokeGrantAccessCard.setVisibility(View.VISIBLE);
      // Both help cards are shown only here, when the listener is still down after 12 s.
      rebootSuggestionCard.setVisibility(View.VISIBLE);
      statusText.setText(R.string.inactive);
      statusText.setTextColor(getResources().getColor(R.color.dark_red));
      statusIcon.setImageResource(R.drawable.ic_sentiment_very_dissatisfied_blue_24dp);
    }
    progressBar.setVisibility(View.GONE);
    statusLayout.setAlpha(1f);
  }
}
