/*
 * Drives the home screen's inbox under Robolectric against a seeded notification repository, so
 * every test starts from the same three held notifications in two app groups, all inside the
 * current batch window. The helpers build HomeActivity and lay out a RecyclerView at a fixed size,
 * then flatten each visible row into one space-joined string so rows can be found by their text.
 * They also simulate left swipes and toolbar menu picks. Detail-view tests click a group, rebuild
 * DetailInboxActivity from the intent the inbox started, and pass its result back to the home
 * activity through receiveResult. Assertions read repository rows back by id to check the opened,
 * deleted and feedback fields.
 */
package com.calrolin.daywise.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.daywise.TestApps;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.R;
import com.calrolin.daywise.notificationservice.NotificationService;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.customviews.CircularProgressBar;
import com.calrolin.daywise.ui.batchbox.BatchTimeUtils;
import com.calrolin.daywise.ui.batchbox.DetailInboxActivity;
import com.calrolin.daywise.ui.home.HomeActivity;
import com.calrolin.daywise.ui.home.InboxTutorialActivity;
import com.calrolin.daywise.ui.TroubleShootActivity;
import com.calrolin.daywise.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's inbox: held notifications grouped, opened, deleted and paused. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /**
     * The same package names are installed as apps and stored as the owning package of each seeded
     * row, so the inbox can label groups "Mail" and "News".
     */
    private static final String MAIL = "com.example.mail", NEWS = "com.example.news";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Work handed to AsyncTask runs inline on the calling thread, so repository writes and
        // reads done through AsyncTask have finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric's NotificationManager reports listener access as granted for
        // NotificationService, so code that checks access sees it enabled.
        shadowOf(app.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(new ComponentName(app, NotificationService.class), true);
        // Keeps the tutorial from being launched in every test; the tutorial test turns this flag
        // back off itself.
        AppController.getSettingsStore().putBoolean("is_inbox_tutorial_shown", true);
        TestApps.install(MAIL, "Mail");
        TestApps.install(NEWS, "News");
        // A minute before the latest batch: inside the TODAY window.
        long held = BatchTimeUtils.getLatestBatchTimestamp() - 60_000;
        // The two mail rows are one second apart, so the first is the newer one; the group row is
        // expected to show it with "+1" for the other.
        store("m1", MAIL, "Ann", "Lunch?", held);
        store("m2", MAIL, "Bob", "Report due", held - 1000);
        store("n1", NEWS, "Headlines", "Markets rally", held);
    }

    /**
     * The second and third constructor strings are derived from the id, so each seeded row is
     * distinct; the channel is fixed as "general" and the remaining numbers are passed as fixed
     * values.
     */
    private static void store(String id, String pkg, String title, String text, long time) {
        AppController.getAppComponent().notificationRepository().tryInsert(new NotificationDaywise(id, "s" + id,
                "g" + id, pkg, title, text, null, "general", time, 1, 0, 0, 0, 0, "N/A"));
    }

    /**
     * Linear scan over every stored row; it returns null when no id matches, so a caller that
     * reads a field from the result fails the test with an exception.
     */
    private static NotificationDaywise row(String id) {
        for (NotificationDaywise n : AppController.getAppComponent().notificationRepository().getAll()) {
            if (n.id.equals(id)) return n;
        }
        return null;
    }

    private static void idle(int seconds) {
        // Advances the paused main looper's clock by the given seconds and runs every task due by
        // then, including delayed posts and animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private static HomeActivity home() {
        // setup() drives the activity through create, start and resume; the extra second lets work
        // posted during startup, such as the first list load, run.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(1);
        return home;
    }

    /**
     * The list has no real window, so it is measured and laid out at 1080x1920 pixels to make it
     * bind child views; only rows that fit on that screen exist as children.
     */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Laid out twice, so item animations started by the first pass have ended.
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            idle(1);
        }
        return list;
    }

    /** The visible texts of each row of the list, one string per row. */
    private static List<String> rows(RecyclerView list) {
        // Rows come in child order, so the index of a string here is the index of its view in the
        // list.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            // For a group row with a title, a text and a count label, the string reads "title text
            // +1", with the labels in view-tree order.
            collect(list.getChildAt(i), texts);
            rows.add(texts.toString().trim());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder texts) {
        // An INVISIBLE or GONE view is skipped together with all its children, so hidden labels
        // never appear in a row string.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, such as a Button, also contributes its text.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static View rowWith(RecyclerView list, String text) {
        List<String> rows = rows(list);
        // Returns the first row whose text contains the fragment; this relies on rows and children
        // sharing one order.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) return list.getChildAt(i);
        }
        // The message lists every current row, so a failed lookup shows what the list held.
        throw new AssertionError(text + " not in " + rows);
    }

    /** Drags the row leftwards across the list, as a finger would. */
    private static void swipe(RecyclerView list, View row) {
        // The gesture is made at the row's vertical centre, so it hits that row and not a
        // neighbour.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x=1070 near the right edge of the 1080-pixel list, then 30 moves of 30 pixels
        // each, 30 ms apart: the last move is at 1070-900=170 after 900 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1070, y, 0));
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, 1070 - 30 * i, y, 0));
        }
        // Up lands where the last move ended, 900 pixels left of the start, which is most of the
        // row's width.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 170, y, 0));
        // Two seconds let the swipe-out animation and the deletion it triggers finish before
        // callers check the list or the repository.
        idle(2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // Zero seconds only runs tasks already due, such as a dialog show that was posted.
        idle(0);
    }

    private static AlertDialog dialog() {
        // Returns whichever AlertDialog was shown most recently in the process, so a caller must
        // read it right after the click that opens it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the mail group's detail view as the inbox does and returns its controller. */
    private static ActivityController<DetailInboxActivity> openMailGroup(HomeActivity home) {
        // Only the group layout inside the row opens the detail view, so the click goes to that
        // child and not to the row itself.
        rowWith(list(home, R.id.recyclerView_group), "Mail").findViewById(R.id.layout_group).performClick();
        // Reading the intent as started for result shows that the inbox expects a result back; a
        // plain startActivity would leave this null.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MAIL, intent.getStringExtra("package_name"));
        // The seeded mail rows lie in the current window, for which the time_frame extra is
        // expected to be 0.
        assertEquals(0, intent.getIntExtra("time_frame", -1));
        // The detail activity is built separately from the same intent; it is not connected to
        // home, which is why back() hands the result over.
        ActivityController<DetailInboxActivity> detail = Robolectric.buildActivity(DetailInboxActivity.class, intent).setup();
        idle(0);
        return detail;
    }

    /** Closes the detail view with back and hands its result to the inbox. */
    private static void back(HomeActivity home, DetailInboxActivity detail) {
        // Deleting the last notification finishes the detail view by itself, so back is pressed
        // only when it is still open; in both cases the result must be RESULT_OK.
        if (!detail.isFinishing()) detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result intent goes to the home activity as if it came from the detail view; the
        // second of idle lets the inbox reload its groups.
        shadowOf(home).receiveResult(new Intent(home, DetailInboxActivity.class), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        idle(1);
    }

    @Test
    public void inboxShowsBothAppsUnderToday() {
        // Four rows are expected: the countdown header, the TODAY header and one row per app. The
        // two app rows may come in either order, hence the check of both positions 2 and 3.
        List<String> rows = rows(list(home(), R.id.recyclerView_group));
        assertTrue(rows.toString(), rows.get(0).startsWith("Next batch at"));
        assertEquals("TODAY", rows.get(1));
        assertTrue(rows.toString(), rows.contains("Mail Ann Lunch? +1"));
        assertTrue(rows.toString(), rows.get(2).startsWith("Headlines") || rows.get(3).startsWith("Headlines"));
        assertEquals(4, rows.size());
    }

    @Test
    public void openingANotificationSendsItsKeptTapAction() {
        // The service keeps the seeded notification's tap action under id n1, as it does for a
        // batched post; the inbox later asks for it by that id.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        Intent tap = new Intent(Intent.ACTION_VIEW).setPackage(NEWS).putExtra("story", 7);
        service.sendPendingIntent(PendingIntent.getActivity(app, 0, tap, PendingIntent.FLAG_IMMUTABLE), "n1");
        HomeActivity home = home();
        RecyclerView list = list(home, R.id.recyclerView_group);
        rowWith(list, "Headlines").findViewById(R.id.notification_layout).performClick();
        idle(0);
        // Sending the kept PendingIntent starts its activity on the application; the second read
        // being null shows that it fired exactly once.
        assertEquals(7, shadowOf(app).getNextStartedActivity().getIntExtra("story", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Opening also marks the stored row as opened, and the reloaded inbox no longer lists it.
        assertEquals(1, row("n1").isOpened);
        assertFalse(rows(list(home, R.id.recyclerView_group)).toString().contains("Headlines"));
    }

    @Test
    public void detailViewDeletesBySwipeAndBackUpdatesTheInbox() {
        HomeActivity home = home();
        DetailInboxActivity detail = openMailGroup(home).get();
        RecyclerView list = list(detail, R.id.recyclerView_detail);
        // The title counts the group's notifications: 2 before the swipe and 1 after, and the
        // deleted row is flagged in the repository at once.
        assertEquals("Mail (2)", text(detail, R.id.textView_appName));
        swipe(list, rowWith(list, "Bob"));
        assertEquals(1, row("m2").isDeleted);
        assertEquals("Mail (1)", text(detail, R.id.textView_appName));
        back(home, detail);
        // One notification left: the group now shows it as a single row.
        assertNotNull(rowWith(list(home, R.id.recyclerView_group), "Ann").findViewById(R.id.notification_layout));
    }

    @Test
    public void detailViewClosesWhenItsLastNotificationIsDeletedAndTheGroupGoes() {
        // Time 0 is far older than the current window, so this third mail row forms a second mail
        // group under an OLDER header.
        store("m3", "com.example.mail", "Cid", "Old thread", 0);
        HomeActivity home = home();
        DetailInboxActivity detail = openMailGroup(home).get();
        RecyclerView list = list(detail, R.id.recyclerView_detail);
        swipe(list, rowWith(list, "Bob"));
        // The list is laid out again before the second swipe because removing the first row moved
        // the remaining child views.
        swipe(list(detail, R.id.recyclerView_detail), rowWith(list(detail, R.id.recyclerView_detail), "Ann"));
        // With no notification left, the detail view finishes on its own, and its result carries
        // no first_notification extra for the inbox to show.
        assertTrue(detail.isFinishing());
        assertFalse(shadowOf(detail).getResultIntent().hasExtra("first_notification"));
        back(home, detail);
        List<String> rows = rows(list(home, R.id.recyclerView_group));
        assertFalse(rows.toString(), rows.toString().contains("Ann"));
        // The older notification of the same app stays under OLDER.
        assertTrue(rows.toString(), rows.contains("OLDER"));
    }

    @Test
    public void openingFromTheDetailViewSendsTheTapActionOnce() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        Intent tap = new Intent(Intent.ACTION_VIEW).setPackage(MAIL).putExtra("mail", "m1");
        service.sendPendingIntent(PendingIntent.getActivity(app, 0, tap, PendingIntent.FLAG_IMMUTABLE), "m1");
        DetailInboxActivity detail = openMailGroup(home()).get();
        // Starts recorded while the inbox and detail view were built are dropped, so only the tap
        // from the detail row is counted.
        shadowOf(app).clearNextStartedActivities();
        rowWith(list(detail, R.id.recyclerView_detail), "Ann").findViewById(R.id.notification_layout).performClick();
        idle(0);
        assertEquals("m1", shadowOf(app).getNextStartedActivity().getStringExtra("mail"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, row("m1").isOpened);
    }

    @Test
    public void headersCannotBeSwipedAway() {
        HomeActivity home = home();
        RecyclerView list = list(home, R.id.recyclerView_group);
        // Child 1 is the TODAY header, as the first test asserts; after the swipe it must still be
        // in place.
        swipe(list, list.getChildAt(1));
        assertEquals("TODAY", rows(list(home, R.id.recyclerView_group)).get(1));
    }

    @Test
    public void swipingAGroupDeletesItAndClearAllEmptiesTheInbox() {
        HomeActivity home = home();
        RecyclerView list = list(home, R.id.recyclerView_group);
        // Swiping a group row flags every row of that app as deleted and leaves the other app's
        // row untouched.
        swipe(list, rowWith(list, "Mail"));
        assertEquals(1, row("m1").isDeleted);
        assertEquals(1, row("m2").isDeleted);
        assertEquals(0, row("n1").isDeleted);
        menu(home, R.id.clearAllNotifications);
        // Clear-all asks for confirmation first; the positive button confirms it.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Six seconds cover the bulk delete and the list's removal animation before the row count
        // and the empty state are read.
        idle(6);
        assertEquals(1, row("n1").isDeleted);
        assertEquals(0, list(home, R.id.recyclerView_group).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_state_layout).getVisibility());
    }

    @Test
    public void swipingTheLastGroupOfTheOnlySectionShowsTheEmptyState() {
        HomeActivity home = home();
        swipe(list(home, R.id.recyclerView_group), rowWith(list(home, R.id.recyclerView_group), "Mail"));
        swipe(list(home, R.id.recyclerView_group), rowWith(list(home, R.id.recyclerView_group), "Headlines"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_state_layout).getVisibility());
        // With nothing held, the clear-all item is hidden as well as the list being replaced by
        // the empty state.
        assertFalse(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.clearAllNotifications).isVisible());
    }

    @Test
    public void pausingForAnHourShowsThePausedStateAndResumeClearsIt() {
        HomeActivity home = home();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        home.findViewById(R.id.fab).performClick();
        View options = shadowOf(dialog()).getView();
        // The pause dialog opens with its first option checked, and this test starts the pause
        // from that default.
        assertTrue(((android.widget.RadioButton) options.findViewById(R.id.radioButton_pauseOption1)).isChecked());
        options.findViewById(R.id.button_startPause).performClick();
        idle(1);
        assertTrue(AppController.getSettingsStore().getBoolean("pause_batching_on", false));
        long resume = AppController.getSettingsStore().getLong("resume_batching_timestamp");
        // The expected resume time is now plus 3,600,000 ms, one hour; the 60,000 ms tolerance
        // absorbs time passing between the click and this check.
        assertTrue(Math.abs(resume - System.currentTimeMillis() - 3_600_000) < 60_000);
        // While paused, a notification with id 700 is shown whose content intent opens
        // HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(shadowOf(notifications).getNotification(700).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        assertEquals("Batching is paused", text(home, R.id.empty_state_caption));
        assertEquals("Batching resumes in", text(home, R.id.textView_nextBatchTitle));
        // The first list row and the captions switch from the batch countdown to the resume
        // countdown.
        assertTrue(rows(list(home, R.id.recyclerView_group)).get(0).startsWith("Batching resumes at"));

        home.findViewById(R.id.fab).performClick();
        // With batching paused, the same button shows a confirm dialog, and its positive button
        // resumes batching, removing notification 700.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertFalse(AppController.getSettingsStore().getBoolean("pause_batching_on", true));
        assertNull(shadowOf(notifications).getNotification(700));
        assertEquals("Next batch arrives in", text(home, R.id.textView_nextBatchTitle));
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        HomeActivity home = home();
        // Each menu item is paired by index with the class-name suffix of the screen it must
        // start; both arrays must stay the same length and order.
        int[] items = {R.id.changeBatchTimings, R.id.changeAppRules, R.id.changePeopleRules, R.id.troubleshoot, R.id.faq};
        String[] screens = {"ui.workhours.BatchTimingsActivity", "ui.settings.SettingsActivity",
                "ui.peoplesettings.SettingsActivity", "ui.TroubleShootActivity", "ui.WebViewActivity"};
        // Starts recorded during setup are dropped, so each read below returns the start caused by
        // that menu item.
        shadowOf(home).clearNextStartedActivities();
        for (int i = 0; i < items.length; i++) {
            menu(home, items[i]);
            assertEquals("com.calrolin.daywise." + screens[i], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        menu(home, R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a send intent in a chooser; the shared text must be an invite link that
        // names the app's package.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("https://invite-links.example?") && link.contains("apn=com.calrolin.alarm.daywise"));
    }

    @Test
    public void bottomNavigationSwitchesTabsAndBackTwiceLeaves() {
        HomeActivity home = home();
        home.findViewById(R.id.navigation_stats).performClick();
        idle(1);
        // The stats tab replaces the inbox view, so the group list is no longer in the view tree
        // until the inbox tab brings it back with all four rows.
        assertNull(home.findViewById(R.id.recyclerView_group));
        home.findViewById(R.id.navigation_inbox).performClick();
        idle(1);
        assertEquals(4, list(home, R.id.recyclerView_group).getChildCount());
        // The first back does not leave the home screen; only the second one finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstBatchCountdownSpansTheNightGap() {
        // Four batch times a few minutes before now (or after, just past midnight), so the next
        // batch is the first one and the gap before it wraps the day: 1440 - (fourth - first).
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // For example at 14:30, minute=870 and first=860, so the batches are 860, 862, 864 and
        // 866, all past; the next is tomorrow's first, 1440-6=1434 minutes away, which is
        // 1434*60,000 ms. Just after midnight, first=minute+4 puts all four still ahead, with the
        // same gap.
        int first = minute >= 10 ? minute - 10 : minute + 4;
        String[] keys = {"first_batch_hour", "second_batch_hour", "third_batch_hour", "fourth_batch_hour"};
        // The stored values are minute-of-day numbers two minutes apart, so the fourth is always
        // six minutes after the first.
        for (int i = 0; i < 4; i++) AppController.getSettingsStore().putInt(keys[i], first + 2 * i);
        HomeActivity home = home();
        CircularProgressBar progress = home.findViewById(R.id.progressBar_timeTillNextBatch);
        // The bar's maximum is the whole gap in milliseconds, not the time left until the next
        // batch.
        assertEquals((1440 - 6) * 60_000f, progress.getProgressMax(), 0f);
    }

    @Test
    public void inboxTutorialShowsTheFirstHeldNotificationOnce() {
        // Re-enabled here, so this home screen launches the tutorial.
        AppController.getSettingsStore().putBoolean("is_inbox_tutorial_shown", false);
        HomeActivity home = home();
        idle(2);
        Intent intent = null;
        // The home screen may start several activities; every start is drained and the last
        // tutorial intent is kept.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith("InboxTutorialActivity")) intent = next;
        }
        InboxTutorialActivity tutorial = Robolectric.buildActivity(InboxTutorialActivity.class, intent).setup().get();
        View card = tutorial.findViewById(R.id.layout_dummyNotification);
        // The dummy card shows a non-empty timestamp taken from a held notification.
        assertFalse(((TextView) card.findViewById(R.id.timestamp)).getText().toString().isEmpty());
        tutorial.findViewById(R.id.button_closeTutorial).performClick();
        // Closing the tutorial sets the flag, so it is not shown again.
        assertTrue(AppController.getSettingsStore().getBoolean("is_inbox_tutorial_shown", false));
    }

    @Test
    public void feedbackOnANotificationLetsItsTitleThrough() throws Exception {
        HomeActivity home = home();
        rowWith(list(home, R.id.recyclerView_group), "Headlines").findViewById(R.id.imageButton_feedback).performClick();
        // The first feedback option records title feedback on the row and adds the title to the
        // app's exception_to_batch title list, so later posts with that title pass.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_notificationFeedback_firstOption).performClick();
        assertEquals("should_let_through_title", row("n1").feedback);
        assertTrue(BatchEngine.registerGroupName(NEWS).getJSONObject("exception_to_batch").getJSONArray("title")
                .toString().contains("Headlines"));
    }

    @Test
    public void troubleshootShowsTheListenerState() {
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        // Robolectric's ActivityManager reports the listener as running in this process, which the
        // troubleshoot screen reads as Active.
        ActivityManager.RunningServiceInfo listener = new ActivityManager.RunningServiceInfo();
        listener.service = new ComponentName(app, NotificationService.class);
        listener.pid = Process.myPid();
        shadowOf(activityManager).setServices(Collections.singletonList(listener));
        // Reached from the home screen's snackbar when the listener is reported down.
        HomeActivity home = home();
        // This broadcast makes the home screen show a snackbar whose action opens the troubleshoot
        // screen.
        app.sendBroadcast(new Intent("service_not_active_broadcast"));
        idle(1);
        home.findViewById(R.id.snackbar_action).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TroubleShootActivity.class.getName(), opened.getComponent().getClassName());
        TroubleShootActivity running = Robolectric.buildActivity(TroubleShootActivity.class, opened).setup().get();
        idle(2);
        assertEquals("Active", text(running, R.id.textView_appStatus));
        // While the listener runs, the card for revoking and granting access stays hidden.
        assertEquals(View.GONE, running.findViewById(R.id.item_revokeGrantAccessCard).getVisibility());

        // With no running services reported, a newly built troubleshoot screen reports Inactive.
        shadowOf(activityManager).setServices(new ArrayList<>());
        TroubleShootActivity stopped = Robolectric.buildActivity(TroubleShootActivity.class).setup().get();
        // The clock is moved 12 seconds ahead before the status is read, so delayed status work
        // has had time to run.
        idle(12);
        assertEquals("Inactive", text(stopped, R.id.textView_appStatus));
        assertEquals(View.VISIBLE, stopped.findViewById(R.id.item_rebootSuggestion).getVisibility());
        stopped.findViewById(R.id.button_redirectToNotificationAccess).performClick();
        // The redirect button opens the system notification listener settings through the action
        // in Constants.
        assertEquals(Constants.notificationListenerSettingsAction, shadowOf(stopped).getNextStartedActivity().getAction());
    }
}
