/*
 * Robolectric tests for Home's Stats tab and for the per-minute streak map beneath it. setUp
 * shifts the default time zone so local time is close to 15:30, which puts every fixed test time
 * earlier today. Tests insert notifications, phone events and usage events, open the tab, and read
 * its text views, chart labels and cached settings. The streak tests call
 * StreaksStatistics.buildDayStreaks directly and tally the value held by each minute.
 */
package com.calrolin.daywise.tabs;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.calrolin.daywise.TestApps;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.repository.phoneevent.PhoneEvent;
import com.calrolin.daywise.ui.home.HomeActivity;
import com.calrolin.daywise.ui.home.StreaksStatistics;
import com.calrolin.daywise.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's Stats tab (held vs let-through counts, top interrupting apps, phone-free streaks, app
 * usage) and the streak rules under it. The clock's zone is set so that it is about 15:30 locally.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTabTest {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * tearDown restores this zone so the shifted one doesn't leak into later tests run in the same
     * JVM.
     */
    private TimeZone savedZone;
    private Application app;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        // Target local time-of-day minus the current UTC time-of-day. With UTC at 10:00 the offset
        // is 15:30 − 10:00 = +5:30.
        long offset = TimeUnit.MINUTES.toMillis(15 * 60 + 30) - System.currentTimeMillis() % DAY;
        // Folds the offset into −12h to +12h without changing local time-of-day. With UTC at 02:00
        // the raw +13:30 becomes (13.5+24+12) mod 24 − 12 = −10:30, and 02:00 − 10:30 is 15:30 of
        // the day before.
        offset = ((offset % DAY) + DAY + DAY / 2) % DAY - DAY / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Local"));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // While the flag is true the cards show; beforeTheFirstBatchOnlyTheEmptyStateShows sets it
        // false to get the empty state.
        AppController.getSettingsStore().putBoolean("is_first_batch_created", true);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Today at hour:minute in the shifted zone. Because local time is about 15:30, every hour used
     * here up to 14 is already past.
     */
    private static long at(int hour, int minute) {
        return DeviceUtils.getTodayAt(hour, minute).getTimeInMillis();
    }

    /**
     * Using pkg + time as the id keeps each insert distinct. isBatched 1 marks a held notification
     * and 0 one that was let through.
     */
    private static void notification(String pkg, long time, int isBatched) {
        AppController.getAppComponent().notificationDao().insert(new NotificationDaywise(pkg + time, "", "",
                pkg, "Sam", "hello", "msg", "chat", time, isBatched, 0, 0, 0, 0, "N/A"));
    }

    private static void event(String type, long time) {
        AppController.getAppComponent().groupRepository().insert(new PhoneEvent(type, time, 0));
    }

    /**
     * Foreground and background events for the package; 10:00 to 10:40 reads as "40M".
     */
    private void used(String pkg, long from, long to) {
        TestApps.install(pkg, null);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(pkg, from, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent(pkg, to, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    private static View openTab() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.navigation_stats).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The root view gives access to the cards and, through their context, to HomeActivity's
        // action bar.
        return activity.findViewById(R.id.layout_cards).getRootView();
    }

    private static String text(View parent, int cardId, int id) {
        return ((TextView) parent.findViewById(cardId).findViewById(id)).getText().toString();
    }

    /** The texts the view draws. */
    private static List<String> drawnTexts(View view) {
        // Laying out at 1000×600 first gives the chart a size to draw into. Only the
        // drawText(String, float, float, Paint) overload is recorded, in drawing order.
        List<String> texts = new ArrayList<>();
        view.layout(0, 0, 1000, 600);
        view.draw(new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void showsTodaysCountsTopAppsAndLongestPhoneFreeStreak() {
        for (int i = 0; i < 5; i++) notification("com.whatsapp", at(9 + i, 0), 1);
        notification("com.Slack", at(10, 5), 0);
        notification("com.Slack", at(11, 5), 0);
        notification("com.skype.raider", at(12, 5), 0);
        // Only the three let-through messages from 10:05, 11:05 and 12:05 are counted as instant.
        notification("com.skype.raider", at(6, 0), 0); // before the 07:00 start of the day's window
        event("event_phone_unlock", at(8, 0));
        event("event_screen_off", at(9, 0));
        event("event_phone_unlock", at(11, 0));
        event("event_screen_off", at(12, 0));
        event("event_screen_on", at(12, 30));
        event("event_phone_unlock", at(12, 45));
        used("com.Slack", at(10, 0), at(10, 40));
        used("com.whatsapp", at(13, 0), at(13, 20));

        View screen = openTab();

        assertEquals("Phone habits today", ((HomeActivity) screen.findViewById(R.id.layout_cards).getContext()).getSupportActionBar().getTitle());
        // Five held out of eight counted is 62.5%, which the card shows as 62%.
        assertEquals("Daywise reduced interruptions by 62% today",
                text(screen, R.id.card_batched_instant, R.id.textView_perspective));
        assertEquals(java.util.Arrays.asList("3", "Instant", "5", "Batched"),
                drawnTexts(screen.findViewById(R.id.barchart_stats_batchedinstant)));
        // Top interrupters are Slack with 2 and Skype with 1; WhatsApp's five held messages are
        // not listed.
        assertEquals("2", text(screen, R.id.card_batched_instant, R.id.textview_notifcationscount1));
        assertEquals("1", text(screen, R.id.card_batched_instant, R.id.textview_notifcationscount2));
        // Away periods run from screen-off to the next unlock: 9:00–11:00 is 2h, and 12:00–12:45
        // is 45m, since the 12:30 screen-on does not end it. The longest is 2H 0M and the total 2H
        // 45M.
        assertEquals("Your longest time away from phone is 2H 0M",
                text(screen, R.id.card_phoneuse, R.id.textView_perspective));
        assertEquals("No-phone time: 2H 45M", text(screen, R.id.card_phoneuse, R.id.textview_stats_nophoneuse_time));
        assertEquals("40M", text(screen, R.id.layout_appsuse, R.id.textview_appusage1));
        assertEquals("20M", text(screen, R.id.layout_appsuse, R.id.textview_appusage2));
        // The cache lists apps by usage: Slack's 40 minutes come before WhatsApp's 20.
        assertEquals("com.Slack,com.whatsapp", AppController.getSettingsStore().getString("cached_most_used_apps_names", ""));
    }

    @Test
    public void beforeTheFirstBatchOnlyTheEmptyStateShows() {
        AppController.getSettingsStore().putBoolean("is_first_batch_created", false);
        View screen = openTab();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_cards).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_empty_state).getVisibility());
    }

    @Test
    public void withoutUsageAccessTheCardAsksForItAndBatchMoreOpensSettings() {
        View screen = openTab();
        View usage = screen.findViewById(R.id.layout_appsuse);
        // No usage access is granted in this test, so the permission prompt shows and the usage
        // list is hidden but keeps its space.
        assertEquals(View.VISIBLE, usage.findViewById(R.id.app_usage_permission_layout).getVisibility());
        assertEquals(View.INVISIBLE, usage.findViewById(R.id.app_usage_layout).getVisibility());
        HomeActivity home = (HomeActivity) screen.findViewById(R.id.layout_cards).getContext();

        usage.findViewById(R.id.button_give_access).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        screen.findViewById(R.id.card_batched_instant).findViewById(R.id.button_batch_more).performClick();
        assertEquals(com.calrolin.daywise.ui.settings.SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usageListComesFromTheCacheForFifteenMinutes() {
        used("com.Slack", at(10, 0), at(10, 40));
        AppController.getSettingsStore().putString("cached_most_used_apps_names", "com.whatsapp");
        AppController.getSettingsStore().putString("cached_most_used_apps_values", "1H 5M");
        // A cache one minute old is used as is, so the card shows "1H 5M" rather than the real
        // 40M.
        AppController.getSettingsStore().putLong("latest_most_used_apps_cached_timestamp", System.currentTimeMillis() - 60000);
        assertEquals("1H 5M", text(openTab(), R.id.layout_appsuse, R.id.textview_appusage1));

        // 900000 ms is 15 minutes. At that age the cache is rebuilt from usage stats and shows
        // Slack's 40M.
        AppController.getSettingsStore().putLong("latest_most_used_apps_cached_timestamp", System.currentTimeMillis() - 900000);
        assertEquals("40M", text(openTab(), R.id.layout_appsuse, R.id.textview_appusage1));
    }

    /** How many minutes of hours from..to (inclusive) hold value. */
    private static int minutes(HashMap<Integer, int[]> day, int from, int to, int value) {
        // day maps each hour to one cell per minute. The tests read −2 as unwritten, −1 as before
        // the first event ever, 0 as phone in use and 1 as away.
        int count = 0;
        for (int hour = from; hour <= to; hour++) {
            for (int cell : day.get(hour)) {
                if (cell == value) count++;
            }
        }
        return count;
    }

    private static HashMap<Integer, int[]> streaks() {
        return StreaksStatistics.buildDayStreaks(Calendar.getInstance());
    }

    @Test
    public void noEventsLeaveTheDayUnwritten() {
        HashMap<Integer, int[]> day = streaks();
        // With no events, all 1440 cells stay −2 and neither total counts anything.
        assertEquals(24 * 60, minutes(day, 0, 23, -2));
        assertEquals(0, StreaksStatistics.countAwayMinutes(day) + StreaksStatistics.countPhoneUseMinutes(day));
    }

    @Test
    public void aScreenOffWithNoUnlockYetCountsAsAwayUntilNow() {
        event("event_phone_unlock", at(8, 0));
        event("event_screen_off", at(14, 0));
        // The minute within hour 15, since local time is about 15:30. Away time is the full 14:00
        // hour plus these minutes.
        int now = Calendar.getInstance().get(Calendar.MINUTE);
        HashMap<Integer, int[]> day = streaks();

        assertEquals(8 * 60, minutes(day, 0, 7, -1)); // before the first event ever recorded
        assertEquals(6 * 60, minutes(day, 8, 13, 0)); // phone in use
        assertEquals(60 + now, minutes(day, 14, 15, 1)); // away since 14:00
        assertEquals(60 + now, StreaksStatistics.countAwayMinutes(day));
        assertEquals(6 * 60, StreaksStatistics.countPhoneUseMinutes(day));
        assertEquals(0, minutes(day, 0, 23, -2));
    }

    @Test
    public void beforeTodaysFirstUnlockTheUserCountsAsAway() {
        // Yesterday's event means today's first event is not the first ever, so the hours before
        // 9:00 read as away (1) rather than −1.
        event("event_screen_off", at(8, 0) - DAY); // yesterday's, so today's first is not the first ever
        event("event_phone_unlock", at(9, 0));
        assertEquals(9 * 60, minutes(streaks(), 0, 8, 1));
    }

    @Test
    public void beforeTodaysFirstScreenOffThePhoneCountsAsInUse() {
        event("event_screen_off", at(8, 0) - DAY);
        event("event_screen_off", at(9, 0));
        event("event_phone_unlock", at(10, 0));
        HashMap<Integer, int[]> day = streaks();
        // When today's first event is a screen-off at 9:00, the 540 minutes before it count as in
        // use; the hour up to the 10:00 unlock counts as away.
        assertEquals(9 * 60, minutes(day, 0, 8, 0));
        assertEquals(60, minutes(day, 9, 9, 1));
    }
}
