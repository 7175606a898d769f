/*
 * Binds views from the inflated inbox layout into a GroupInboxFragment's fields and attaches a
 * debounced click handler to the floating action button. On each tap, the handler does one of
 * three things. It shows a toast when the subscription is inactive, a resume confirmation dialog
 * when batching is paused, or otherwise a dialog of pause options. The buttons in each dialog
 * forward to methods on the fragment. unbind() may run only once: it nulls the fields and detaches
 * the button listener through the stored viewFab reference.
 */
package com.calrolin.daywise.ui.inbox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.wang.avi.AVLoadingIndicatorView;

import app.shared.common.analytics.Analytics;
import app.core.main.billing.data.subscription.SubscriptionManager;
import app.core.main.settings.BatchSettings;
import app.core.main.ui.helpers.CommonUtils;
import app.core.main.util.TimeUtils;

import java.util.Calendar;
import java.util.Locale;

import logging.core.Logger;

/**
 * Fills the fragment's view fields from the inflated layout and wires the pause/resume button.
 * unbind() clears those fields and the button's click listener again.
 */
public class GroupInboxFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() call is detected and rejected.
   */
  private GroupInboxFragment target;

  /**
   * Kept only so unbind() can remove the click listener it set on this same view.
   */
  private View viewFab;

  /**
   * Each required lookup throws if its id is missing from source, and the typed lookups also throw
   * if the view has the wrong class; the quoted descriptions appear in those error messages.
   */
  public GroupInboxFragment_ViewBinding(final GroupInboxFragment target, View source) {
    this.target = target;
    target.recyclerView =
        Utils.findRequiredViewAsType(
            source, R.id.recyclerView_group, "field 'recyclerView'", RecyclerView.class);
    target.textViewDeleteAllCongrats =
        Utils.findRequiredViewAsType(
            source,
            R.id.textview_congrats,
            "field 'textViewDeleteAllCongrats'",
            DaywiseTextView.class);
    // The view is fetched untyped once, so the same reference can be cast into pauseButton, given
    // the listener and stored in viewFab.
    View view;
    view =
        Utils.findRequiredView(
            source, R.id.fab, "field 'pauseButton' and method 'onPauseResumeButtonClicked'");
    viewFab = view;
    target.pauseButton =
        Utils.castView(view, R.id.fab, "field 'pauseButton'", FloatingActionButton.class);
    // The debouncing listener drops rapid repeat taps, so a double tap does not stack two dialogs.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            Logger.root.debug("Pause button clicked");
            // The subscription check comes first, so a user without an active subscription gets
            // only the toast, whether or not batching is paused.
            if (!SubscriptionManager.isSubscriptionActive()) {
              Toast.makeText(target.l(), R.string.your_free_trial_has_ended, Toast.LENGTH_LONG)
                  .show();
            } else if (CommonUtils.isBatchingPaused()) {
              Analytics.logEvent("resume tapped", null);
              AlertDialog dialog = new AlertDialog.Builder(target.context).create();
              String title;
              String message;
              // On a weekend with weekend batching off, the dialog asks to enable weekend batching
              // instead of showing a paused-until time.
              if (CommonUtils.isWeekend() && !CommonUtils.isWeekendBatchingEnabled()) {
                title = target.getString(R.string.turn_on_batching_during_weekends);
                message = target.getString(R.string.batching_is_currently_paused_during_weekends);
              } else {
                title = target.getString(R.string.resume_batching);
                Calendar now = Calendar.getInstance();
                Calendar pausedUntil = Calendar.getInstance();
                // Stored pause end in epoch milliseconds; it is used both for the day comparison
                // and for the displayed time.
                long pausedUntilMillis = target.pauseManager.getPausedUntil();
                pausedUntil.setTimeInMillis(pausedUntilMillis);
                // Compares only the day of month. For example, a pause ending at 08:00 on the next
                // day shows "08:00, Tomorrow" (time formatted by TimeUtils), while one ending
                // today shows the time alone.
                message =
                    target.getString(
                        R.string.batching_is_currently_pause_till,
                        now.get(Calendar.DAY_OF_MONTH) == pausedUntil.get(Calendar.DAY_OF_MONTH)
                            ? TimeUtils.formatTime(pausedUntilMillis)
                            : TimeUtils.formatTime(pausedUntilMillis) + ", Tomorrow");
              }
              // The string resource is parsed as HTML, so markup in the translated message is
              // rendered as styling.
              dialog.setMessage(Html.fromHtml(message));
              dialog.setTitle(title);
              // Both button lambdas capture the dialog, so the fragment callbacks receive it along
              // with the DialogInterface and the button id.
              dialog.setButton(
                  DialogInterface.BUTTON_POSITIVE,
                  target.getString(R.string.yes),
                  (dialogInterface, which) ->
                      target.onResumeConfirmed(dialog, dialogInterface, which));
              dialog.setButton(
                  DialogInterface.BUTTON_NEGATIVE,
                  target.getString(R.string.cancel),
                  (dialogInterface, which) ->
                      GroupInboxFragment.onResumeCancelled(dialog, dialogInterface, which));
              dialog.show();
            } else {
              // The pause path builds a custom view with four radio options and a weekend
              // checkbox.
              Analytics.logEvent("pause tapped", null);
              View dialogView =
                  LayoutInflater.from(target.l()).inflate(R.layout.dialog_pause_batching, null);
              AlertDialog dialog = new AlertDialog.Builder(target.l()).create();
              Calendar calendar = Calendar.getInstance();
              Resources resources = AppController.instance.getResources();
              // The calendar is advanced cumulatively: +1 h, then +1 h, then +2 h. At 10:00 the
              // options read 1 hour till 11:00, 2 hours till 12:00 and 4 hours till 14:00.
              calendar.add(Calendar.HOUR, 1);
              String firstOptionTime = TimeUtils.formatTime(calendar.getTimeInMillis());
              ((RadioButton) dialogView.findViewById(R.id.radioButton_pauseOption1))
                  .setText(
                      resources.getQuantityString(
                          R.plurals.for_x_hour_till_y, 1, 1, firstOptionTime));
              calendar.add(Calendar.HOUR, 1);
              String secondOptionTime = TimeUtils.formatTime(calendar.getTimeInMillis());
              ((RadioButton) dialogView.findViewById(R.id.radioButton_pauseOption2))
                  .setText(
                      resources.getQuantityString(
                          R.plurals.for_x_hour_till_y, 2, 2, secondOptionTime));
              calendar.add(Calendar.HOUR, 2);
              String thirdOptionTime = TimeUtils.formatTime(calendar.getTimeInMillis());
              ((RadioButton) dialogView.findViewById(R.id.radioButton_pauseOption3))
                  .setText(
                      resources.getQuantityString(
                          R.plurals.for_x_hour_till_y, 4, 4, thirdOptionTime));
              RadioButton tillOption = dialogView.findViewById(R.id.radioButton_pauseOption4);
              // Splits the minute of day into hours and minutes. For example, 1290 becomes 21 and
              // 30, which gives the next upcoming 21:30.
              int minuteOfDay = BatchSettings.getNextBatchMinuteOfDay();
              Calendar resumeTime =
                  CommonUtils.getUpcomingTime(minuteOfDay / 60, minuteOfDay % 60, 0);
              Calendar today = Calendar.getInstance();
              // When the resume time falls on a different day of the year than today, the
              // localized "tomorrow" string is appended after the time.
              if (resumeTime.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                tillOption.setText(
                    resources.getString(
                        R.string.till_x, TimeUtils.formatTime(resumeTime.getTimeInMillis())));
              } else {
                tillOption.setText(
                    String.format(
                        Locale.US,
                        "%s, %s",
                        resources.getString(
                            R.string.till_x, TimeUtils.formatTime(resumeTime.getTimeInMillis())),
                        resources.getString(R.string.tomorrow)));
              }
              ((CheckBox) dialogView.findViewById(R.id.weekend_batch_checkbox))
                  .setChecked(!CommonUtils.isWeekendBatchingEnabled());
              // group and box are passed to onStartPauseClicked, which receives the selected
              // option and the checkbox state along with the dialog to dismiss.
              RadioGroup group = dialogView.findViewById(R.id.radioGroup_pauseOptions);
              CheckBox box = dialogView.findViewById(R.id.weekend_batch_checkbox);
              dialogView
                  .findViewById(R.id.button_startPause)
                  .setOnClickListener(
                      buttonView -> target.onStartPauseClicked(group, box, dialog, buttonView));
              dialogView
                  .findViewById(R.id.button_cancelDialog)
                  .setOnClickListener(
                      buttonView -> GroupInboxFragment.onCancelPauseClicked(dialog, buttonView));
              // The custom view is attached only after all its texts and listeners are set, and
              // then the dialog is shown.
              dialog.setView(dialogView);
              dialog.show();
            }
          }
        });
    // Remaining lookups fill the empty-state, loading and animation views.
    target.imageViewEmptyState =
        Utils.findRequiredViewAsType(
            source, R.id.imageView_emptyState, "field 'imageViewEmptyState'", ImageView.class);
    // The title view is only looked up; it is not assigned to the fragment.
    Utils.findRequiredViewAsType(
        source,
        R.id.textView_emptyStateTitle,
        "field 'textViewEmptyStateTitle'",
        DaywiseTextView.class);
    target.textViewEmptyStateText =
        Utils.findRequiredViewAsType(
            source,
            R.id.textView_emptyStateText,
            "field 'textViewEmptyStateText'",
            DaywiseTextView.class);
    target.lottieAnimationView =
        Utils.findRequiredViewAsType(
            source, R.id.animation_view, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.avLoadingIndicatorView =
        Utils.findRequiredViewAsType(
            source,
            R.id.loadingIndicator,
            "field 'avLoadingIndicatorView'",
            AVLoadingIndicatorView.class);
    target.emptyStateLayout =
        Utils.findRequiredViewAsType(
            source, R.id.layout_emptyState, "field 'emptyStateLayout'", RelativeLayout.class);
    target.preBatchEmptyState =
        Utils.findRequiredViewAsType(
            source,
            R.id.layout_preBatchEmptyState,
            "field 'preBatchEmptyState'",
            ConstraintLayout.class);
  }

  /**
   * Clears the bound fields and the click listener so no views are kept after unbinding.
   */
  @Override
  public void unbind() {
    // Copies the target, then clears the field before nulling views, so a repeated call hits the
    // IllegalStateException.
    GroupInboxFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.textViewDeleteAllCongrats = null;
    target.pauseButton = null;
    target.imageViewEmptyState = null;
    target.textViewEmptyStateText = null;
    target.lottieAnimationView = null;
    target.avLoadingIndicatorView = null;
    target.emptyStateLayout = null;
    target.preBatchEmptyState = null;

    // Removes the handler so the button no longer holds a reference to the fragment through the
    // anonymous listener.
    viewFab.setOnClickListener(null);
    viewFab = null;
  }
}
