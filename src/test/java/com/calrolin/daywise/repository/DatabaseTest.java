/*
 * Checks the notification table through the database that AppController's component holds, and an
 * upgrade of an older database file. The first test writes a row with the DAO and reads it back
 * with the repository, so both layers must share one database. The second test fills a small
 * fixture and checks each inbox query's time window, flag filters and ordering, then the bulk
 * feedback rewrites. The third test builds a version 5 file with raw SQLite and opens it through
 * DatabaseProvider, so the app's schema must move it to version 11 without losing its row.
 */
package com.calrolin.daywise.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.di.module.DatabaseModule;
import com.calrolin.daywise.di.module.DatabaseProvider;
import com.calrolin.daywise.repository.notification.NotificationDao;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.repository.notification.PackageCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The Room database behind AppController's component, on Robolectric's default SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Only the id, package, time and batched flag vary. The other four flags stay 0 and feedback
     * stays "N/A", which the feedback loop below takes as the untouched value.
     */
    private static NotificationDaywise row(String id, String pkg, long time, int isBatched) {
        return new NotificationDaywise(id, "srv-" + id, "anon-" + id, pkg, "Title " + id, "Text " + id,
                "msg", "chats", time, isBatched, 0, 0, 0, 0, "N/A");
    }

    /**
     * Flattens all fifteen columns so one equality check compares every column in a fixed order.
     * Values are boxed as declared, so a long column compares only with a Long; this is why the
     * migration test expects 5L, not 5.
     */
    private static List<Object> fields(NotificationDaywise n) {
        return Arrays.<Object>asList(n.id, n.serverId, n.anonServerId, n.packageName, n.title, n.text,
                n.category, n.channel, n.receptionTimestamp, n.isBatched, n.isLogged, n.isOpened,
                n.isDeleted, n.isPendingIntentExpired, n.feedback);
    }

    /**
     * Keeps the DAO's result order, so the assertions check ordering as well as membership.
     */
    private static List<String> ids(List<NotificationDaywise> rows) {
        List<String> ids = new ArrayList<>();
        for (NotificationDaywise n : rows) {
            ids.add(n.id);
        }
        return ids;
    }

    @Test
    public void notificationWrittenThroughDaoReadsBackThroughRepository() {
        // Every column gets a value that differs from the defaults used elsewhere, so a dropped or
        // swapped column mapping would show up in the field-by-field comparison.
        NotificationDaywise written = new NotificationDaywise("key-1", "uuid-1", "group-1", "com.whatsapp",
                "Ann", "See you at 5", "msg", "chats", 1_600_000_000_123L, 2, 0, 1, 1, 1, "should_batch_app");
        AppController.getAppComponent().notificationDao().insert(written);

        List<NotificationDaywise> read = AppController.getAppComponent().notificationRepository().getAll();

        // A size of exactly 1 also requires the table to start empty for this test.
        assertEquals(1, read.size());
        assertEquals(fields(written), fields(read.get(0)));
    }

    @Test
    public void inboxQueriesKeepToTheirWindowAndFlags() {
        // Fixture: com.a has batched rows at 100, 200 and 201 and an instant row at 150. com.b has
        // batched rows at 150 and 160. The row at 201 lies just outside the 100–200 window.
        NotificationDao dao = AppController.getAppComponent().notificationDao();
        dao.insert(row("first", "com.a", 100, 1));
        dao.insert(row("last", "com.a", 200, 1));
        dao.insert(row("later", "com.a", 201, 1));
        dao.insert(row("instant", "com.a", 150, 0));
        NotificationDaywise opened = row("opened", "com.b", 150, 1);
        dao.insert(opened);
        dao.insert(row("other", "com.b", 160, 1));

        // Both bounds count; is_batched splits the batch from the instant rows.
        assertEquals(Arrays.asList("first", "last", "opened", "other"), ids(dao.getBetween(100, 200)));
        // The expected list above is in insertion order, not time order ("last" at 200 comes
        // before "opened" at 150). The sorted query returns only the is_batched 0 row.
        assertEquals(Arrays.asList("instant"), ids(dao.getBetweenSorted(100, 200)));

        // update(n) writes the row back: opened rows leave the inbox.
        opened.isOpened = 1;
        // The whole changed object is written back by its id. Only isOpened differs from the
        // stored row.
        dao.update(opened);
        // Newest first: 200 before 100. "later" (201) is outside the window and "instant" is
        // unbatched, so neither appears.
        assertEquals(Arrays.asList("last", "first"), ids(dao.getByPackage("com.a", 100, 200)));
        assertEquals("other", dao.getLatestByPackage("com.b", 100, 200).id);
        // Worked count: com.a has 2 ("first" and "last"), and com.b has 1 because "opened" is now
        // excluded. That leaves exactly two packages.
        List<PackageCount> counts = dao.getPackageCounts(100, 200);
        assertEquals(2, counts.size());
        for (PackageCount count : counts) {
            assertEquals(count.packageName.equals("com.a") ? 2 : 1, count.count);
        }

        // Rules rewrite feedback by package and by title.
        dao.updateStatus("should_let_through_app", "com.b");
        // The match is on the title, and "Title first" is the title row() gave id "first". Only
        // that row should change.
        dao.updateLabel("should_batch_title", "Title first");
        for (NotificationDaywise n : dao.getBetween(0, 1000)) {
            String expected = n.packageName.equals("com.b") ? "should_let_through_app"
                    : n.id.equals("first") ? "should_batch_title" : "N/A";
            // The row id is the failure message, so a mismatch names the row.
            assertEquals(n.id, expected, n.feedback);
        }
    }

    @Test
    public void versionFiveFileMigratesToElevenAndKeepsItsRows() {
        Context app = RuntimeEnvironment.getApplication();
        // Removes any file left from an earlier run, so openOrCreateDatabase starts from an empty
        // file.
        app.deleteDatabase("DB-Daywise");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("DB-Daywise"), null);
        // The version 5 notification table has no category or channel columns, and
        // is_pending_intent_expired is its last column.
        old.execSQL("CREATE TABLE DaywiseNotification (id TEXT NOT NULL, server_id TEXT NOT NULL, anon_server_id TEXT NOT NULL, package_name TEXT, title TEXT, text TEXT, reception_timestamp INTEGER NOT NULL, is_batched INTEGER NOT NULL, is_logged INTEGER NOT NULL, is_opened INTEGER NOT NULL, is_deleted INTEGER NOT NULL, feedback TEXT, is_pending_intent_expired INTEGER NOT NULL, PRIMARY KEY(id))");
        old.execSQL("CREATE TABLE NotificationAction (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, notification_id TEXT NOT NULL, anon_notification_id TEXT NOT NULL, action_on_notification TEXT NOT NULL, source_of_action TEXT NOT NULL, client_created_timestamp TEXT NOT NULL, is_logged_at_server INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE PhoneEvent (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, event_type TEXT NOT NULL, client_created_timestamp INTEGER NOT NULL, is_logged_at_server INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE ContactPhoto (contact_id TEXT NOT NULL, contact_photo_data BLOB NOT NULL, PRIMARY KEY(contact_id))");
        old.execSQL("CREATE TABLE Recommendation (id TEXT NOT NULL, package_name TEXT NOT NULL, title TEXT, recommendation_type TEXT, recommendation_state TEXT, user_action TEXT, PRIMARY KEY(id))");
        // Values are positional, in the column order of the CREATE statement above.
        old.execSQL("INSERT INTO DaywiseNotification VALUES ('k', 's', 'a', 'com.a', 'T', 'X', 5, 0, 0, 0, 0, 'N/A', 0)");
        // Writes SQLite's user_version. Room reads this number to choose which upgrade steps to
        // run.
        old.setVersion(5);
        old.close();

        // The version 5 row must still be there afterwards, so the test passes only if the file is
        // upgraded in place rather than recreated.
        DaywiseDatabase database = new DatabaseProvider(new DatabaseModule(app)).get();
        List<NotificationDaywise> rows = database.getNotificationDaywiseDao().getAll();

        // The file now reports version 11.
        assertEquals(11, database.getOpenHelper().getReadableDatabase().getVersion());
        // The new category and channel columns read "N/A" for the old row. The timestamp comes
        // back as the Long 5L, and the pending-intent flag moves from the old table's last column
        // into its place in fields() before feedback.
        assertEquals(Arrays.<Object>asList("k", "s", "a", "com.a", "T", "X", "N/A", "N/A", 5L, 0, 0, 0, 0, 0, "N/A"),
                fields(rows.get(0)));
    }
}
