/*
 * Lets the user set four daily batch times, each held as minutes after midnight and shown on its
 * own card; tapping a card opens a time picker. Each pick is written to preferences and passed to
 * BatchAlarmScheduler at once. The second, third and fourth picks must be at least 60 minutes from
 * the batch before them; otherwise they are moved to one hour after it and a warning toast
 * appears. The confirm button rewrites all four values, seeds the day-stats log on first run,
 * schedules jobs and opens the next screen, which depends on the first-run flag and a stored
 * bookmark number.
 */
package com.calrolin.daywise.ui.workhours;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchAlarmScheduler;
import com.calrolin.daywise.R;
import com.calrolin.daywise.jobs.JobScheduling;
import com.calrolin.daywise.ui.ShowingEffortActivity;
import com.calrolin.daywise.ui.ToolbarActivity;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.ui.home.HomeActivity;
import com.calrolin.daywise.ui.settings.SettingsActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DateUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BatchTimingsActivity extends ToolbarActivity {
    /**
     * The picker opened most recently; each card tap replaces it.
     */
    TimePickerDialog timePicker;
    /**
     * Set by any pick. It is read only in onPause and cleared there once the event has been sent
     * outside first-run setup.
     */
    boolean timeChanged;
    @BindView(R.id.batchtimingcard_workhours_1)
    View batchCard1;
    @BindView(R.id.batchtimingcard_workhours_2)
    View batchCard2;
    @BindView(R.id.batchtimingcard_workhours_3)
    View batchCard3;
    @BindView(R.id.batchtimingcard_workhours_4)
    View batchCard4;
    @BindView(R.id.button_workhours_confirm)
    Button confirmWorkHours;
    @BindView(R.id.constraintLayout_batchTimings_continueLayout)
    ConstraintLayout continueLayout;
    // Batch times in minutes after midnight
    int firstBatchMinutes;
    /**
     * Read in onCreate and changed only by the pick callbacks; each later batch is checked against
     * the one before it.
     */
    int secondBatchMinutes;
    int thirdBatchMinutes;
    int fourthBatchMinutes;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up button goes through onBackPressed, so the alarm status job is scheduled
        // on this path too.
        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("In onPause");
        // saveBatchTimes only sends an analytics event with the four times, because each pick has
        // already stored its value. During first-run setup the flag stays set, since
        // "is_first_time" counts as true when the key is missing.
        if (this.timeChanged && !this.preferences.getBoolean("is_first_time", true)) {
            saveBatchTimes();
            this.timeChanged = false;
        }
    }

    @Override
    public void onBackPressed() {
        Timber.d("In on back pressed");
        // Scheduled on every back press, before the activity goes away.
        JobScheduling.scheduleAlarmStatusCheckJob();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_batch_timings);
        // Must run before any batchCard, button or layout field is used, because it fills them.
        ButterKnife.bind(this);
        this.timeChanged = false;
        showTitleWithBack(R.string.batch_schedule);
        AnalyticsLogger.logEvent("screen loaded", AnalyticsLogger.screenProperties("batch timings"));
        // All four cards use the same child IDs, so the icon, type, benefit and time views are
        // looked up inside each card rather than in the activity.
        ImageView imageView = (ImageView) this.batchCard1.findViewById(R.id.imageview_batchtimingicon);
        ImageView imageView2 = (ImageView) this.batchCard2.findViewById(R.id.imageview_batchtimingicon);
        ImageView imageView3 = (ImageView) this.batchCard3.findViewById(R.id.imageview_batchtimingicon);
        ImageView imageView4 = (ImageView) this.batchCard4.findViewById(R.id.imageview_batchtimingicon);
        DaywiseTextView batchType1 = (DaywiseTextView) this.batchCard1.findViewById(R.id.textview_batchtimingtype);
        DaywiseTextView batchType2 = (DaywiseTextView) this.batchCard2.findViewById(R.id.textview_batchtimingtype);
        DaywiseTextView batchType3 = (DaywiseTextView) this.batchCard3.findViewById(R.id.textview_batchtimingtype);
        DaywiseTextView batchType4 = (DaywiseTextView) this.batchCard4.findViewById(R.id.textview_batchtimingtype);
        DaywiseTextView firstBatchBenefit = (DaywiseTextView) this.batchCard1.findViewById(R.id.textview_batchtiming_benefit);
        DaywiseTextView secondBatchBenefit = (DaywiseTextView) this.batchCard2.findViewById(R.id.textview_batchtiming_benefit);
        DaywiseTextView thirdBatchBenefit = (DaywiseTextView) this.batchCard3.findViewById(R.id.textview_batchtiming_benefit);
        DaywiseTextView fourthBatchBenefit = (DaywiseTextView) this.batchCard4.findViewById(R.id.textview_batchtiming_benefit);
        DaywiseTextView firstBatchTime = (DaywiseTextView) this.batchCard1.findViewById(R.id.textview_batchtiming_time);
        DaywiseTextView secondBatchTime = (DaywiseTextView) this.batchCard2.findViewById(R.id.textview_batchtiming_time);
        DaywiseTextView thirdBatchTime = (DaywiseTextView) this.batchCard3.findViewById(R.id.textview_batchtiming_time);
        DaywiseTextView fourthBatchTime = (DaywiseTextView) this.batchCard4.findViewById(R.id.textview_batchtiming_time);
        // One icon per card, in card order.
        Glide.with(this).load(R.drawable.batch_sunrise).into(imageView);
        Glide.with(this).load(R.drawable.batch_sun).into(imageView2);
        Glide.with(this).load(R.drawable.batch_sunset).into(imageView3);
        Glide.with(this).load(R.drawable.batch_moon).into(imageView4);
        // The continue bar shows only during first-time setup.
        if (this.preferences.getBoolean("is_first_time", true)) {
            this.continueLayout.setVisibility(View.VISIBLE);
        } else {
            this.continueLayout.setVisibility(View.GONE);
        }
        // Labels and benefit texts are fixed; only the time text changes after a pick.
        batchType1.setText(R.string.morning_batch);
        batchType2.setText(R.string.lunch_batch);
        batchType3.setText(R.string.work_day_batch);
        batchType4.setText(R.string.bedtime_batch);
        firstBatchBenefit.setText(R.string.notifications_from_last_night);
        secondBatchBenefit.setText(R.string.notifications_from_morning);
        thirdBatchBenefit.setText(R.string.notifications_during_the_day);
        fourthBatchBenefit.setText(R.string.notifications_from_evening);
        // Every later use treats these values as minutes after midnight: the picker setup takes
        // the hour by dividing by 60 and the minute as the remainder.
        this.firstBatchMinutes = AppController.getSettingsStore().getFirstBatchHour();
        this.secondBatchMinutes = AppController.getSettingsStore().getSecondBatchHour();
        this.thirdBatchMinutes = AppController.getSettingsStore().getThirdBatchHour();
        this.fourthBatchMinutes = AppController.getSettingsStore().getFourthBatchHour();
        firstBatchTime.setText(DateUtils.formatMinuteOfDay(this.firstBatchMinutes));
        secondBatchTime.setText(DateUtils.formatMinuteOfDay(this.secondBatchMinutes));
        thirdBatchTime.setText(DateUtils.formatMinuteOfDay(this.thirdBatchMinutes));
        fourthBatchTime.setText(DateUtils.formatMinuteOfDay(this.fourthBatchMinutes));
        // Each listener captures its own card's time view, so the matching callback updates that
        // text.
        this.batchCard1.setOnClickListener(view -> showFirstPicker(firstBatchTime, view));
        this.batchCard2.setOnClickListener(view -> showSecondPicker(secondBatchTime, view));
        this.batchCard3.setOnClickListener(view -> showThirdPicker(thirdBatchTime, view));
        this.batchCard4.setOnClickListener(view -> showFourthPicker(fourthBatchTime, view));
        this.confirmWorkHours.setOnClickListener(view -> onConfirmClicked(view));
    }

    private void showFirstPicker(DaywiseTextView firstBatchTime, View view) {
        // The picker opens at the current value split into hour and minute, so 450 opens at 7 and
        // 30. The false argument selects 12-hour mode.
        this.timePicker = TimePickerDialog.newInstance((picker, hour, minute, second) -> onFirstBatchTimeSet(firstBatchTime, picker, hour, minute, second), this.firstBatchMinutes / 60, this.firstBatchMinutes % 60, false);
        // The dialog closes when the activity pauses.
        this.timePicker.dismissOnPause(true);
        this.timePicker.setAccentColor(getResources().getColor(R.color.colorPrimary));
        this.timePicker.show(getSupportFragmentManager(), "tag");
    }

    private void onFirstBatchTimeSet(DaywiseTextView firstBatchTime, TimePickerDialog timePicker, int hour, int minute, int second) {
        // The first batch has no spacing check, so any time is accepted; for example 7:45 gives
        // 465.
        this.timeChanged = true;
        this.firstBatchMinutes = (hour * 60) + minute;
        this.preferences.putInt("first_batch_hour", this.firstBatchMinutes);
        BatchAlarmScheduler.scheduleBatch(AppController.getAppContext(), this.firstBatchMinutes, "first");
        firstBatchTime.setText(DateUtils.formatMinuteOfDay(this.firstBatchMinutes));
        // Only the hour is logged; the minutes are dropped.
        logBatchEdited(1, hour);
    }

    private void showSecondPicker(DaywiseTextView secondBatchTime, View view) {
        this.timePicker = TimePickerDialog.newInstance((picker, hour, minute, second) -> onSecondBatchTimeSet(secondBatchTime, picker, hour, minute, second), this.secondBatchMinutes / 60, this.secondBatchMinutes % 60, false);
        this.timePicker.dismissOnPause(true);
        this.timePicker.setAccentColor(getResources().getColor(R.color.colorPrimary));
        this.timePicker.show(getSupportFragmentManager(), "tag");
    }

    private void onSecondBatchTimeSet(DaywiseTextView secondBatchTime, TimePickerDialog timePicker, int hour, int minute, int second) {
        // newSecondBatch is compared only with the first batch, not with the third.
        this.timeChanged = true;
        int newSecondBatch = (hour * 60) + minute;
        if (isOverHourApart(newSecondBatch, this.firstBatchMinutes)) {
            this.secondBatchMinutes = newSecondBatch;
            this.preferences.putInt("second_batch_hour", this.secondBatchMinutes);
            BatchAlarmScheduler.scheduleBatch(AppController.getAppContext(), this.secondBatchMinutes, "second");
            secondBatchTime.setText(DateUtils.formatMinuteOfDay(this.secondBatchMinutes));
            logBatchEdited(2, hour);
            return;
        }
        // Too close to the previous batch: move it one hour after the previous one
        showBatchWarning();
        // These three steps add 60 minutes and wrap at midnight. With the first batch at 1410
        // (23:30): 24 * 60 + 30 = 1470, and 1470 % 1440 = 30 (00:30).
        this.secondBatchMinutes = ((this.firstBatchMinutes / 60) + 1) * 60;
        this.secondBatchMinutes += this.firstBatchMinutes % 60;
        this.secondBatchMinutes %= 24 * 60;
        this.preferences.putInt("second_batch_hour", this.secondBatchMinutes);
        BatchAlarmScheduler.scheduleBatch(AppController.getAppContext(), this.secondBatchMinutes, "second");
        secondBatchTime.setText(DateUtils.formatMinuteOfDay(this.secondBatchMinutes));
        // Logs the hour that was picked, not the adjusted time.
        logBatchEdited(2, hour);
    }

    private void showThirdPicker(DaywiseTextView thirdBatchTime, View view) {
        this.timePicker = TimePickerDialog.newInstance((picker, hour, minute, second) -> onThirdBatchTimeSet(thirdBatchTime, picker, hour, minute, second), this.thirdBatchMinutes / 60, this.thirdBatchMinutes % 60, false);
        this.timePicker.dismissOnPause(true);
        this.timePicker.setAccentColor(getResources().getColor(R.color.colorPrimary));
        this.timePicker.show(getSupportFragmentManager(), "tag");
    }

    private void onThirdBatchTimeSet(DaywiseTextView thirdBatchTime, TimePickerDialog timePicker, int hour, int minute, int second) {
        this.timeChanged = true;
        int newThirdBatch = (hour * 60) + minute;
        // Same rule as for the second batch, checked against the current second batch time.
        if (isOverHourApart(newThirdBatch, this.secondBatchMinutes)) {
            this.thirdBatchMinutes = newThirdBatch;
            this.preferences.putInt("third_batch_hour", this.thirdBatchMinutes);
            BatchAlarmScheduler.scheduleBatch(AppController.getAppContext(), this.thirdBatchMinutes, "third");
            thirdBatchTime.setText(DateUtils.formatMinuteOfDay(this.thirdBatchMinutes));
            logBatchEdited(3, hour);
            return;
        }
        showBatchWarning();
        // Example: a second batch at 720 (12:00) moves the third to 780 (13:00).
        this.thirdBatchMinutes = ((this.secondBatchMinutes / 60) + 1) * 60;
        this.thirdBatchMinutes += this.secondBatchMinutes % 60;
        this.thirdBatchMinutes %= 24 * 60;
        this.preferences.putInt("third_batch_hour", this.thirdBatchMinutes);
        BatchAlarmScheduler.scheduleBatch(AppController.getAppContext(), this.thirdBatchMinutes, "third");
        thirdBatchTime.setText(DateUtils.formatMinuteOfDay(this.thirdBatchMinutes));
        logBatchEdited(3, hour);
    }

    private void showFourthPicker(DaywiseTextView fourthBatchTime, View view) {
        this.timePicker = TimePickerDialog.newInstance((picker, hour, minute, second) -> onFourthBatchTimeSet(fourthBatchTime, picker, hour, minute, second), this.fourthBatchMinutes / 60, this.fourthBatchMinutes % 60, false);
        this.timePicker.dismissOnPause(true);
        this.timePicker.setAccentColor(getResources().getColor(R.color.colorPrimary));
        this.timePicker.show(getSupportFragmentManager(), "tag");
    }

    private void onFourthBatchTimeSet(DaywiseTextView fourthBatchTime, TimePickerDialog timePicker, int hour, int minute, int second) {
        this.timeChanged = true;
        int newFourthBatch = (hour * 60) + minute;
        // Checked only against the third batch.
        if (isOverHourApart(newFourthBatch, this.thirdBatchMinutes)) {
            this.fourthBatchMinutes = newFourthBatch;
            this.preferences.putInt("fourth_batch_hour", this.fourthBatchMinutes);
            BatchAlarmScheduler.scheduleBatch(AppController.getAppContext(), this.fourthBatchMinutes, "fourth");
            fourthBatchTime.setText(DateUtils.formatMinuteOfDay(this.fourthBatchMinutes));
            logBatchEdited(4, hour);
            return;
        }
        showBatchWarning();
        // Example: a third batch at 1380 (23:00) gives (23 + 1) * 60 + 0 = 1440, which wraps to 0
        // (00:00).
        this.fourthBatchMinutes = ((this.thirdBatchMinutes / 60) + 1) * 60;
        this.fourthBatchMinutes += this.thirdBatchMinutes % 60;
        this.fourthBatchMinutes %= 24 * 60;
        this.preferences.putInt("fourth_batch_hour", this.fourthBatchMinutes);
        BatchAlarmScheduler.scheduleBatch(AppController.getAppContext(), this.fourthBatchMinutes, "fourth");
        fourthBatchTime.setText(DateUtils.formatMinuteOfDay(this.fourthBatchMinutes));
        logBatchEdited(4, hour);
    }

    private void onConfirmClicked(View view) {
        // The analytics event goes out first. All four values are then written again, so the keys
        // hold what the cards show even when no picker was used.
        saveBatchTimes();
        this.preferences.putInt("first_batch_hour", this.firstBatchMinutes);
        this.preferences.putInt("second_batch_hour", this.secondBatchMinutes);
        this.preferences.putInt("third_batch_hour", this.thirdBatchMinutes);
        this.preferences.putInt("fourth_batch_hour", this.fourthBatchMinutes);
        // First run only: the day-stats log is seeded at the first batch hour, with the minutes
        // dropped. Example: first batch 450 at 06:00 now gives 6 < 7, so the seed is yesterday
        // at 07:00. At 09:00 now it is today at 07:00.
        if (this.preferences.getBoolean("is_first_time", true)) {
            Calendar logLastEntry = Calendar.getInstance();
            logLastEntry.set(Calendar.HOUR_OF_DAY, this.firstBatchMinutes / 60);
            logLastEntry.set(Calendar.MINUTE, 0);
            logLastEntry.set(Calendar.SECOND, 0);
            logLastEntry.set(Calendar.MILLISECOND, 0);
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < this.firstBatchMinutes / 60) {
                logLastEntry.add(Calendar.DAY_OF_YEAR, -1);
            }
            Timber.d("Logging time %s", DateUtils.formatMessageTime(logLastEntry.getTimeInMillis()));
            this.preferences.putLong("work_day_stats_last_logged_timestamp", logLastEntry.getTimeInMillis());
            JobScheduling.scheduleLogDayStatsJob();
        }
        // Runs on every confirm, first run or not.
        JobScheduling.scheduleAlarmStatusCheckJob();
        if (this.preferences.getBoolean("is_first_time", true)) {
            // A value above 4 goes straight to settings. Otherwise the value is set to 4 and the
            // flow continues to ShowingEffortActivity.
            // Only the HomeActivity path below also calls finish().
            if (this.preferences.getInt("bookmark_no", 0) > 4) {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.setAction("from_work_hours_setting");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }
            this.preferences.putInt("bookmark_no", 4);
            Intent intent2 = new Intent(this, ShowingEffortActivity.class);
            intent2.setAction("from_work_hours_setting");
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
            return;
        }
        // After setup, confirm returns to HomeActivity, clears the activities above it and
        // finishes this screen.
        Intent intent3 = new Intent(this, HomeActivity.class);
        intent3.setAction("from_work_hours_setting");
        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent3);
        finish();
    }

    private void saveBatchTimes() {
        // The properties are the formatted times. A JSONException is reported to Crashlytics, and
        // the event is still sent with whatever keys were added.
        JSONObject properties = new JSONObject();
        try {
            properties.put("first batch hour", DateUtils.formatMinuteOfDay(this.firstBatchMinutes));
            properties.put("second batch hour", DateUtils.formatMinuteOfDay(this.secondBatchMinutes));
            properties.put("third batch hour", DateUtils.formatMinuteOfDay(this.thirdBatchMinutes));
            properties.put("fourth batch hour", DateUtils.formatMinuteOfDay(this.fourthBatchMinutes));
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        AnalyticsLogger.logEvent("batch timings saved", properties);
    }

    private static boolean isOverHourApart(int m1, int m2) {
        // Uses the plain difference with no wrap at midnight: 1410 and 10 differ by 1400 and pass,
        // and a gap of exactly 60 also passes.
        return Math.abs(m1 - m2) >= 60;
    }

    private void showBatchWarning() {
        // Shown when a pick is moved because it is under an hour from the previous batch.
        Toast.makeText(this, getString(R.string.batch_time_warning), Toast.LENGTH_LONG).show();
    }

    private static void logBatchEdited(int batchNumber, int hour) {
        // Example: batch 3 picked at 14:20 is logged as batch number 3 with "14:00".
        JSONObject properties = new JSONObject();
        try {
            properties.put("batch number", batchNumber);
            properties.put("batch time", hour + ":00");
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        AnalyticsLogger.logEvent("batch time edited", properties);
    }
}
