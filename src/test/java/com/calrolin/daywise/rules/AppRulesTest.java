/*
 * Drives the app-rules settings screen on Robolectric, with four installed apps sorted by the app
 * categorizer, and checks what each change does to the lists, the tab titles, the stored
 * preferences, BatchEngine's group name and the notification listener. Setup order matters:
 * install the apps, categorize them, clear the first-time flag, then bind and connect the
 * listener. post() feeds a notification to the bound listener and reports whether it stays active.
 * stored() finds the row that listener wrote. Each test opens a fresh SettingsActivity after this
 * setup.
 */
package com.calrolin.daywise.rules;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.calrolin.daywise.TestApps;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.R;
import com.calrolin.daywise.notificationservice.NotificationService;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.settings.SettingsActivity;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.PackageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import static com.calrolin.daywise.rules.Screens.choose;
import static com.calrolin.daywise.rules.Screens.idle;
import static com.calrolin.daywise.rules.Screens.row;
import static com.calrolin.daywise.rules.Screens.rows;
import static com.calrolin.daywise.rules.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The app rules screen: which installed apps come instantly and which are batched. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same settings store the app reads, so values the screen writes can be asserted here
     * directly.
     */
    private final AppPreferences prefs = AppController.getSettingsStore();
    private NotificationService listener;

    /** Apps installed and sorted by the first run's categorizer, as the first run leaves them. */
    @Before
    public void setUp() throws Exception {
        // AsyncTask work now runs inline on the calling thread, so the categorizer's background
        // step finishes before execute() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApps.install("com.whatsapp", "WhatsApp");
        TestApps.install("com.google.android.calendar", "Calendar");
        TestApps.install("com.venmo", "Venmo");
        TestApps.install("com.example.news", "News");
        // Runs after the installs, so it sees all four packages.
        new PackageUtils.AppCategorizer().execute();
        idle();
        // Cleared only after categorizing, so the listener connects in the state a completed first
        // run leaves.
        prefs.putBoolean("is_first_time", false);
        listener = Robolectric.buildService(NotificationService.class).create().bind().get();
        listener.onListenerConnected();
        idle();
    }

    private static SettingsActivity open() {
        // setup() takes the activity through create, start and resume before the lists are read.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Posts a notification to the listener and answers whether it stays in the shade. */
    private boolean post(String packageName, String title, String text) {
        Notification notification = new Notification.Builder(app, "payments").setContentTitle(title)
                .setContentText(text).setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // The notification id is text.hashCode(), so two posts with different texts get different
        // ids. Posting time is the current clock.
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, text.hashCode(), null,
                Process.myUid(), 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
        // Added to the shadow's active list before the post. If the listener removes it while
        // handling the post, the contains check returns false.
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        return Arrays.asList(listener.getActiveNotifications()).contains(sbn);
    }

    /**
     * Linear scan by text over every stored notification. A missing row fails the test with the
     * text in the message.
     */
    private static NotificationDaywise stored(String text) {
        for (NotificationDaywise n : AppController.getAppComponent().notificationRepository().getAll()) {
            if (n.text.equals(text)) return n;
        }
        throw new AssertionError("not stored: " + text);
    }

    @Test
    public void listsInstalledAppsUnderTheirHeadersWithCounts() {
        SettingsActivity activity = open();

        // Instant has three headers and three apps, and Batched has one header and two entries.
        // The tab titles count only the entries: 6 rows minus 3 headers gives 3, and 3 rows minus
        // 1 gives 2.
        assertEquals(Arrays.asList("Messaging", "Direct messages", "Calendar", "Calendar", "Finance", "Venmo"),
                rows(activity, R.id.listview_instant_apps));
        assertEquals(Arrays.asList("Other", "News", "Group messages"), rows(activity, R.id.listview_batched_apps));
        assertEquals("Instant (3)", tab(activity, 0));
        assertEquals("Batched (2)", tab(activity, 1));
        // The stored totals count apps, not the header rows.
        assertEquals(3, prefs.getInt("total_instant_apps", -1));
        assertEquals(2, prefs.getInt("total_batched_apps", -1));
    }

    @Test
    public void movingAnAppToBatchedChangesItsTabItsCountAndTheListener() {
        // Before any rule change, the app's notification stays in the shade.
        assertEquals(true, post("com.venmo", "Venmo", "You paid Sam $5"));
        SettingsActivity activity = open();

        // A tap on the app card in the Instant list opens the choice sheet that choose() answers.
        row(activity, R.id.listview_instant_apps, "Venmo").findViewById(R.id.card_app).performClick();
        choose(R.id.layout_appSetting_batched);

        // One app moves, so the counts shift by one each way: 3→2 and 2→3.
        assertEquals("Instant (2)", tab(activity, 0));
        assertEquals("Batched (3)", tab(activity, 1));
        assertEquals("batch", BatchEngine.isGroupNameKnown("com.venmo"));
        // The notification posted before the change is rewritten too, with the package-wide batch
        // feedback.
        assertEquals("should_batch_app", stored("You paid Sam $5").feedback);
        // The listener now holds its notifications for the batch.
        assertFalse(post("com.venmo", "Venmo", "Sam paid you $5"));
        // The held notification is still stored, marked batched.
        assertEquals(1, stored("Sam paid you $5").isBatched);
        // Opened again, the screen lists it under Batched.
        SettingsActivity reopened = open();
        // On a fresh screen the app appears between News and Group messages, and the Instant count
        // stays at 2.
        assertEquals(Arrays.asList("Other", "News", "Venmo", "Group messages"),
                rows(reopened, R.id.listview_batched_apps));
        assertEquals("Instant (2)", tab(reopened, 0));
    }

    @Test
    public void batchedTabMovesAppsBackAndSwitchesMixedAppsBetweenMixedTypes() {
        SettingsActivity activity = open();

        // Group messages of a mixed app made instant: the whole app comes instantly.
        row(activity, R.id.listview_batched_apps, "Group messages").findViewById(R.id.button_editCategory).performClick();
        // Tapping the choice already checked keeps the sheet open and changes nothing.
        choose(R.id.layout_appSetting_batched);
        // The count is unchanged after tapping the choice that was already checked.
        assertEquals("Batched (2)", tab(activity, 1));
        choose(R.id.layout_appSetting_instant);
        // Group messages moves, so Instant goes 3→4 and Batched goes 2→1.
        assertEquals("Instant (4)", tab(activity, 0));
        assertEquals("Batched (1)", tab(activity, 1));
        assertEquals("instant", BatchEngine.isGroupNameKnown("com.whatsapp"));

        // Direct messages then batched while group messages stay instant: the inverse mix.
        row(activity, R.id.listview_instant_apps, "Direct messages").findViewById(R.id.card_app).performClick();
        // The Direct messages row of the same app, now in the Instant list, is switched to
        // batched.
        choose(R.id.layout_appSetting_batched);
        assertEquals("mixed_inverse", BatchEngine.isGroupNameKnown("com.whatsapp"));
        // The mixed app is stored as two entries, each the package name joined with "$daywise$"
        // and its sub-category. The categories list below matches these entries by index.
        assertEquals(Arrays.asList("com.google.android.calendar", "com.example.news", "com.venmo",
                "com.whatsapp$daywise$Direct messages", "com.whatsapp$daywise$Group messages"), prefs.getAppPackageNames());
        assertEquals(Arrays.asList("instant", "batch", "instant", "batch", "instant"), prefs.getAppCategories());
    }
}
