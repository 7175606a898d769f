/*
 * Checks batch delivery through Robolectric's alarm and notification shadows. BatchAlarmScheduler
 * arms the alarms; fire picks one by receiver class and batchType extra, fires it and drains the
 * main looper, and the test then reads summary notification 200. setUp marks notification access
 * as granted in the settings store before each test. Notifications are inserted directly through
 * the DAO with times relative to the batch hour, so each test decides which rows fall inside a
 * batch window.
 */
package com.calrolin.daywise.batches;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchAlarmScheduler;
import com.calrolin.daywise.broadcastreceivers.BatchAlarmBroadcastReceiver;
import com.calrolin.daywise.broadcastreceivers.ResumeBatchingReceiver;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.home.HomeActivity;
import com.calrolin.daywise.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four batch alarms, the summary notification they post, and pause/resume. */
@RunWith(RobolectricTestRunner.class)
public class BatchDeliveryTest {

    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        AppController.getSettingsStore().putBoolean("is_notifications_access_granted", true);
    }

    /** Batch alarms armed for batchType (or for the resume receiver when batchType is null). */
    private List<ShadowAlarmManager.ScheduledAlarm> armed(Class<?> receiver, String batchType) {
        // Keeps alarms whose saved intent targets the receiver class and, when batchType is given,
        // whose batchType extra matches it.
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName())
                    && (batchType == null || batchType.equals(intent.getStringExtra("batchType")))) {
                found.add(alarm);
            }
        }
        return found;
    }

    private void fire(Class<?> receiver, String batchType) {
        // Fires the first match, so with none armed get(0) fails the test here; idling then lets
        // the receiver's posted work finish before the asserts.
        alarms.fireAlarm(armed(receiver, batchType).get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void store(String id, long at, int isBatched) {
        // Every row shares package, title and text; only id, time and isBatched vary.
        AppController.getAppComponent().notificationDao().insert(new NotificationDaywise(id, "s" + id, "a" + id,
                "com.whatsapp", "Sam", "hello", "msg", "chat", at, isBatched, 0, 0, 0, 0, "N/A"));
    }

    private static String text(Notification notification) {
        // Joins title and body with " / " so one contains check searches both.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void firstBatchPostsOneSummaryADayThatOpensHome() {
        BatchAlarmScheduler.rescheduleAll();
        assertEquals(4, armed(BatchAlarmBroadcastReceiver.class, null).size());
        // First batch (08:00) covers yesterday 22:00 to today 08:00: three batched, one instant.
        long firstBatch = DeviceUtils.getTodayAt(8, 0).getTimeInMillis();
        // Traced against 08:00: n1, n2 and n3 fall 1 minute, 1 hour and 9 hours before it, all
        // after 22:00 the evening before (10 hours back); n4 is instant and n5 arrives at 08:01,
        // after the batch, so the summary counts 3.
        store("n1", firstBatch - 60_000, 1);
        store("n2", firstBatch - 3_600_000, 1);
        store("n3", firstBatch - 9 * 3_600_000, 1);
        store("n4", firstBatch - 60_000, 0);
        store("n5", firstBatch + 60_000, 1);

        fire(BatchAlarmBroadcastReceiver.class, "first");

        Notification summary = notifications.getNotification(200);
        assertNotNull(summary);
        assertTrue(text(summary), text(summary).contains("3 notifications"));
        // The tap carries the count as number_of_interruptions and the batch name as an intent
        // category, and the swipe away sends its own action.
        Intent tap = shadowOf(summary.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("from_batch_notification", tap.getAction());
        assertEquals(3, tap.getIntExtra("number_of_interruptions", -1));
        assertTrue(tap.hasCategory("first"));
        Intent swipe = shadowOf(summary.deleteIntent).getSavedIntent();
        assertEquals("batch_notification_deleted", swipe.getAction());

        // The alarm re-armed itself; firing it again the same day posts nothing.
        ((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).cancelAll();
        fire(BatchAlarmBroadcastReceiver.class, "first");
        assertNull(notifications.getNotification(200));
        // Still exactly one first alarm, so re-arming replaces the alarm instead of adding
        // another.
        assertEquals(1, armed(BatchAlarmBroadcastReceiver.class, "first").size());
    }

    @Test
    public void emptyBatchSaysNoNewNotifications() {
        BatchAlarmScheduler.scheduleBatch(app, 720, "second");
        fire(BatchAlarmBroadcastReceiver.class, "second");
        // With no rows stored, the batch still posts summary 200, which must say there is nothing
        // new.
        assertTrue(text(notifications.getNotification(200)).contains("No new notifications"));
    }

    @Test
    public void pauseHoldsSummariesUntilTheResumeAlarm() {
        // Pause on with the resume time two hours ahead: rescheduleAll arms one resume alarm, and
        // a third batch firing during the pause posts no summary.
        AppController.getSettingsStore().putBoolean("pause_batching_on", true);
        Calendar resumeAt = Calendar.getInstance();
        resumeAt.add(Calendar.HOUR_OF_DAY, 2);
        AppController.getSettingsStore().putLong("resume_batching_timestamp", resumeAt.getTimeInMillis());
        BatchAlarmScheduler.rescheduleAll();
        assertEquals(1, armed(ResumeBatchingReceiver.class, null).size());

        fire(BatchAlarmBroadcastReceiver.class, "third");
        assertNull(notifications.getNotification(200));

        fire(ResumeBatchingReceiver.class, null);
        // getBoolean defaults to true here, so reading false proves the resume receiver actually
        // stored it; the next third batch then posts.
        assertFalse(AppController.getSettingsStore().getBoolean("pause_batching_on", true));
        fire(BatchAlarmBroadcastReceiver.class, "third");
        assertNotNull(notifications.getNotification(200));
    }

    @Test
    public void rescheduleAllEndsAPauseWhoseResumeTimeHasPassed() {
        AppController.getSettingsStore().putBoolean("pause_batching_on", true);
        // A resume time a minute in the past makes rescheduleAll end the pause itself and arm no
        // resume alarm.
        AppController.getSettingsStore().putLong("resume_batching_timestamp", System.currentTimeMillis() - 60_000);
        BatchAlarmScheduler.rescheduleAll();
        assertFalse(AppController.getSettingsStore().getBoolean("pause_batching_on", true));
        assertTrue(armed(ResumeBatchingReceiver.class, null).isEmpty());
    }
}
