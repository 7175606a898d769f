/*
 * Registers the app's periodic background jobs with the platform JobScheduler, each under a fixed
 * integer ID and tied to one JobService class. Every schedule method takes the same steps: it
 * builds a persisted periodic JobInfo, fetches the scheduler from the application context,
 * schedules the job and logs the result. scheduleMissingJobs reads the pending jobs, matches them
 * by those same IDs and schedules only the absent ones. The ID literals in the schedule methods
 * and in its lookup loop must therefore stay in sync.
 */
package com.calrolin.daywise.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.utils.AppPreferences;

import java.util.List;

import timber.log.Timber;

public final class JobScheduling {

    /**
     * Schedules AlarmStatusCheckJobService under ID 400, every 900_000 ms (15 minutes, the
     * shortest period the platform accepts for periodic jobs), with no network constraint.
     * Persisted jobs survive a reboot, which needs the RECEIVE_BOOT_COMPLETED permission, and
     * scheduling an ID that is already pending replaces that job and restarts its timing.
     */
    public static void scheduleAlarmStatusCheckJob() {
        ComponentName componentName = new ComponentName(AppController.getAppContext(), AlarmStatusCheckJobService.class);
        JobInfo info =
                new JobInfo
                    .Builder(400, componentName)
                    .setPeriodic(900_000)
                    .setPersisted(true)
                    .build();

        JobScheduler scheduler = (JobScheduler) AppController.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Starts at 0, which equals JobScheduler.RESULT_FAILURE, so a null scheduler service falls
        // through to the failure log.
        int resultCode = 0;
        if (scheduler != null) {
            resultCode = scheduler.schedule(info);
        }
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Timber.d("Phone event log job scheduled successfully!");
        } else {
            Timber.e("~Phone event log job failed to schedule");
        }
    }

    /**
     * ID 500 for PhoneEventLogJobService, every 21_600_000 ms (6 hours), and only while some
     * network connection is available, since that service posts events to a server.
     */
    private static void schedulePhoneEventLogJob() {
        ComponentName componentName = new ComponentName(AppController.getAppContext(), PhoneEventLogJobService.class);
        JobInfo info =
                new JobInfo
                    .Builder(500, componentName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(21_600_000)
                    .setPersisted(true).build();

        JobScheduler scheduler = (JobScheduler) AppController.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int resultCode = 0;
        if (scheduler != null) {
            resultCode = scheduler.schedule(info);
        }
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Timber.d("Phone event log job scheduled successfully!");
        } else {
            Timber.e("~Phone event log job failed to schedule");
        }
    }

    /**
     * ID 700 for NotificationsLogJobService, every 10_800_000 ms (3 hours), requiring any network
     * connection.
     */
    private static void scheduleNotificationLogJob() {
        ComponentName jobName = new ComponentName(AppController.getAppContext(), NotificationsLogJobService.class);

        JobInfo jobInfo =
                new JobInfo
                    .Builder(700, jobName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(10_800_000)
                    .setPersisted(true)
                    .build();

        JobScheduler jobScheduler = (JobScheduler) AppController.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int resultCode = 0;
        if (jobScheduler != null) {
            resultCode = jobScheduler.schedule(jobInfo);
        }

        if (resultCode == JobScheduler.RESULT_SUCCESS) {
           Timber.d("Notification log job scheduled successfully!");
        } else {
            Timber.e("~Notification log job failed to schedule");
        }
    }

    /**
     * ID 300 for AppListUpdateJobService, hourly (3_600_000 ms), with no network requirement.
     */
    private static void scheduleAppListUpdateJob() {
        ComponentName componentName = new ComponentName(AppController.getAppContext(), AppListUpdateJobService.class);
        JobInfo info =
                new JobInfo
                        .Builder(300, componentName)
                        .setPeriodic(3_600_000)
                        .setPersisted(true)
                        .build();

        JobScheduler scheduler = (JobScheduler) AppController.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int resultCode = 0;
        if (scheduler != null) {
            resultCode = scheduler.schedule(info);
        }
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Timber.d("App list update job scheduled successfully!");
        } else {
            Timber.e("~App list update job failed to schedule");
        }
    }

    /**
     * ID 200 for GenerateRecommendationsJobService, hourly and only with a network connection.
     */
    private static void scheduleGenerateRecommendationsJob() {
        ComponentName serviceName = new ComponentName(AppController.getAppContext(), GenerateRecommendationsJobService.class);
        JobInfo jobInfo =
                new JobInfo
                        .Builder(200, serviceName)
                        .setPeriodic(3_600_000)
                        .setPersisted(true)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .build();

        JobScheduler jobScheduler = (JobScheduler) AppController.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int resultCode = 0;
        if (jobScheduler != null) {
            resultCode = jobScheduler.schedule(jobInfo);
        }

        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Timber.d("Categorize names job scheduled successfully!");
        } else {
            Timber.e("~Categorize names job failed to schedule");
        }
    }

    /**
     * ID 100 for LogDayStatsJobService, every 6 hours with a network connection; public, so
     * callers can schedule it outside scheduleMissingJobs.
     */
    public static void scheduleLogDayStatsJob() {
        ComponentName serviceName = new ComponentName(AppController.getAppContext(), LogDayStatsJobService.class);
        JobInfo jobInfo =
                new JobInfo
                    .Builder(100, serviceName)
                    .setPeriodic(21_600_000)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();

        JobScheduler jobScheduler = (JobScheduler) AppController.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int resultCode = 0;
        if (jobScheduler != null) {
            resultCode = jobScheduler.schedule(jobInfo);
        }

        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Timber.d("Log stats job scheduled successfully!");
        } else {
            Timber.e("Log stats job failed to schedule");
        }
    }

    /**
     * Makes sure each of the six jobs is pending, scheduling only those whose IDs are not found,
     * so existing jobs keep their timing rather than being replaced and reset. Does nothing while
     * the is_first_time preference is true, which is also the default when the key was never
     * written.
     */
    public static void scheduleMissingJobs() {
        AppPreferences sharedPreferences = AppController.getSettingsStore();
        boolean isFirstTime = sharedPreferences.getBoolean("is_first_time", true);

        if (isFirstTime) {
            return;
        }

        try {
            JobScheduler jobScheduler = (JobScheduler) AppController.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // One flag per job ID; they all stay false when the scheduler is null, and each
            // schedule call below then fails and logs on its own.
            boolean logDayStatsJobFound = false;
            boolean generateRecommendationsJobFound = false;
            boolean appListUpdateJobFound = false;
            boolean phoneEventLogJobFound = false;
            boolean notificationLogJobFound = false;
            boolean alarmStateCheckJobFound = false;

            if (jobScheduler != null) {
                // getAllPendingJobs lists only jobs scheduled by this app, so these IDs only need
                // to be unique within the app.
                List<JobInfo> jobs = jobScheduler.getAllPendingJobs();

                // Each ID check is independent, so a single pass sets every flag that applies.
                for (JobInfo jobInfo : jobs) {
                    if (jobInfo.getId() == 700) {
                        notificationLogJobFound = true;
                    }
                    if (jobInfo.getId() == 500) {
                        phoneEventLogJobFound = true;
                    }
                    if (jobInfo.getId() == 400) {
                        alarmStateCheckJobFound = true;
                    }
                    if (jobInfo.getId() == 300) {
                        appListUpdateJobFound = true;
                    }
                    if (jobInfo.getId() == 200) {
                        generateRecommendationsJobFound = true;
                    }
                    if (jobInfo.getId() == 100) {
                        logDayStatsJobFound = true;
                    }
                }
            }

            if (!notificationLogJobFound) {
                scheduleNotificationLogJob();
            }
            if (!phoneEventLogJobFound) {
                schedulePhoneEventLogJob();
            }
            if (!alarmStateCheckJobFound) {
                scheduleAlarmStatusCheckJob();
            }
            if (!appListUpdateJobFound) {
                scheduleAppListUpdateJob();
            }
            if (!generateRecommendationsJobFound) {
                scheduleGenerateRecommendationsJob();
            }
            if (!logDayStatsJobFound) {
                scheduleLogDayStatsJob();
            }
        } catch (Exception e) {
            // An exception from the lookup or from any schedule call is reported and swallowed, so
            // the jobs after the failing one in this sequence wait for the next call.
            Crashlytics.logException(e);
        }
    }

}
