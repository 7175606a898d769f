/*
 * Counts down to the end of a batching pause every second while the fragment is resumed, updating
 * the timer text, progress bar and adapter status row. On finish it clears the running flag and
 * asks the presenter to load through onDismiss.
 */
package com.calrolin.daywise.ui.home;

import android.os.CountDownTimer;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.batchbox.NotificationDetailContract;
import com.calrolin.daywise.utils.DateUtils;

import java.util.Calendar;

final class PauseCountDownTimer extends CountDownTimer {
    final GroupInboxFragment fragment;
    final int icon;
    final String timeLabel;
    final long totalMillis;

    /**
     * millisInFuture sets how long the countdown runs; totalMillis is passed only to the adapter's
     * status row.
     */
    PauseCountDownTimer(GroupInboxFragment fragment, long millisInFuture, int icon, String timeLabel, long totalMillis) {
        super(millisInFuture, 1000L);
        this.fragment = fragment;
        this.icon = icon;
        this.timeLabel = timeLabel;
        this.totalMillis = totalMillis;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (!fragment.isResumed()) {
            return;
        }
        fragment.isTimerRunning = true;
        int visibleIndex = ((LinearLayoutManager) fragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // Updates the status row only when the first visible position is from 0 to 5; -1, returned
        // when nothing is visible, is excluded.
        if (visibleIndex <= 5 && visibleIndex >= 0) {
            fragment.adapter.setBatchStatus(icon, fragment.getString(R.string.batching_resumes_at, timeLabel), totalMillis, millisUntilFinished);
        }
        fragment.textViewEmptyStateTimer.setText(DateUtils.formatHoursMinutesSeconds(millisUntilFinished));
        fragment.circularProgressBar.setProgress(millisUntilFinished);
    }

    /**
     * Unlike the next-batch timer, it sets no first-batch preference when it finishes.
     */
    @Override
    public final void onFinish() {
        fragment.isTimerRunning = false;
        NotificationDetailContract.Listener presenter = fragment.presenter;
        Calendar.getInstance().getTimeInMillis();
        presenter.onDismiss();
    }
}
