/*
 * Tests the people-rules screen and the contacts picker it opens. An in-memory contacts provider
 * stands in for the phone's contacts under the ContactsContract authority. Recommendations stored
 * through the group DAO fill the people lists. BatchEngine.registerGroupName supplies the JSON
 * rules whose exception arrays each change must update. Flips made on either screen are checked in
 * three places: the recommendation's userAction, the package's exception arrays, and the lists and
 * tab counts. The permission test calls onRequestPermissionsResult directly with denied and
 * granted results, and uses shadow state to choose between the rationale and settings paths.
 */
package com.calrolin.daywise.rules;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.repository.recommendation.RecommendationRepository;
import com.calrolin.daywise.ui.contactsview.ContactsActivity;
import com.calrolin.daywise.ui.peoplesettings.SettingsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.calrolin.daywise.rules.Screens.choose;
import static com.calrolin.daywise.rules.Screens.idle;
import static com.calrolin.daywise.rules.Screens.row;
import static com.calrolin.daywise.rules.Screens.rows;
import static com.calrolin.daywise.rules.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The people rules screen and the VIP contacts it opens. */
@RunWith(RobolectricTestRunner.class)
public class PeopleRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecommendationRepository recommendations;

    /** The phone's contacts, answered from a table the test fills. */
    public static final class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, empty each time the provider is created.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
                    + " has_phone_number INTEGER, starred INTEGER, photo_thumb_uri TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The caller's projection, selection and sort order go straight to SQLite, so the
            // app's ordering and filtering are applied here.
            return db.query("contacts", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI it was given, not one for the new row.
            db.insert("contacts", null, values);
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // groupDao() is used here as the recommendations store. Its entries feed both people
        // lists.
        recommendations = AppController.getAppComponent().groupDao();
    }

    /**
     * The id is the package name followed directly by the title, with no separator. getById later
     * looks up exactly that string.
     */
    private void person(String title, String userAction) {
        recommendations.add(new Recommendation("com.whatsapp" + title, "com.whatsapp", title,
                "recommendation_type_batch_instant", "recommendation_state_shown", userAction));
    }

    private static void contact(String name, int phone, int starred) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("has_phone_number", phone);
        values.put("starred", starred);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    private static void fillContacts() {
        // Registered before any insert, so the contact() calls reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Fixture: one starred contact, a name with a lowercase first letter, a digits-only name,
        // a non-Latin name, and one contact without a phone number.
        contact("Zoe Park", 1, 1);
        contact("ben Ortiz", 1, 0);
        contact("Amy Lee", 1, 0);
        contact("007", 1, 0);
        contact("Ωψ", 1, 0);
        contact("No Phone", 0, 0);
    }

    /**
     * getJSONObject throws when the key is absent, so callers declare throws Exception.
     */
    private static JSONObject rules(String packageName, String exceptions) throws Exception {
        return BatchEngine.registerGroupName(packageName).getJSONObject(exceptions);
    }

    /**
     * Clicks the row's category button and then reads the description, so the returned text is the
     * one shown after the tap.
     */
    private static String tapped(ContactsActivity contacts, String name) {
        View row = row(contacts, R.id.recycler, name);
        row.findViewById(R.id.button_personCategory).performClick();
        return ((TextView) row.findViewById(R.id.textView_desc)).getText().toString();
    }

    @Test
    public void listsThePeopleOfStoredRecommendations() {
        person("Sam Hill", "should_let_through_title");
        person("Bob", "should_batch_title");
        person("Kim", "N/A");
        AppController.getAppComponent().notificationDao().insert(new NotificationDaywise("1", "", "", "com.whatsapp",
                "Sam Hill", "hi", "msg", "chat", System.currentTimeMillis(), 0, 0, 0, 0, 0, "N/A"));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();

        // Only the let-through and batch actions are listed. The "N/A" recommendation appears in
        // neither tab.
        assertEquals(Arrays.asList("Sam Hill"), rows(activity, R.id.listview_instant_people));
        assertEquals(Arrays.asList("Bob"), rows(activity, R.id.listview_batched_people));
        // The description uses just the first word of the title: "Sam Hill" becomes "Sam".
        assertEquals("You'll see messages from Sam immediately", ((TextView) row(activity,
                R.id.listview_instant_people, "Sam Hill").findViewById(R.id.textView_personCategoryDesc)).getText().toString());
        assertEquals("Instant (1)", tab(activity, 0));
        assertEquals("Batched (1)", tab(activity, 1));
    }

    @Test
    public void flippingAPersonMovesItToTheOtherTabAndChangesTheRule() throws Exception {
        person("Sam Hill", "should_let_through_title");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        SettingsActivity activity = controller.get();

        row(activity, R.id.listview_instant_people, "Sam Hill").performClick();
        choose(R.id.layout_personSetting_batched);
        // The screen is paused and resumed before the lists are read again.
        controller.pause().resume();
        idle();

        assertEquals("should_batch_title", recommendations.getById("com.whatsappSam Hill").userAction);
        // Batching this person adds the title to the package's exception_to_instant array.
        assertEquals("[\"Sam Hill\"]", rules("com.whatsapp", "exception_to_instant").getJSONArray("title").toString());
        assertEquals(Arrays.asList("Sam Hill"), rows(activity, R.id.listview_batched_people));
        // The empty-state view is a sibling of the Instant list, found through the list's parent,
        // and shows once that tab is empty.
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.listview_instant_people).getParent())
                .findViewById(R.id.layout_empty_state).getVisibility());
        assertEquals("Instant (0)", tab(activity, 0));
        assertEquals("Batched (1)", tab(activity, 1));

        // And back from the batched tab: the title is let through again.
        row(activity, R.id.listview_batched_people, "Sam Hill").performClick();
        choose(R.id.layout_personSetting_instant);
        assertEquals("should_let_through_title", recommendations.getById("com.whatsappSam Hill").userAction);
        // The move back empties exception_to_instant and puts the title under exception_to_batch.
        assertEquals("[\"Sam Hill\"]", rules("com.whatsapp", "exception_to_batch").getJSONArray("title").toString());
        assertEquals(0, rules("com.whatsapp", "exception_to_instant").getJSONArray("title").length());
    }

    @Test
    public void contactsListStarredOnesFirstThenAToZ() {
        fillContacts();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        idle();

        // Starred contacts come first under the suggested header. Others follow under uppercase
        // letter headers, so "ben Ortiz" sits under B, and the non-Latin name falls under "#". The
        // digits-only name and the contact without a phone number are not listed.
        assertEquals(Arrays.asList("SUGGESTED VIPs", "Zoe Park", "A", "Amy Lee", "B", "ben Ortiz", "#", "Ωψ"),
                rows(contacts, R.id.recycler));
        // Only the unstarred listed names are stored. Each is followed by a comma, including the
        // last.
        assertEquals("Amy Lee,ben Ortiz,Ωψ,", AppController.getSettingsStore().getString("comma_separated_contact_list", ""));
    }

    @Test
    public void starringAContactStoresAVipThePeopleScreenShows() throws Exception {
        fillContacts();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        idle();

        assertEquals("You'll see messages from Amy immediately", tapped(contacts, "Amy Lee"));

        // A contact starred in the picker is stored with the prefix "all_apps" in place of a
        // package name.
        Recommendation vip = recommendations.getById("all_appsAmy Lee");
        assertEquals("should_let_through_title", vip.userAction);
        assertEquals("[\"Amy Lee\"]", rules("all_apps", "exception_to_batch").getJSONArray("title").toString());
        // Her messages now come through from an app that batches the rest.
        NotificationDaywise message = new NotificationDaywise("9", "", "", "com.example.news", "Amy Lee", "hi",
                "msg", "chat", System.currentTimeMillis(), 0, 0, 0, 0, 0, "N/A");
        // applyBatchRules returns the notification marked not batched because its title matches
        // the all_apps exception.
        assertEquals(0, BatchEngine.applyBatchRules(message).isBatched);
        SettingsActivity people = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        View row = row(people, R.id.listview_instant_people, "Amy Lee");
        // The app icon is hidden on the row for an all_apps rule.
        assertEquals(View.GONE, row.findViewById(R.id.app_icon).getVisibility());
    }

    @Test
    public void unstarringRemovesTheVipAndSearchFiltersNames() throws Exception {
        fillContacts();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        idle();
        // Two taps in total on the starred contact. The second tap's description and the "N/A"
        // userAction show the contact ends unstarred.
        tapped(contacts, "Zoe Park");

        assertEquals("Tap the star to see messages from Zoe immediately", tapped(contacts, "Zoe Park"));
        assertEquals("N/A", recommendations.getById("all_appsZoe Park").userAction);
        assertEquals(0, rules("all_apps", "exception_to_batch").getJSONArray("title").length());

        Toolbar toolbar = contacts.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // "E" matches "Zoe Park", "Amy Lee" and "ben Ortiz" regardless of case. The non-Latin name
        // and the letter headers drop out.
        search.setQuery("E", false);
        assertEquals(Arrays.asList("Zoe Park", "Amy Lee", "ben Ortiz"), rows(contacts, R.id.recycler));
    }

    @Test
    public void leavingContactsWhileTheyLoadDropsTheOverlayAndComingBackLoadsThem() {
        fillContacts();
        // This executor discards every task, so the contact load started in setup never runs while
        // the screen is paused.
        ShadowPausedAsyncTask.overrideExecutor(queued -> { });
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        controller.pause();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the inline executor restored, resuming loads the full list again and no dialog is
        // left showing.
        controller.resume();
        idle();

        assertEquals(Arrays.asList("SUGGESTED VIPs", "Zoe Park", "A", "Amy Lee", "B", "ben Ortiz", "#", "Ωψ"),
                rows(controller.get(), R.id.recycler));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void addVipAsksForContactsAndExplainsADenial() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        activity.findViewById(R.id.button_add_vip).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        // A denial while a rationale should be shown brings a snackbar with a "Grant access"
        // action.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Grant access", ((TextView) activity.findViewById(R.id.snackbar_action)).getText().toString());

        // The long snackbar times out before the next one is asked for.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        // A denial with no rationale brings a snackbar whose action is looked up below by its
        // "Settings" text.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView action = null;
        // Scans the touchable views for that action. If none matches, action stays null and the
        // click below throws.
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "Settings".contentEquals(((TextView) v).getText())) action = (TextView) v;
        }
        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings intent carries the app's own package as a "package:" URI.
        assertEquals("package:com.calrolin.alarm.daywise", settings.getDataString());

        // A granted result starts the contacts picker straight away.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ContactsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Once the app holds the permission, the button opens the picker directly.
        activity.findViewById(R.id.button_add_vip).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
