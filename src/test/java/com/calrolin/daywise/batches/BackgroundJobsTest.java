/*
 * Drives the app's background work under Robolectric and checks its effects in the settings store,
 * the DAOs reached through AppController, the shadow job scheduler, alarm manager and notification
 * manager, and a local LogServer. setUp makes AsyncTask bodies run on the calling thread, so most
 * jobs finish their work inside onStartJob, and idle then drains what they post back to the main
 * looper. Jobs are started by calling onStartJob directly with null parameters. The two log tests
 * instead poll in awaitPost, since their HTTP posts leave on Volley's own threads.
 */
package com.calrolin.daywise.batches;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchAlarmScheduler;
import com.calrolin.daywise.broadcastreceivers.CheckNotificationListenerStatusBroadcastReceiver;
import com.calrolin.daywise.CheckServiceStatus;
import com.calrolin.daywise.jobs.AlarmStatusCheckJobService;
import com.calrolin.daywise.jobs.AppListUpdateJobService;
import com.calrolin.daywise.jobs.GenerateRecommendationsJobService;
import com.calrolin.daywise.jobs.JobScheduling;
import com.calrolin.daywise.jobs.LogDayStatsJobService;
import com.calrolin.daywise.jobs.NotificationsLogJobService;
import com.calrolin.daywise.jobs.PhoneEventLogJobService;
import com.calrolin.daywise.notificationservice.NotificationService;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.repository.phoneevent.PhoneEvent;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.utils.AppPreferences;

