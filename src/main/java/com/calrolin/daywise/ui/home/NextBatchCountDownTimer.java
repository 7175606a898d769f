/*
 * Counts down to the next batch, ticking every second while the fragment is resumed. Each tick
 * updates the timer text, the progress bar and, near the top of the list, the adapter's status
 * row. On finish it marks the first batch as created and asks the presenter to load through
 * onDismiss.
 */
package com.calrolin.daywise.ui.home;

import android.os.CountDownTimer;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.batchbox.NotificationDetailContract;
import com.calrolin.daywise.utils.DateUtils;

import java.util.Calendar;

final class NextBatchCountDownTimer extends CountDownTimer {
    final GroupInboxFragment fragment;
    final int icon;
    final String timeLabel;
    final long totalMillis;

    /**
     * millisInFuture sets how long the countdown runs; totalMillis is passed only to the adapter's
     * status row.
     */
    NextBatchCountDownTimer(GroupInboxFragment fragment, long millisInFuture, int icon, String timeLabel, long totalMillis) {
        super(millisInFuture, 1000L);
        this.fragment = fragment;
        this.icon = icon;
        this.timeLabel = timeLabel;
        this.totalMillis = totalMillis;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Ticks while the fragment is not resumed are skipped, so no view is touched off screen.
        if (!fragment.isResumed()) {
            return;
        }
        fragment.isTimerRunning = true;
        // The adapter's status row is updated only while the first visible position is below 5.
        if (((LinearLayoutManager) fragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() < 5) {
            fragment.adapter.setBatchStatus(icon, fragment.getString(R.string.next_batch_arrives_at, timeLabel), totalMillis, millisUntilFinished);
        }
        fragment.textViewEmptyStateTimer.setText(DateUtils.formatHoursMinutesSeconds(millisUntilFinished));
        fragment.circularProgressBar.setProgress(millisUntilFinished);
    }

    /**
     * Runs even if the fragment is paused, so it depends only on the presenter and preferences.
     */
    @Override
    public final void onFinish() {
        fragment.isTimerRunning = false;
        fragment.preferences.putBoolean("is_first_batch_created", true);
        NotificationDetailContract.Listener presenter = fragment.presenter;
        Calendar.getInstance().getTimeInMillis();
        presenter.onDismiss();
    }
}
