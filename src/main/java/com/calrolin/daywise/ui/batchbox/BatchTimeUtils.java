/*
 * Finds batch boundary timestamps by walking a Calendar back from now, one minute at a time, until
 * its minute of day matches a configured batch time, then zeroing seconds and milliseconds. Batch
 * times are minutes of day read from the settings store, and previousMinute wraps the walk across
 * midnight.
 */
package com.calrolin.daywise.ui.batchbox;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.utils.AppPreferences;

import java.util.Calendar;

import timber.log.Timber;

public final class BatchTimeUtils {

    /**
     * Returns the most recent moment at or before now whose minute is the fourth batch. Example:
     * with the fourth batch at 1260 and now 09:30, it walks back to 21:00 yesterday; at exactly
     * 21:00 today it returns now with seconds cleared.
     */
    static long getCurrentBatchStart() {
        Calendar cal = Calendar.getInstance();
        int fourthBatch = AppController.getSettingsStore().getFourthBatchHour();
        int currentMinute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

        while (currentMinute != fourthBatch) {
            currentMinute = previousMinute(currentMinute);
            cal.add(Calendar.MINUTE,-1);
        }

        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);

        return cal.getTimeInMillis();
    }

    /**
     * While paused, returns the resume time. Otherwise returns the most recent batch minute, or
     * the resume time when that is later.
     */
    public static long getLatestBatchTimestamp() {
        AppPreferences sharedPrefs = AppController.getSettingsStore();
        Calendar cal = Calendar.getInstance();
        long resumeTimestamp = sharedPrefs.getLong("resume_batching_timestamp");
        long timestamp = 0;

        if (sharedPrefs.getBoolean("pause_batching_on", false)) {
            timestamp = resumeTimestamp;
        } else {
            timestamp = getPreviousBatchTimestamp(cal);
            if(resumeTimestamp > timestamp) {
                timestamp = resumeTimestamp;
            }
        }

        return timestamp;
    }

    /**
     * Mutates c in place and returns its time after the walk.
     */
    private static long getPreviousBatchTimestamp(Calendar c) {
        Timber.d("In getPreviousTimestamp");

        int firstBatchTime = AppController.getSettingsStore().getFirstBatchHour();
        int secondBatchTime = AppController.getSettingsStore().getSecondBatchHour();
        int thirdBatchTime = AppController.getSettingsStore().getThirdBatchHour();
        int fourthBatchTime = AppController.getSettingsStore().getFourthBatchHour();
        int currentTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

        while (currentTime != firstBatchTime && currentTime != secondBatchTime
                && currentTime != thirdBatchTime && currentTime != fourthBatchTime) {
            currentTime = previousMinute(currentTime);
            c.add(Calendar.MINUTE,-1);
        }

        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);

        Timber.d("Previous batch timestamp: %d:%d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

        return c.getTimeInMillis();
    }

    /**
     * 0 wraps to 1439 so the walks can cross midnight.
     */
    private static int previousMinute(int minute) { return --minute < 0 ? (1440 -1) : minute; }
}
