/*
 * Maps NotificationDaywise objects to and from rows of the DaywiseNotification SQLite table
 * through Room, as an implementation of NotificationDao over one RoomDatabase held in a final
 * field. The constructor builds an insert adapter, an update adapter and a set of reusable update
 * statements once. Each write method uses one of them inside a transaction: it binds its
 * arguments, executes, marks the transaction successful and ends it in a finally block. Each read
 * method acquires a RoomSQLiteQuery, binds its arguments in placeholder order and runs it for a
 * cursor. It then maps rows into NotificationDaywise objects, PackageCount objects or a single
 * count, and closes the cursor and releases the query. Many reads filter on integer flag columns
 * compared with 0 or 1 and on an inclusive reception_timestamp range.
 */
package com.calrolin.daywise.repository.notification;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no mutable state of its own. Every field is final and set once in the constructor, and
 * every method works through the shared RoomDatabase and the adapters and statements built on it.
 */
public final class RoomNotificationDaywiseDao implements NotificationDao {
    /**
     * Every transaction, cursor and statement below comes from this object. Each write method
     * pairs beginTransaction with endTransaction by putting the end call in a finally block, so a
     * throw cannot leave a transaction open.
     */
    private final RoomDatabase database;

    /**
     * Writes all fifteen columns of a NotificationDaywise in one INSERT statement. Only insert()
     * uses it.
     */
    private final androidx.room.EntityInsertionAdapter insertAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Rewrites every column of the row whose id equals the object's id. Only update() uses it.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Sets feedback on every row that has a given title. Parameter 1 is the new feedback value and
     * parameter 2 is the title to match. updateLabel uses it.
     */
    private final SharedSQLiteStatement updateFeedbackByTitleStatement;

    /**
     * Sets the expired-pending-intent flag on rows received before a given timestamp. deleteById
     * uses it.
     */
    private final SharedSQLiteStatement expirePendingStatement;

    /**
     * Sets feedback on every row of one package. Parameter 1 is the new value and parameter 2 is
     * the package name. updateStatus uses it.
     */
    private final SharedSQLiteStatement updateFeedbackByPackageStatement;

    private final SharedSQLiteStatement markLoggedByServerIdStatement;

    /**
     * Sets is_logged to 1 on every row where it is currently 0. markAllAsLogged uses it.
     */
    private final SharedSQLiteStatement markAllLoggedStatement;

    private final SharedSQLiteStatement markLoggedBeforeStatement;

    private final SharedSQLiteStatement clearDeletedStatement;

    private final SharedSQLiteStatement setDeletedByPackageStatement;