import logserver.LogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job scheduling, boot, the periodic jobs and the listener status check. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private Application app;
    private AppPreferences settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = AppController.getSettingsStore();
        // Runs every AsyncTask body inline on the calling thread, so a job's background step is
        // done before onStartJob returns and the asserts after it see the stored result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Collects the ids of all jobs the shadow scheduler holds; the TreeSet sorts them and drops
     * repeats, so comparing with an expected set ignores order.
     */
    private Set<Integer> pendingJobIds() {
        Set<Integer> ids = new TreeSet<>();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Application.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            ids.add(job.getId());
        }
        return ids;
    }

    private static void idle() {
        // Runs the tasks already due on the paused main looper; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a notification received one minute ago, with server ids derived from id, fixed text,
     * category and channel, and feedback N/A; isBatched picks instant (0) or batched (1).
     */
    private static NotificationDaywise notification(String id, String pkg, String title, int isBatched) {
        return new NotificationDaywise(id, "s" + id, "a" + id, pkg, title, "hi", "msg", "chat",
                System.currentTimeMillis() - 60_000, isBatched, 0, 0, 0, 0, "N/A");
    }

    /** Waits for the Volley threads to deliver a post to the log stand-in. */
    private static String awaitPost(LogServer server, String path) throws InterruptedException {
        // Polls every 50 ms up to 100 times, about five seconds; if nothing arrived by then, the
        // get(0) below fails the test instead of letting it hang.
        for (int i = 0; i < 100 && server.received(path).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return server.received(path).get(0);
    }

    @Test
    public void scheduleMissingJobsWaitsForSetupThenSchedulesSix() {
        // While is_first_time keeps its default, scheduling is held back and the pending set stays
        // empty.
        JobScheduling.scheduleMissingJobs();
        assertTrue(pendingJobIds().isEmpty());
        // Marking setup done is what unlocks scheduling: the same call then yields exactly the six
        // ids below, nothing more.
        settings.putBoolean("is_first_time", false);
        JobScheduling.scheduleMissingJobs();
        assertEquals(new TreeSet<>(Arrays.asList(100, 200, 300, 400, 500, 700)), pendingJobIds());
    }

    @Test
    public void bootSchedulesJobsWhoseAlarmCheckReArmsTheAlarms() {
        settings.putBoolean("is_first_time", false);
        // The boot broadcast reaches the app's receiver and idle runs its main-thread work;
        // containsAll tolerates extra jobs beyond the six.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(pendingJobIds().containsAll(Arrays.asList(100, 200, 300, 400, 500, 700)));

        // onStartJob gets null parameters, so the job must not read them; the alarms are counted
        // as soon as it returns.
        Robolectric.setupService(AlarmStatusCheckJobService.class).onStartJob(null);
        // Four batch alarms and the 15-minute status check.
        assertEquals(5, shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void appUpdateSortsTheAppsAgain() {
        // The system sends this broadcast after the app itself is updated; the test expects it to
        // set is_app_categorization_done.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idle();
        assertTrue(settings.getBoolean("is_app_categorization_done", false));
    }

    @Test
    public void statusCheckAlarmReArmsItself() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        BatchAlarmScheduler.scheduleStatusCheck(app);
        // Firing the single status alarm and idling runs its receiver; afterwards exactly one
        // alarm, again aimed at the status receiver, is armed, so the alarm replaces itself
        // instead of piling up.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(CheckNotificationListenerStatusBroadcastReceiver.class.getName(),
                shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void appListUpdateCategorizesLaunchableApps() {
        // A launchable app is offered as a resolve entry for MAIN/LAUNCHER with its label set
        // directly, so the job's query finds com.example.notes without an install.
        ResolveInfo notes = new ResolveInfo();
        notes.nonLocalizedLabel = "Notes";
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.name = "com.example.notes.Main";
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), notes);
        Robolectric.setupService(AppListUpdateJobService.class).onStartJob(null);
        assertTrue(settings.getBoolean("is_app_categorization_done", false));
        assertTrue(settings.getString("launchable_apps", "").contains("com.example.notes"));
    }

    @Test
    public void statsAreLoggedOncePerWindow() {
        // Counters set before the first run; the run is expected to store a last-logged time and
        // reset total_opened_from_inbox to 0.
        settings.putInt("total_batched_apps", 3);
        settings.putInt("total_opened_from_inbox", 5);
        LogDayStatsJobService job = Robolectric.setupService(LogDayStatsJobService.class);
        job.onStartJob(null);
        idle();
        long logged = settings.getLong("work_day_stats_last_logged_timestamp");
        assertTrue(logged > 0);
        assertEquals(0, settings.getInt("total_opened_from_inbox", -1));
        // The shadow records the job as finished once jobFinished has been called.
        assertTrue(shadowOf(job).getIsJobFinished());

        // A second run inside the same window must not log again: the counter put back to 5 stays
        // 5 instead of being reset.
        settings.putInt("total_opened_from_inbox", 5);
        Robolectric.setupService(LogDayStatsJobService.class).onStartJob(null);
        idle();
        assertEquals(5, settings.getInt("total_opened_from_inbox", -1));
    }

    @Test
    public void recommendationsAreStoredForNamesOnly() {
        // Three stored rows: the same package and title Sam twice, and another package once; the
        // test expects only the Sam pair to come out as a recommendation, keyed by package plus
        // title.
        AppController.getAppComponent().notificationDao().insert(notification("r1", "com.google.android.apps.messaging", "Sam", 0));
        AppController.getAppComponent().notificationDao().insert(notification("r2", "com.google.android.apps.messaging", "Sam", 0));
        AppController.getAppComponent().notificationDao().insert(notification("r3", "com.facebook.orca", "Messenger", 0));
        Robolectric.setupService(GenerateRecommendationsJobService.class).onStartJob(null);
        idle();
        List<Recommendation> stored = AppController.getAppComponent().groupDao().getAll();
        assertEquals(1, stored.size());
        assertEquals("com.google.android.apps.messagingSam", stored.get(0).id);
    }

    @Test
    public void notificationLogReachesTheLogServerOnce() throws Exception {
        LogServer server = new LogServer(0);
        server.start();
        try {
            // The job reads its post target from notification_log_url, so pointing it at this
            // server's port on the loopback address captures the body.
            settings.putString("notification_log_url", "http://127.0.0.1:" + server.port() + "/customernotifications/v1/");
            AppController.getAppComponent().notificationDao().insert(notification("l1", "com.whatsapp", "Sam", 1));
            AppController.getAppComponent().notificationDao().insert(notification("l2", "com.whatsapp", "Ann", 0));
            Robolectric.setupService(NotificationsLogJobService.class).onStartJob(null);
            String posted = awaitPost(server, "/customernotifications/v1/");
            // One batched and one instant row are sent together; the body must name l1 and carry
            // both BATCHED and INSTANT, and afterwards getAll is empty, so sent notifications are
            // removed from storage.
            assertTrue(posted, posted.contains("\"l1\"") && posted.contains("BATCHED") && posted.contains("INSTANT"));
            assertEquals(Collections.emptyList(), AppController.getAppComponent().notificationDao().getAll());
        } finally {
            // Stopping in finally frees the server even when an assert fails.
            server.stop();
        }
    }

    @Test
    public void phoneEventLogSendsKnownEventsAndMarksThemLogged() throws Exception {
        LogServer server = new LogServer(0);
        server.start();
        try {
            settings.putString("phone_event_log_url", "http://127.0.0.1:" + server.port() + "/customerphoneevents/v1/");
            // Two events, one of them an alarm event: the post must carry SCREEN_ON and nothing
            // about alarms, yet getUnlogged must come back empty, so both rows count as logged
            // although only one was sent.
            AppController.getAppComponent().groupRepository().insert(new PhoneEvent("event_screen_on", System.currentTimeMillis(), 0));
            AppController.getAppComponent().groupRepository().insert(new PhoneEvent("event_alarm_first", System.currentTimeMillis(), 0));
            PhoneEventLogJobService job = Robolectric.setupService(PhoneEventLogJobService.class);
            job.onStartJob(null);
            String posted = awaitPost(server, "/customerphoneevents/v1/");
            assertTrue(posted, posted.contains("SCREEN_ON") && !posted.contains("alarm"));
            assertTrue(AppController.getAppComponent().groupRepository().getUnlogged().isEmpty());
            // The finished flag is read only after idling the main looper, where the job's
            // completion step runs.
            idle();
            assertTrue(shadowOf(job).getIsJobFinished());
        } finally {
            server.stop();
        }
    }

    @Test
    public void statusCheckCountsARunningListener() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Intent check = new Intent(app, CheckServiceStatus.class).putExtra("source", "15 min alarm");
        CheckServiceStatus service = Robolectric.setupService(CheckServiceStatus.class);
        // Without access nothing is counted.
        service.onHandleWork(check);
        // Without listener access the count stays at its default 0.
        assertEquals(0, settings.getInt("service_active_daily_count", 0));

        ComponentName listener = new ComponentName(app, NotificationService.class);
        // Access is granted and the listener is listed as a running service in this process; one
        // more check then raises service_active_daily_count to 1.
        shadowOf(manager).setNotificationListenerAccessGranted(listener, true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = listener;
        running.pid = Process.myPid();
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        service.onHandleWork(check);
        assertEquals(1, settings.getInt("service_active_daily_count", 0));
    }

    @Test
    public void failedRestartPostsTheTroubleshootNotificationOnceADay() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Access is granted but no running service is listed, so the check sees the listener down;
        // it is expected to count one restart failure and post notification 800, whose tap opens
        // the troubleshoot screen.
        shadowOf(manager).setNotificationListenerAccessGranted(new ComponentName(app, NotificationService.class), true);
        Intent check = new Intent(app, CheckServiceStatus.class).putExtra("source", "15 min alarm");
        CheckServiceStatus service = Robolectric.setupService(CheckServiceStatus.class);
        // The listener isn't running and doesn't come back within the check's wait.
        service.onHandleWork(check);
        assertEquals(1, settings.getInt("service_restart_failure_count", 0));
        assertEquals("com.calrolin.daywise.ui.TroubleShootActivity", shadowOf(shadowOf(manager).getNotification(800)
                .contentIntent).getSavedIntent().getComponent().getClassName());
        // After the notice is cancelled, a second failing check the same day raises the failure
        // count to 2 but posts nothing, so the limit depends on the day rather than on whether a
        // notice is showing.
        manager.cancel(800);
        service.onHandleWork(check);
        assertEquals(2, settings.getInt("service_restart_failure_count", 0));
        assertEquals(null, shadowOf(manager).getNotification(800));
    }
}
