/*
 * Robolectric tests for Home's Personalize tab. Each test stores recommendations through the
 * repository before HomeActivity is built, opens the tab, and then taps, swipes or answers the
 * contacts permission request. They check the recorded userAction, what BatchEngine decides for a
 * message from that person, and which activity or snackbar follows. setUp makes AsyncTask work run
 * inline and marks the tutorial as shown, so a test must reset that flag before opening the tab if
 * it wants the tutorial. The helpers lay out the list so that rows exist as children, drive swipes
 * with raw touch events, and drain the started-activity queue.
 */
package com.calrolin.daywise.tabs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.R;
import com.calrolin.daywise.notificationservice.NotificationService;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.repository.recommendation.RecommendationRepository;
import com.calrolin.daywise.ui.contactsview.ContactsActivity;
import com.calrolin.daywise.ui.home.HomeActivity;
import com.calrolin.daywise.ui.home.PersonalizeTutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's Personalize tab: contact recommendations to batch or make VIPs, and the contacts flow. */
@RunWith(RobolectricTestRunner.class)
public class PersonalizeTabTest {
    // An "instant" app by the remote defaults, so its people are offered for batching.
    private static final String PKG = "org.telegram.messenger";

    /**
     * Tests write into this repository and read it back; the id a row is stored under is the key
     * getById expects.
     */
    private RecommendationRepository recommendations;

    @Before
    public void setUp() {
        // Running AsyncTask work on the calling thread lets loads and writes finish inside the
        // call, so the next assertion already sees them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        recommendations = AppController.getAppComponent().groupDao();
        // With the flag true, opening the tab does not start the tutorial;
        // firstVisitOpensTheTutorialOnTheFirstPersonsCard sets it back to false.
        AppController.getSettingsStore().putBoolean("is_assistant_tutorial_shown", true);
    }

    /**
     * The id is PKG joined to the title, for example "org.telegram.messengerAnn Lee", which the
     * assertions pass to getById. Each person starts with "N/A", the value the tests expect in
     * userAction when nothing has been recorded.
     */
    private void store(String title) {
        recommendations.add(new Recommendation(PKG + title, PKG, title,
                "recommendation_type_batch_instant", "recommendation_state_initial", "N/A"));
    }