    /**
     * All adapters and statements are built once here and share the single RoomDatabase passed in.
     * Their SQL strings are fixed for the life of the object.
     */
    public RoomNotificationDaywiseDao(RoomDatabase __db) {
        this.database = __db;
        // The placeholder order in the SQL below fixes the bind indexes in bind(). Column n of the
        // column list is the n-th ? and is bound at index n, so id is 1, reception_timestamp is 7
        // and is_pending_intent_expired is 15. Adding, removing or reordering a column means
        // changing the SQL string and every bindX call together, or values land in the wrong
        // columns.
        this.insertAdapter = new androidx.room.EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation undoes this one statement and throws from
                // insertAndReturnId instead of silently replacing or skipping the existing row.
                return "INSERT OR ABORT INTO `DaywiseNotification`(`id`,`server_id`,`anon_server_id`,`package_name`,`title`,`text`,`reception_timestamp`,`is_batched`,`is_logged`,`is_opened`,`is_deleted`,`feedback`,`category`,`channel`,`is_pending_intent_expired`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object item) {
                // The cast assumes only NotificationDaywise objects reach this adapter. Passing
                // any other type throws ClassCastException before anything is bound.
                NotificationDaywise value = (NotificationDaywise) item;
                // Nullable fields take bindNull(index) when null. The six numeric
                // fields at 7 to 11 and 15 are bound directly, with no null branch.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.serverId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.serverId);
                }
                if (value.anonServerId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.anonServerId);
                }
                if (value.packageName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.packageName);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.text == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.text);
                }
                stmt.bindLong(7, value.receptionTimestamp);
                stmt.bindLong(8, value.isBatched);
                stmt.bindLong(9, value.isLogged);
                stmt.bindLong(10, value.isOpened);
                stmt.bindLong(11, value.isDeleted);
                if (value.feedback == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.feedback);
                }
                if (value.category == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.category);
                }
                if (value.channel == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.channel);
                }
                stmt.bindLong(15, value.isPendingIntentExpired);
            }
        };
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DaywiseNotification` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object item) {
                NotificationDaywise value = (NotificationDaywise) item;
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
            }
        };
        // Binds the same fifteen values at the same indexes 1 to 15 as the insert adapter, then
        // binds the object's id a second time for the WHERE clause.
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values clash with a uniqueness constraint held by
                // another row, SQLite deletes that other row and applies the update instead of
                // failing. The WHERE id = ? uses the object's own id, so a row changes only when
                // that id is already stored. Otherwise nothing changes and no error is raised.
                return "UPDATE OR REPLACE `DaywiseNotification` SET `id` = ?,`server_id` = ?,`anon_server_id` = ?,`package_name` = ?,`title` = ?,`text` = ?,`reception_timestamp` = ?,`is_batched` = ?,`is_logged` = ?,`is_opened` = ?,`is_deleted` = ?,`feedback` = ?,`category` = ?,`channel` = ?,`is_pending_intent_expired` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object item) {
                NotificationDaywise value = (NotificationDaywise) item;
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.serverId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.serverId);
                }
                if (value.anonServerId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.anonServerId);
                }
                if (value.packageName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.packageName);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.text == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.text);
                }
                stmt.bindLong(7, value.receptionTimestamp);
                stmt.bindLong(8, value.isBatched);
                stmt.bindLong(9, value.isLogged);
                stmt.bindLong(10, value.isOpened);
                stmt.bindLong(11, value.isDeleted);
                if (value.feedback == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.feedback);
                }
                if (value.category == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.category);
                }
                if (value.channel == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.channel);
                }
                stmt.bindLong(15, value.isPendingIntentExpired);
                // Index 16 feeds the WHERE clause with the same id bound at index 1, so SET id = ?
                // writes the id back unchanged. A null id binds NULL here, and id = NULL matches
                // no row, so the update then changes nothing.
                if (value.id == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.id);
                }
            }
        };
        // Each SharedSQLiteStatement reuses one compiled statement between calls that acquire()
        // and release() it. Values bound in an earlier call are overwritten because every method
        // using these statements binds each of its placeholders before executing.
        this.updateFeedbackByTitleStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The title is compared with =, so only exact matches are updated, and every row
                // with that title changes, not just one.
                return "update DaywiseNotification set feedback=? where title=?";
            }
        };
        this.expirePendingStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The comparison is strictly less-than. With an argument of 1000, a row received
                // at 999 is flagged and a row received at exactly 1000 is not. The flag is set to
                // 1 whatever it held before, so running the statement twice with the same argument
                // gives the same result.
                return "update DaywiseNotification set is_pending_intent_expired = 1 where reception_timestamp<?";
            }
        };
        this.updateFeedbackByPackageStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update DaywiseNotification set feedback=? where package_name=?";
            }
        };
        this.markLoggedByServerIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update DaywiseNotification set is_logged=1 where server_id=?";
            }
        };
        this.markAllLoggedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause limits the update to rows whose is_logged is exactly 0. A row
                // holding any other value, such as 2, keeps that value.
                return "update DaywiseNotification set is_logged = 1 where is_logged = 0";
            }
        };
        this.markLoggedBeforeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update DaywiseNotification set is_logged = 1 where reception_timestamp<?";
            }
        };
        this.clearDeletedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update DaywiseNotification set is_deleted = 0";
            }
        };
        this.setDeletedByPackageStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update DaywiseNotification set is_deleted = ? where package_name =? and is_batched=1 and is_opened =0 and reception_timestamp>=? and reception_timestamp<=?";
            }
        };
    }

    /**
     * Returns the row ID that insertAndReturnId reports for the new row. That value is a long kept
     * by SQLite and is separate from the string id column.
     */
    @Override
    public long insert(NotificationDaywise notification) {
        // The result is returned only after setTransactionSuccessful(). If insertAndReturnId throws,
        // setTransactionSuccessful() is skipped and endTransaction() still runs from the finally.
        database.beginTransaction();
        try {
            // This call uses the insert adapter's fixed INSERT OR ABORT SQL, so the object is
            // bound at indexes 1 to 15 in column-list order.
            long result = insertAdapter.insertAndReturnId(notification);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes the whole object in one UPDATE inside its own transaction. The changed-row count that
     * handle() reports is discarded, so a call whose id matches no stored row returns normally
     * with no sign that nothing changed.
     */
    @Override
    public void update(NotificationDaywise notification) {
        database.beginTransaction();
        try {
            updateAdapter.handle(notification);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes the first argument, named id, into the feedback column of every row whose title
     * equals the second argument, following the statement's placeholder order. A null first
     * argument sets feedback to NULL on those rows, and a null title matches no row, so nothing
     * changes.
     */
    @Override
    public void updateLabel(String id, String title) {
        // acquire() is called before beginTransaction(), and its result is handed back through
        // release(stmt) in the finally, after endTransaction(). This happens on success and on failure alike.
        androidx.sqlite.db.SupportSQLiteStatement stmt = updateFeedbackByTitleStatement.acquire();
        database.beginTransaction();
        try {
            // Index 1 fills the feedback placeholder and index 2 fills the title placeholder, in
            // the order they appear in the statement's SQL.
            if (id == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, id);
            }
            if (title == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, title);
            }
            // setTransactionSuccessful() follows the statement call, so a throw there skips it while
            // endTransaction() and the hand-back still run.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFeedbackByTitleStatement.release(stmt);
        }
    }

    /**
     * Removes no rows. It binds the argument, named timestamp, into the expire statement, so every
     * row received strictly before that value gets is_pending_intent_expired = 1, and the rows
     * themselves stay in the table.
     */
    @Override
    public void deleteById(long timestamp) {
        androidx.sqlite.db.SupportSQLiteStatement stmt = expirePendingStatement.acquire();
        database.beginTransaction();
        try {
            // The only placeholder is index 1. The value is compared directly against stored
            // reception_timestamp values, so it must use the same scale as those values.
            stmt.bindLong(1, timestamp);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            expirePendingStatement.release(stmt);
        }
    }

    /**
     * After this commits, getAll() returns an empty list until a row with is_logged 0 is inserted
     * or written back through update().
     */
    @Override
    public void markAllAsLogged() {
        androidx.sqlite.db.SupportSQLiteStatement stmt = markAllLoggedStatement.acquire();
        database.beginTransaction();
        try {
            // Nothing is bound before this runs because the statement's SQL has no placeholders.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            markAllLoggedStatement.release(stmt);
        }
    }

    /**
     * Sets feedback to status on every row whose package_name equals packageName. A null status
     * writes NULL into feedback for those rows. A null packageName matches nothing, so no row
     * changes.
     */
    @Override
    public void updateStatus(String status, String packageName) {
        androidx.sqlite.db.SupportSQLiteStatement stmt = updateFeedbackByPackageStatement.acquire();
        database.beginTransaction();
        try {
            if (status == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, status);
            }
            if (packageName == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, packageName);
            }
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFeedbackByPackageStatement.release(stmt);
        }
    }

    /**
     * Returns rows with is_batched = 1 received within startTime to endTime, both ends inclusive.
     * With 100 and 200, rows at 100, 150 and 200 are returned and a row at 201 is not. Unlike
     * getByDay and getByPackage, this query does not filter on is_opened or is_deleted.
     */
    @Override
    public List<NotificationDaywise> getBetween(long startTime, long endTime) {
        // The second argument to acquire is the number of ? marks in the SQL, here 2. It must
        // equal that count for both bindLong calls below to have a slot.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("select * from DaywiseNotification where is_batched= 1 and reception_timestamp >= ? and reception_timestamp <= ? ", 2);
        roomSQLiteQuery.bindLong(1, startTime);
        roomSQLiteQuery.bindLong(2, endTime);
        // The query runs without any transaction opened by this class, unlike getByPackages.
        Cursor cursor = database.query(roomSQLiteQuery);
        try {
            // Column positions are looked up by name once, before the loop, so each row is read by
            // index. getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
            // before any row is mapped, and the finally block still closes the cursor.
            int cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            int cursorIndexOfServerId = cursor.getColumnIndexOrThrow("server_id");
            int cursorIndexOfAnonServerId = cursor.getColumnIndexOrThrow("anon_server_id");
            int cursorIndexOfPackageName = cursor.getColumnIndexOrThrow("package_name");
            int cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            int cursorIndexOfText = cursor.getColumnIndexOrThrow("text");
            int cursorIndexOfReceptionTimestamp = cursor.getColumnIndexOrThrow("reception_timestamp");
            int cursorIndexOfIsBatched = cursor.getColumnIndexOrThrow("is_batched");
            int cursorIndexOfIsLogged = cursor.getColumnIndexOrThrow("is_logged");
            int cursorIndexOfIsOpened = cursor.getColumnIndexOrThrow("is_opened");
            int cursorIndexOfIsDeleted = cursor.getColumnIndexOrThrow("is_deleted");
            int cursorIndexOfFeedback = cursor.getColumnIndexOrThrow("feedback");
            int cursorIndexOfCategory = cursor.getColumnIndexOrThrow("category");
            int cursorIndexOfChannel = cursor.getColumnIndexOrThrow("channel");
            int cursorIndexOfIsPendingIntentExpired = cursor.getColumnIndexOrThrow("is_pending_intent_expired");
            // getCount() only presizes the list. An empty result yields an empty list, never null.
            List<NotificationDaywise> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                NotificationDaywise _item;
                final String _tmpId;
                _tmpId = cursor.getString(cursorIndexOfId);
                final String _tmpServerId;
                _tmpServerId = cursor.getString(cursorIndexOfServerId);
                final String _tmpAnonServerId;
                _tmpAnonServerId = cursor.getString(cursorIndexOfAnonServerId);
                final String _tmpPackageName;
                _tmpPackageName = cursor.getString(cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = cursor.getString(cursorIndexOfTitle);
                final String _tmpText;
                _tmpText = cursor.getString(cursorIndexOfText);
                final long _tmpReceptionTimestamp;
                _tmpReceptionTimestamp = cursor.getLong(cursorIndexOfReceptionTimestamp);
                final int _tmpIsBatched;
                _tmpIsBatched = cursor.getInt(cursorIndexOfIsBatched);
                final int _tmpIsLogged;
                _tmpIsLogged = cursor.getInt(cursorIndexOfIsLogged);
                final int _tmpIsOpened;
                _tmpIsOpened = cursor.getInt(cursorIndexOfIsOpened);
                final int _tmpIsDeleted;
                _tmpIsDeleted = cursor.getInt(cursorIndexOfIsDeleted);
                final String _tmpFeedback;
                _tmpFeedback = cursor.getString(cursorIndexOfFeedback);
                final String _tmpCategory;
                _tmpCategory = cursor.getString(cursorIndexOfCategory);
                final String _tmpChannel;
                _tmpChannel = cursor.getString(cursorIndexOfChannel);
                final int _tmpIsPendingIntentExpired;
                _tmpIsPendingIntentExpired = cursor.getInt(cursorIndexOfIsPendingIntentExpired);
                // The constructor arguments do not follow column order: category and channel come
                // before the timestamp, is_pending_intent_expired follows the four flags, and
                // feedback comes last. Any change to the NotificationDaywise constructor must be
                // matched in each of the seven mapping blocks in this class.
                _item = new NotificationDaywise(_tmpId, _tmpServerId, _tmpAnonServerId, _tmpPackageName, _tmpTitle, _tmpText, _tmpCategory, _tmpChannel,_tmpReceptionTimestamp, _tmpIsBatched, _tmpIsLogged, _tmpIsOpened, _tmpIsDeleted, _tmpIsPendingIntentExpired, _tmpFeedback);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object's release() is called, on every exit path
            // including a throw during mapping.
            cursor.close();
            roomSQLiteQuery.release();
        }
    }

    /**
     * Takes only endTime but still runs a query with two placeholders, because the lower bound is
     * fixed below. It keeps batched rows that are neither opened nor deleted and orders them
     * newest first.
     */
    @Override
    public List<NotificationDaywise> getByDay(long endTime) {
        String _sql_1="select * from DaywiseNotification " +
                "where is_batched= 1 " +
                "and reception_timestamp >= ? " +
                "and reception_timestamp <= ? " +
                "and is_opened=0 " +
                "and is_deleted=0 " +
                "order by reception_timestamp DESC";
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(_sql_1, 2);
        // Binding 0L as the lower bound covers every timestamp from 0 up to endTime and excludes
        // any negative reception_timestamp. With endTime 500, rows at 0, 250 and 500 come back as
        // 500, 250, 0.
        roomSQLiteQuery.bindLong(1, 0L);
        roomSQLiteQuery.bindLong(2, endTime);
        Cursor cursor = database.query(roomSQLiteQuery);
        try {
            int cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            int cursorIndexOfServerId = cursor.getColumnIndexOrThrow("server_id");
            int cursorIndexOfAnonServerId = cursor.getColumnIndexOrThrow("anon_server_id");
            int cursorIndexOfPackageName = cursor.getColumnIndexOrThrow("package_name");
            int cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            int cursorIndexOfText = cursor.getColumnIndexOrThrow("text");
            int cursorIndexOfReceptionTimestamp = cursor.getColumnIndexOrThrow("reception_timestamp");
            int cursorIndexOfIsBatched = cursor.getColumnIndexOrThrow("is_batched");
            int cursorIndexOfIsLogged = cursor.getColumnIndexOrThrow("is_logged");
            int cursorIndexOfIsOpened = cursor.getColumnIndexOrThrow("is_opened");
            int cursorIndexOfIsDeleted = cursor.getColumnIndexOrThrow("is_deleted");
            int cursorIndexOfFeedback = cursor.getColumnIndexOrThrow("feedback");
            int cursorIndexOfCategory = cursor.getColumnIndexOrThrow("category");
            int cursorIndexOfChannel = cursor.getColumnIndexOrThrow("channel");
            int cursorIndexOfIsPendingIntentExpired = cursor.getColumnIndexOrThrow("is_pending_intent_expired");
            List<NotificationDaywise> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                NotificationDaywise _item;
                final String _tmpId;
                _tmpId = cursor.getString(cursorIndexOfId);
                final String _tmpServerId;
                _tmpServerId = cursor.getString(cursorIndexOfServerId);
                final String _tmpAnonServerId;
                _tmpAnonServerId = cursor.getString(cursorIndexOfAnonServerId);
                final String _tmpPackageName;
                _tmpPackageName = cursor.getString(cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = cursor.getString(cursorIndexOfTitle);
                final String _tmpText;
                _tmpText = cursor.getString(cursorIndexOfText);
                final long _tmpReceptionTimestamp;
                _tmpReceptionTimestamp = cursor.getLong(cursorIndexOfReceptionTimestamp);
                final int _tmpIsBatched;
                _tmpIsBatched = cursor.getInt(cursorIndexOfIsBatched);
                final int _tmpIsLogged;
                _tmpIsLogged = cursor.getInt(cursorIndexOfIsLogged);
                final int _tmpIsOpened;
                _tmpIsOpened = cursor.getInt(cursorIndexOfIsOpened);
                final int _tmpIsDeleted;
                _tmpIsDeleted = cursor.getInt(cursorIndexOfIsDeleted);
                final String _tmpFeedback;
                _tmpFeedback = cursor.getString(cursorIndexOfFeedback);
                final String _tmpCategory;
                _tmpCategory = cursor.getString(cursorIndexOfCategory);
                final String _tmpChannel;
                _tmpChannel = cursor.getString(cursorIndexOfChannel);
                final int _tmpIsPendingIntentExpired;
                _tmpIsPendingIntentExpired = cursor.getInt(cursorIndexOfIsPendingIntentExpired);
                _item = new NotificationDaywise(_tmpId, _tmpServerId, _tmpAnonServerId, _tmpPackageName, _tmpTitle, _tmpText, _tmpCategory, _tmpChannel,_tmpReceptionTimestamp, _tmpIsBatched, _tmpIsLogged, _tmpIsOpened, _tmpIsDeleted, _tmpIsPendingIntentExpired, _tmpFeedback);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            roomSQLiteQuery.release();
        }
    }

    /**
     * Returns unbatched rows (is_batched = 0) whose package_name is any of the given names and
     * whose timestamp lies within startTime to endTime inclusive. The SQL is built on each call
     * because the IN list needs one placeholder per array element.
     */
    @Override
    public List<NotificationDaywise> getByPackages(String[] packageName, long startTime, long endTime) {
        StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("select * from DaywiseNotification where is_batched=0 and package_name IN (");
        // A null array throws NullPointerException here, before any query object is acquired.
        final int _inputSize = packageName.length;
        // appendPlaceholders writes n comma-separated ? marks. For three names the clause becomes
        // IN (?,?,?).
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and reception_timestamp >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and reception_timestamp <= ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // There is one slot per name plus one for each timestamp. With three names the count is 5:
        // the names bind at 1 to 3, startTime at 4 and endTime at 5.
        final int _argCount = 1 + _inputSize + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : packageName) {
            // A null element is bound with bindNull at its placeholder position instead of binding a
            // string, at the same 1-based positions as the placeholders.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Sets the index to the first slot after the names, the same value the loop has already
        // reached. This keeps the timestamp positions tied to the array length rather than to the
        // loop.
        _argIndex = 1 + _inputSize;
        _statement.bindLong(_argIndex, startTime);
        _argIndex++;
        _statement.bindLong(_argIndex, endTime);
        // Unlike the other reads, this query runs between beginTransaction() and endTransaction().
        // setTransactionSuccessful() is reached only after every
        // row has been read without a throw.
        database.beginTransaction();
        try {
            final Cursor _cursor = database.query(_statement);
            try {
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
                final int _cursorIndexOfAnonServerId = _cursor.getColumnIndexOrThrow("anon_server_id");
                final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
                final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
                final int _cursorIndexOfReceptionTimestamp = _cursor.getColumnIndexOrThrow("reception_timestamp");
                final int _cursorIndexOfIsBatched = _cursor.getColumnIndexOrThrow("is_batched");
                final int _cursorIndexOfIsLogged = _cursor.getColumnIndexOrThrow("is_logged");
                final int _cursorIndexOfIsOpened = _cursor.getColumnIndexOrThrow("is_opened");
                final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
                final int _cursorIndexOfFeedback = _cursor.getColumnIndexOrThrow("feedback");
                final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
                final int _cursorIndexOfIsPendingIntentExpired = _cursor.getColumnIndexOrThrow("is_pending_intent_expired");
                final List<NotificationDaywise> _result = new ArrayList<NotificationDaywise>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                    final NotificationDaywise _item_1;
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    final String _tmpServerId;
                    _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                    final String _tmpAnonServerId;
                    _tmpAnonServerId = _cursor.getString(_cursorIndexOfAnonServerId);
                    final String _tmpPackageName;
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                    final String _tmpTitle;
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    final String _tmpText;
                    _tmpText = _cursor.getString(_cursorIndexOfText);
                    final long _tmpReceptionTimestamp;
                    _tmpReceptionTimestamp = _cursor.getLong(_cursorIndexOfReceptionTimestamp);
                    final int _tmpIsBatched;
                    _tmpIsBatched = _cursor.getInt(_cursorIndexOfIsBatched);
                    final int _tmpIsLogged;
                    _tmpIsLogged = _cursor.getInt(_cursorIndexOfIsLogged);
                    final int _tmpIsOpened;
                    _tmpIsOpened = _cursor.getInt(_cursorIndexOfIsOpened);
                    final int _tmpIsDeleted;
                    _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                    final String _tmpFeedback;
                    _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
                    final String _tmpCategory;
                    _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                    final String _tmpChannel;
                    _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                    final int _tmpIsPendingIntentExpired;
                    _tmpIsPendingIntentExpired = _cursor.getInt(_cursorIndexOfIsPendingIntentExpired);
                    _item_1 = new NotificationDaywise(_tmpId, _tmpServerId, _tmpAnonServerId, _tmpPackageName, _tmpTitle, _tmpText, _tmpCategory, _tmpChannel,_tmpReceptionTimestamp, _tmpIsBatched, _tmpIsLogged, _tmpIsOpened, _tmpIsDeleted, _tmpIsPendingIntentExpired, _tmpFeedback);
                    _result.add(_item_1);
                }
                // The block issues no writes, so marking it successful commits nothing extra. It
                // only lets endTransaction finish without rolling back.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the statement released in this inner finally. Both
                // happen before endTransaction() runs in the outer finally.
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts batched, unopened, undeleted rows within startTime to endTime, grouped by
     * package_name, giving one PackageCount per distinct package. Rows with a NULL package_name
     * form a single group whose packageName is null.
     */
    @Override
    public List<PackageCount> getPackageCounts(long startTime, long endTime) {
        String _sql="select package_name, count(*) as count from DaywiseNotification " +
                "where is_batched=1 " +
                "and is_deleted=0 " +
                "and is_opened=0 " +
                "and reception_timestamp >=? " +
                "and reception_timestamp<=? " +
                "GROUP BY package_name " +
                "ORDER BY reception_timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            // This column is found through the alias count given in the SQL. Renaming that alias
            // without changing this lookup makes getColumnIndexOrThrow throw.
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
            final List<PackageCount> _result = new ArrayList<PackageCount>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PackageCount _item;
                // PackageCount is created empty and then filled through its fields, while
                // NotificationDaywise is built through its constructor.
                _item = new PackageCount();
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.packageName = _tmpPackageName;
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _item.count = _tmpCount;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns unbatched rows (is_batched = 0) received within startTime to endTime, both ends
     * inclusive, with no filter on the opened, deleted or logged flags. getBetween runs the same
     * shape of query for is_batched = 1.
     */
    @Override
    public List<NotificationDaywise> getBetweenSorted(long startTime, long endTime) {
        final String _sql = "select * from DaywiseNotification where is_batched= 0 and reception_timestamp >= ? and reception_timestamp <= ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
            final int _cursorIndexOfAnonServerId = _cursor.getColumnIndexOrThrow("anon_server_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfReceptionTimestamp = _cursor.getColumnIndexOrThrow("reception_timestamp");
            final int _cursorIndexOfIsBatched = _cursor.getColumnIndexOrThrow("is_batched");
            final int _cursorIndexOfIsLogged = _cursor.getColumnIndexOrThrow("is_logged");
            final int _cursorIndexOfIsOpened = _cursor.getColumnIndexOrThrow("is_opened");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
            final int _cursorIndexOfFeedback = _cursor.getColumnIndexOrThrow("feedback");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfIsPendingIntentExpired = _cursor.getColumnIndexOrThrow("is_pending_intent_expired");
            final List<NotificationDaywise> _result = new ArrayList<NotificationDaywise>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NotificationDaywise _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                final String _tmpAnonServerId;
                _tmpAnonServerId = _cursor.getString(_cursorIndexOfAnonServerId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                final long _tmpReceptionTimestamp;
                _tmpReceptionTimestamp = _cursor.getLong(_cursorIndexOfReceptionTimestamp);
                final int _tmpIsBatched;
                _tmpIsBatched = _cursor.getInt(_cursorIndexOfIsBatched);
                final int _tmpIsLogged;
                _tmpIsLogged = _cursor.getInt(_cursorIndexOfIsLogged);
                final int _tmpIsOpened;
                _tmpIsOpened = _cursor.getInt(_cursorIndexOfIsOpened);
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                final String _tmpFeedback;
                _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
                final String _tmpCategory;
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                final int _tmpIsPendingIntentExpired;
                _tmpIsPendingIntentExpired = _cursor.getInt(_cursorIndexOfIsPendingIntentExpired);
                _item = new NotificationDaywise(_tmpId, _tmpServerId, _tmpAnonServerId, _tmpPackageName, _tmpTitle, _tmpText, _tmpCategory, _tmpChannel,_tmpReceptionTimestamp, _tmpIsBatched, _tmpIsLogged, _tmpIsOpened, _tmpIsDeleted, _tmpIsPendingIntentExpired, _tmpFeedback);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns only rows whose is_logged is 0, not the whole table, with no time range and no other
     * filter. These are exactly the rows that markAllAsLogged sets to 1.
     */
    @Override
    public List<NotificationDaywise> getAll() {
        String _sql="select * from DaywiseNotification where is_logged = 0";
        // The count passed is zero because the SQL has no placeholders, so nothing is bound before
        // the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
            final int _cursorIndexOfAnonServerId = _cursor.getColumnIndexOrThrow("anon_server_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfReceptionTimestamp = _cursor.getColumnIndexOrThrow("reception_timestamp");
            final int _cursorIndexOfIsBatched = _cursor.getColumnIndexOrThrow("is_batched");
            final int _cursorIndexOfIsLogged = _cursor.getColumnIndexOrThrow("is_logged");
            final int _cursorIndexOfIsOpened = _cursor.getColumnIndexOrThrow("is_opened");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
            final int _cursorIndexOfFeedback = _cursor.getColumnIndexOrThrow("feedback");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfIsPendingIntentExpired = _cursor.getColumnIndexOrThrow("is_pending_intent_expired");
            final List<NotificationDaywise> _result = new ArrayList<NotificationDaywise>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NotificationDaywise _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                final String _tmpAnonServerId;
                _tmpAnonServerId = _cursor.getString(_cursorIndexOfAnonServerId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                final long _tmpReceptionTimestamp;
                _tmpReceptionTimestamp = _cursor.getLong(_cursorIndexOfReceptionTimestamp);
                final int _tmpIsBatched;
                _tmpIsBatched = _cursor.getInt(_cursorIndexOfIsBatched);
                final int _tmpIsLogged;
                _tmpIsLogged = _cursor.getInt(_cursorIndexOfIsLogged);
                final int _tmpIsOpened;
                _tmpIsOpened = _cursor.getInt(_cursorIndexOfIsOpened);
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                final String _tmpFeedback;
                _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
                final String _tmpCategory;
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                final int _tmpIsPendingIntentExpired;
                _tmpIsPendingIntentExpired = _cursor.getInt(_cursorIndexOfIsPendingIntentExpired);
                _item = new NotificationDaywise(_tmpId, _tmpServerId, _tmpAnonServerId, _tmpPackageName, _tmpTitle, _tmpText, _tmpCategory, _tmpChannel,_tmpReceptionTimestamp, _tmpIsBatched, _tmpIsLogged, _tmpIsOpened, _tmpIsDeleted, _tmpIsPendingIntentExpired, _tmpFeedback);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts rows that match both packageName and title exactly. The two conditions are joined
     * with and, so a row matching only one of them is not counted.
     */
    @Override
    public int countByKey(String packageName, String title) {
        // count(*) always returns exactly one row. A null packageName or title is bound with bindNull,
        // and "= NULL" never matches, so the count is then 0.
        String _sql="select count(*) from DaywiseNotification where package_name=? and title=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        _argIndex = 2;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // Column 0 is read by position because count(*) has no alias in this SQL. The else
            // branch returns 0 if the cursor turns out empty.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one package's batched rows that are unopened and undeleted within startTime to
     * endTime inclusive, newest first. getLatestByPackage uses the same filter and keeps only the
     * first row.
     */
    @Override
    public List<NotificationDaywise> getByPackage(String name, long startTime, long endTime) {
        final String _sql="select * from DaywiseNotification " +
                "where package_name=? " +
                "and is_batched=1 and is_opened=0 " +
                "and is_deleted=0 " +
                "and reception_timestamp >= ? " +
                "and reception_timestamp <= ? " +
                "order by reception_timestamp DESC";
        // There are three placeholders: name at 1, startTime at 2 and endTime at 3, in the order
        // they appear in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null name is bound with bindNull. "package_name = ?" never matches it,
        // so the list comes back empty.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTime);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
            final int _cursorIndexOfAnonServerId = _cursor.getColumnIndexOrThrow("anon_server_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfReceptionTimestamp = _cursor.getColumnIndexOrThrow("reception_timestamp");
            final int _cursorIndexOfIsBatched = _cursor.getColumnIndexOrThrow("is_batched");
            final int _cursorIndexOfIsLogged = _cursor.getColumnIndexOrThrow("is_logged");
            final int _cursorIndexOfIsOpened = _cursor.getColumnIndexOrThrow("is_opened");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
            final int _cursorIndexOfFeedback = _cursor.getColumnIndexOrThrow("feedback");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfIsPendingIntentExpired = _cursor.getColumnIndexOrThrow("is_pending_intent_expired");
            final List<NotificationDaywise> _result = new ArrayList<NotificationDaywise>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NotificationDaywise _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                final String _tmpAnonServerId;
                _tmpAnonServerId = _cursor.getString(_cursorIndexOfAnonServerId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                final long _tmpReceptionTimestamp;
                _tmpReceptionTimestamp = _cursor.getLong(_cursorIndexOfReceptionTimestamp);
                final int _tmpIsBatched;
                _tmpIsBatched = _cursor.getInt(_cursorIndexOfIsBatched);
                final int _tmpIsLogged;
                _tmpIsLogged = _cursor.getInt(_cursorIndexOfIsLogged);
                final int _tmpIsOpened;
                _tmpIsOpened = _cursor.getInt(_cursorIndexOfIsOpened);
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                final String _tmpFeedback;
                _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
                final String _tmpCategory;
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                final int _tmpIsPendingIntentExpired;
                _tmpIsPendingIntentExpired = _cursor.getInt(_cursorIndexOfIsPendingIntentExpired);
                _item = new NotificationDaywise(_tmpId, _tmpServerId, _tmpAnonServerId, _tmpPackageName, _tmpTitle, _tmpText, _tmpCategory, _tmpChannel,_tmpReceptionTimestamp, _tmpIsBatched, _tmpIsLogged, _tmpIsOpened, _tmpIsDeleted, _tmpIsPendingIntentExpired, _tmpFeedback);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the newest matching row, or null when none matches, including when name is null. If
     * two rows share the newest timestamp, the SQL does not fix which one limit 1 keeps.
     */
    @Override
    public NotificationDaywise getLatestByPackage(String name, long startTime, long endTime) {
        final String _sql="select * from DaywiseNotification " +
                "where package_name=? " +
                "and is_batched=1 " +
                "and is_opened=0 " +
                "and is_deleted=0 " +
                "and reception_timestamp>=? and reception_timestamp<=? " +
                "order by reception_timestamp DESC limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTime);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
            final int _cursorIndexOfAnonServerId = _cursor.getColumnIndexOrThrow("anon_server_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final int _cursorIndexOfReceptionTimestamp = _cursor.getColumnIndexOrThrow("reception_timestamp");
            final int _cursorIndexOfIsBatched = _cursor.getColumnIndexOrThrow("is_batched");
            final int _cursorIndexOfIsLogged = _cursor.getColumnIndexOrThrow("is_logged");
            final int _cursorIndexOfIsOpened = _cursor.getColumnIndexOrThrow("is_opened");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
            final int _cursorIndexOfFeedback = _cursor.getColumnIndexOrThrow("feedback");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfIsPendingIntentExpired = _cursor.getColumnIndexOrThrow("is_pending_intent_expired");
            final NotificationDaywise _result;
            // moveToFirst returns false on an empty cursor, and that is what selects the null
            // result. With limit 1 there is never a second row to read.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                final String _tmpAnonServerId;
                _tmpAnonServerId = _cursor.getString(_cursorIndexOfAnonServerId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                final long _tmpReceptionTimestamp;
                _tmpReceptionTimestamp = _cursor.getLong(_cursorIndexOfReceptionTimestamp);
                final int _tmpIsBatched;
                _tmpIsBatched = _cursor.getInt(_cursorIndexOfIsBatched);
                final int _tmpIsLogged;
                _tmpIsLogged = _cursor.getInt(_cursorIndexOfIsLogged);
                final int _tmpIsOpened;
                _tmpIsOpened = _cursor.getInt(_cursorIndexOfIsOpened);
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                final String _tmpFeedback;
                _tmpFeedback = _cursor.getString(_cursorIndexOfFeedback);
                final String _tmpCategory;
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                final int _tmpIsPendingIntentExpired;
                _tmpIsPendingIntentExpired = _cursor.getInt(_cursorIndexOfIsPendingIntentExpired);
                _result = new NotificationDaywise(_tmpId, _tmpServerId, _tmpAnonServerId, _tmpPackageName, _tmpTitle, _tmpText, _tmpCategory, _tmpChannel,_tmpReceptionTimestamp, _tmpIsBatched, _tmpIsLogged, _tmpIsOpened, _tmpIsDeleted, _tmpIsPendingIntentExpired, _tmpFeedback);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
