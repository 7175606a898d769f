/*
 * Robolectric tests of utility rules. AppCategorizer sorts installed apps into stored lists,
 * getTodayAtOrTomorrow picks the day for a batch time, and DateUtils produces time and duration
 * labels. The categorizer test installs apps, runs the task inline, then reads the settings store.
 */
package com.calrolin.daywise.utils;


import com.calrolin.daywise.AppController;
import com.calrolin.daywise.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that app sorting, batch alarms and the time labels rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void categorizerSplitsChatAndRideAppsSkipsItselfAndFlagsBlacklistedApps() {
        TestApps.install("com.whatsapp", "WhatsApp");
        // Daywise's own package is installed but absent from every list below.
        TestApps.install("com.calrolin.alarm.daywise", "Daywise");
        TestApps.install("com.ubercab", "Uber");
        TestApps.install("com.example.news", "News");
        TestApps.install("com.microsoft.teams", "Teams");

        // Running on Runnable::run finishes the task's work, including its stored results, before
        // the assertions.
        new PackageUtils.AppCategorizer().executeOnExecutor(Runnable::run);

        AppPreferences prefs = AppController.getSettingsStore();
        assertEquals(Arrays.asList("com.example.news", "com.microsoft.teams", "com.ubercab", "com.whatsapp"),
                prefs.getLaunchableApps());
        // Chat and ride apps are split into two entries, each joined to the package by
        // "$daywise$". The category list lines up with this list by index: Uber Ride Alerts and
        // WhatsApp Direct messages are instant, and the rest batch.
        assertEquals(Arrays.asList("com.example.news", "com.microsoft.teams",
                "com.ubercab$daywise$Uber Ride Alerts", "com.ubercab$daywise$Uber Offers",
                "com.whatsapp$daywise$Direct messages", "com.whatsapp$daywise$Group messages"),
                prefs.getAppPackageNames());
        assertEquals(Arrays.asList("batch", "batch", "instant", "batch", "instant", "batch"),
                prefs.getAppCategories());
        assertTrue(prefs.getBoolean("is_app_categorization_done", false));
        assertTrue(prefs.getBoolean("request_listener_blacklisted_apps_exist", false));
    }

    @Test
    public void batchTimeIsTodayUnlessAlreadyPast() {
        Calendar today = Calendar.getInstance();
        // 23:59:59 is still ahead at almost any run time, so it stays today. Midnight has always
        // passed, so it moves to tomorrow.
        Calendar late = DeviceUtils.getTodayAtOrTomorrow(23, 59, 59);
        Calendar midnight = DeviceUtils.getTodayAtOrTomorrow(0, 0, 0);
        assertEquals(today.get(Calendar.DAY_OF_YEAR), late.get(Calendar.DAY_OF_YEAR));
        today.add(Calendar.DATE, 1);
        assertEquals(today.get(Calendar.DAY_OF_YEAR), midnight.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void timeLabels() {
        assertEquals("12:30 AM", DateUtils.formatMinuteOfDay(30));
        assertEquals("12:00 PM", DateUtils.formatMinuteOfDay(720));
        // Minute 785 is 13×60+5, shown as 1:05 PM. Minute 1440 is past the day's last minute,
        // 1439, and gives an empty label.
        assertEquals("1:05 PM", DateUtils.formatMinuteOfDay(785));
        assertEquals("", DateUtils.formatMinuteOfDay(1440));
        assertEquals("12 AM", DateUtils.formatHourOfDay(0));
        assertEquals("1H 30M", DateUtils.formatDurationMinutes(90));
        assertEquals("1H 30M", DateUtils.formatDurationMillis(5400000));
        // 5400000 ms is 90 minutes. 59999 ms is just under a minute and shows as 0M. 90000000 ms
        // is 25 hours, which stays as hours.
        assertEquals("0M", DateUtils.formatDurationMillis(59999));
        assertEquals("25h 0m 0s", DateUtils.formatHoursMinutesSeconds(90000000));
        String minute = DateUtils.formatCurrentMinute();
        assertEquals(minute, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US)
                .format(DateUtils.parseMinuteTimestamp(minute)));
        assertEquals(0, DateUtils.parseMinuteTimestamp("not a date"));

        long now = System.currentTimeMillis();
        // A timestamp from today shows as a time of day; one from a year ago shows as the month
        // name and day.
        assertEquals(DateUtils.formatTimeOfDay(now), DateUtils.formatMessageTime(now));
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals(DateUtils.MONTH_NAMES[lastYear.get(Calendar.MONTH)] + " " + lastYear.get(Calendar.DAY_OF_MONTH),
                DateUtils.formatMessageTime(lastYear.getTimeInMillis()));
    }
}