    /**
     * setup() takes the activity through create, start and resume before the tab is tapped;
     * idle(0) then runs the work the tap queued.
     */
    private static HomeActivity openTab() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.navigation_personalize).performClick();
        idle(0);
        return activity;
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs every task that falls due,
     * including delayed animations and snackbar timeouts.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * Without a measure and layout pass the RecyclerView has no child views, so getChildAt would
     * return null. The 1920 height fits every row these tests store, so child index matches
     * adapter position.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_recommendations);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Drags row position of the list sideways, as a finger would. */
    private static void swipe(RecyclerView list, int position, boolean right) {
        // The drag runs along the row's vertical middle. A right swipe starts at x 10 and makes 30
        // moves of +30 px, ending at 910; a left swipe starts at 1070 and ends at 170. Moves are
        // 30 ms apart and the lift comes at 900 ms.
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float start = right ? 10 : 1070;
        float step = right ? 30 : -30;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start, y, 0));
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, start + step * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, start + step * 30, y, 0));
        // Two seconds lets the swipe's animation and the row's removal finish before the caller
        // checks the adapter.
        idle(2);
    }

    /** The next started activity of the given class, skipping any other. */
    private static Intent started(Activity activity, String className) {
        // Each call consumes queued intents, including ones that don't match. An intent with no
        // component is matched by its action, as the app-details settings intent is.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null ? className.equals(intent.getAction())
                    : className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Taps ADD VIP on the empty state and answers the contacts request as the user would. */
    private static HomeActivity answerContactsRequest(boolean grant, boolean askAgain) {
        HomeActivity home = openTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_recommendations_emptyState).getVisibility());
        View button = home.findViewById(R.id.button_addEditVip);
        assertEquals("ADD VIP", text(button, R.id.textView_customButton_text));
        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Only the low 16 bits are compared, so the check still holds when extra bits are packed
        // above the code of 100.
        assertEquals(100, request.requestCode & 0xffff);
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // Denial with the rationale allowed (askAgain true) is the case the user may still be
        // asked; denial without it is the blocked case, whose snackbar offers app settings.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, askAgain);
        // The result goes straight to the activity with the same request code, as the platform
        // would deliver the user's answer.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle(1);
        return home;
    }

    /**
     * A chat message from PKG whose title is the person, stamped now, so BatchEngine can judge it
     * against that person's recorded choice.
     */
    private static NotificationDaywise message(String title) {
        return new NotificationDaywise(title, "", "", PKG, title, "hi", "msg", "chat",
                System.currentTimeMillis(), 0, 0, 0, 0, 0, "N/A");
    }

    @Test
    public void listsRecommendationsBatchesOneAndMakesTheOtherAVip() {
        store("Ann Lee");
        store("Bob Stone");
        Application app = RuntimeEnvironment.getApplication();
        // Listener access for the app's NotificationService is granted before the activity is
        // created, so the screen starts up already seeing it.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationListenerAccessGranted(new ComponentName(app, NotificationService.class), true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(0);
        assertNotNull(home.findViewById(R.id.dot)); // the inbox's badge on the tab
        home.findViewById(R.id.navigation_personalize).performClick();
        idle(0);
        assertNull(home.findViewById(R.id.dot));
        // The count in the title matches the two stored people.
        assertEquals("People to personalize (2)", home.getSupportActionBar().getTitle());
        RecyclerView list = list(home);

        // Three items: the ADD VIP row at position 0 and one row per stored person, in storage
        // order.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("ADD VIP", text(list.getChildAt(0), R.id.textView_customButton_text));
        assertEquals("Ann Lee", text(list.getChildAt(1), R.id.title));
        assertEquals("Bob Stone", text(list.getChildAt(2), R.id.title));

        // Tapping batch on Ann's row records "should_batch_title". From then on BatchEngine holds
        // her messages (1) while Bob's still pass (0).
        list.getChildAt(1).findViewById(R.id.button_batch).performClick();
        assertEquals("should_batch_title", recommendations.getById(PKG + "Ann Lee").userAction);
        assertEquals(1, BatchEngine.applyBatchRules(message("Ann Lee")).isBatched);
        assertEquals(0, BatchEngine.applyBatchRules(message("Bob Stone")).isBatched);

        // Swiping Bob's row (position 2) right records "should_let_through_title" and drops the
        // row, leaving 2 items.
        swipe(list, 2, true);
        assertEquals("should_let_through_title", recommendations.getById(PKG + "Bob Stone").userAction);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void firstVisitOpensTheTutorialOnTheFirstPersonsCard() {
        AppController.getSettingsStore().putBoolean("is_assistant_tutorial_shown", false);
        store("Ann Lee");
        store("Bob Stone");
        HomeActivity home = openTab();
        // The extra two seconds let the delayed tutorial launch run before the started-activity
        // queue is read.
        idle(2);

        Intent intent = started(home, PersonalizeTutorialActivity.class.getName());
        PersonalizeTutorialActivity tutorial = Robolectric.buildActivity(PersonalizeTutorialActivity.class, intent).setup().get();
        View card = tutorial.findViewById(R.id.layout_dummyBatchCard);
        assertEquals("Ann Lee", text(card, R.id.title));
        // The card names the first stored person, and its text uses only the first word, "Ann".
        assertEquals("Batch Ann's messages for later & boost your productivity", text(card, R.id.text));
        assertTrue(AppController.getSettingsStore().getBoolean("is_assistant_tutorial_shown", false));
        tutorial.findViewById(R.id.button_closeTutorial).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void contactsRequestOpensContactsWhenGrantedAndExplainsWhenDenied() {
        assertEquals(ContactsActivity.class.getName(),
                started(answerContactsRequest(true, false), ContactsActivity.class.getName()).getComponent().getClassName());

        HomeActivity denied = answerContactsRequest(false, true);
        TextView snackbar = denied.findViewById(R.id.snackbar_text);
        assertEquals(denied.getString(R.string.grant_access_to_contact_to_mark_vips), snackbar.getText().toString());
        // The long snackbar times out before the next one is asked for.
        idle(5);

        // Denied with no rationale allowed, the snackbar's action starts an implicit app-details
        // settings intent for the app's own package; started() matches it by action.
        HomeActivity blocked = answerContactsRequest(false, false);
        ((View) blocked.findViewById(R.id.snackbar_action)).performClick();
        Intent settings = started(blocked, "android.settings.APPLICATION_DETAILS_SETTINGS");
        assertEquals("package:com.calrolin.alarm.daywise", settings.getDataString());
    }

    @Test
    public void withContactsAccessTheButtonEditsVips() {
        // Granting READ_CONTACTS before the tab opens changes the button from ADD VIP to EDIT VIP.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeActivity home = openTab();
        View button = home.findViewById(R.id.button_addEditVip);
        assertEquals("EDIT VIP", text(button, R.id.textView_customButton_text));
        button.performClick();
        // The fully qualified name keeps this peoplesettings SettingsActivity apart from the
        // ui.settings one that StatsTabTest checks.
        assertEquals(com.calrolin.daywise.ui.peoplesettings.SettingsActivity.class.getName(),
                started(home, com.calrolin.daywise.ui.peoplesettings.SettingsActivity.class.getName()).getComponent().getClassName());
    }

    @Test
    public void secondBatchTapLetsThePersonThroughAgain() {
        store("Ann Lee");
        RecyclerView list = list(openTab());
        View batch = list.getChildAt(1).findViewById(R.id.button_batch);
        // The second tap undoes the first: userAction goes back to "N/A" and Ann's messages pass
        // again.
        batch.performClick();
        batch.performClick();
        assertEquals("N/A", recommendations.getById(PKG + "Ann Lee").userAction);
        assertEquals(0, BatchEngine.applyBatchRules(message("Ann Lee")).isBatched);
    }

    @Test
    public void swipingThePermissionCardRecordsNothingAndTheLastPersonLeavesTheEmptyState() {
        store("Ann Lee");
        HomeActivity home = openTab();
        RecyclerView list = list(home);
        // The first left swipe is on row 0, which holds no person. It removes that row, leaving 1
        // item, and Ann's record stays "N/A".
        swipe(list, 0, false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("N/A", recommendations.getById(PKG + "Ann Lee").userAction);

        // list(home) is called again so the new first row, Ann's, is laid out as child 0 before
        // the swipe.
        swipe(list(home), 0, false);
        assertEquals("should_let_through_title", recommendations.getById(PKG + "Ann Lee").userAction);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_recommendations_emptyState).getVisibility());
    }

    @Test
    public void swipeHelpersAreAttachedOncePerView() {
        store("Ann Lee");
        org.robolectric.android.controller.ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().findViewById(R.id.navigation_personalize).performClick();
        idle(0);
        // Pausing and resuming must not attach the swipe handling again; if it did, the decoration
        // count would rise above 2.
        controller.pause().resume();
        idle(0);
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.recyclerView_recommendations)).getItemDecorationCount());
    }
}
