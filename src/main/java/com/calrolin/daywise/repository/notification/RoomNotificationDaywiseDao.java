package com.calrolin.daywise.repository.notification;

import android.database.Cursor;

import androidx.room.f;
import androidx.room.i;
import androidx.room.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the DaywiseNotification table. Every full-row read maps all fifteen columns by
 * name, and every write binds them by position. The two sides must change together when a column
 * is added or renamed.
 */
public final class RoomNotificationDaywiseDao implements NotificationDao {
    private final f database;

    private final androidx.room.c insertAdapter;

    private final androidx.room.b_2 deleteAdapter;

    private final androidx.room.b_2 updateAdapter;

    private final j updateFeedbackByTitleStatement;

    private final j expirePendingStatement;

    private final j updateFeedbackByPackageStatement;

    private final j markLoggedByServerIdStatement;

    private final j markAllLoggedStatement;

    private final j markLoggedBeforeStatement;

    private final j clearDeletedStatement;

    private final j setDeletedByPackageStatement;

    /**
     * All adapters and statements are built once here and share the single f passed in. Their SQL
     * strings are fixed for the life of the object.
     */
    public RoomNotificationDaywiseDao(f __db) {
        this.database = __db;
        this.insertAdapter = new androidx.room.c(__db) {
            @Override
            public String a() {
                // With OR ABORT, a constraint violation stops the statement and raises an error.
                // No existing row is replaced.
                return "INSERT OR ABORT INTO `DaywiseNotification`(`id`,`server_id`,`anon_server_id`,`package_name`,`title`,`text`,`reception_timestamp`,`is_batched`,`is_logged`,`is_opened`,`is_deleted`,`feedback`,`category`,`channel`,`is_pending_intent_expired`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(androidx.sqlite.db.f stmt, Object item) {
                // Placeholder numbers follow the column list in the INSERT string one to one.
                // Reordering either side alone puts values into the wrong columns.
                NotificationDaywise value = (NotificationDaywise) item;
                // Nullable fields take the one-argument a(index) form when null. The six numeric
                // fields at 7 to 11 and 15 are bound directly, with no null branch.
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }
                if (value.serverId == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.serverId);
                }
                if (value.anonServerId == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.anonServerId);
                }
                if (value.packageName == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.packageName);
                }
                if (value.title == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.title);
                }
                if (value.text == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.text);
                }
                stmt.a(7, value.receptionTimestamp);
                stmt.a(8, value.isBatched);
                stmt.a(9, value.isLogged);
                stmt.a(10, value.isOpened);
                stmt.a(11, value.isDeleted);
                if (value.feedback == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, value.feedback);
                }
                if (value.category == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, value.category);
                }
                if (value.channel == null) {
                    stmt.a(14);
                } else {
                    stmt.a(14, value.channel);
                }
                stmt.a(15, value.isPendingIntentExpired);
            }
        };
        this.deleteAdapter = new androidx.room.b_2(__db) {
            @Override
            public String a() {
                return "DELETE FROM `DaywiseNotification` WHERE `id` = ?";
            }

            @Override
            public void a(androidx.sqlite.db.f stmt, Object item) {
                NotificationDaywise value = (NotificationDaywise) item;
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }
            }
        };
        this.updateAdapter = new androidx.room.b_2(__db) {
            @Override
            public String a() {
                // With OR REPLACE, if the new values clash with a unique constraint held by
                // another row, SQLite deletes that other row instead of failing the update.
                return "UPDATE OR REPLACE `DaywiseNotification` SET `id` = ?,`server_id` = ?,`anon_server_id` = ?,`package_name` = ?,`title` = ?,`text` = ?,`reception_timestamp` = ?,`is_batched` = ?,`is_logged` = ?,`is_opened` = ?,`is_deleted` = ?,`feedback` = ?,`category` = ?,`channel` = ?,`is_pending_intent_expired` = ? WHERE `id` = ?";
            }

            @Override
            public void a(androidx.sqlite.db.f stmt, Object item) {
                // Positions 1 to 15 mirror the insert binding exactly; only position 16 is extra.
                NotificationDaywise value = (NotificationDaywise) item;
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }
                if (value.serverId == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.serverId);
                }
                if (value.anonServerId == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.anonServerId);
                }
                if (value.packageName == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.packageName);
                }
                if (value.title == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.title);
                }
                if (value.text == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.text);
                }
                stmt.a(7, value.receptionTimestamp);
                stmt.a(8, value.isBatched);
                stmt.a(9, value.isLogged);
                stmt.a(10, value.isOpened);
                stmt.a(11, value.isDeleted);
                if (value.feedback == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, value.feedback);
                }
                if (value.category == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, value.category);
                }
                if (value.channel == null) {
                    stmt.a(14);
                } else {
                    stmt.a(14, value.channel);
                }
                stmt.a(15, value.isPendingIntentExpired);
                // Position 16 feeds the WHERE clause and is bound from the same id as position 1,
                // so the row keeps its id. A null id here matches no row, because "= NULL" is
                // never true in SQL.
                if (value.id == null) {
                    stmt.a(16);
                } else {
                    stmt.a(16, value.id);
                }
            }
        };
        this.updateFeedbackByTitleStatement = new j(__db) {
            @Override
            public String a() {
                // The first placeholder is the value written into feedback; the second selects
                // rows by title.
                return "update DaywiseNotification set feedback=? where title=?";
            }
        };
        this.expirePendingStatement = new j(__db) {
            @Override
            public String a() {
                // The comparison is strictly less than, so a row received exactly at the bound
                // keeps its current flag.
                return "update DaywiseNotification set is_pending_intent_expired = 1 where reception_timestamp<?";
            }
        };
        this.updateFeedbackByPackageStatement = new j(__db) {
            @Override
            public String a() {
                return "update DaywiseNotification set feedback=? where package_name=?";
            }
        };
        this.markLoggedByServerIdStatement = new j(__db) {
            @Override
            public String a() {
                return "update DaywiseNotification set is_logged=1 where server_id=?";
            }
        };
        this.markAllLoggedStatement = new j(__db) {
            @Override
            public String a() {
                // Only rows still at 0 are touched, so running this twice changes nothing the
                // second time.
                return "update DaywiseNotification set is_logged = 1 where is_logged = 0";
            }
        };
        this.markLoggedBeforeStatement = new j(__db) {
            @Override
            public String a() {
                // This uses the same strict bound as the expiry statement: rows at exactly the
                // given time are not marked.
                return "update DaywiseNotification set is_logged = 1 where reception_timestamp<?";
            }
        };
        this.clearDeletedStatement = new j(__db) {
            @Override
            public String a() {
                // With no WHERE clause, every row in the table is reset.
                return "update DaywiseNotification set is_deleted = 0";
            }
        };
        this.setDeletedByPackageStatement = new j(__db) {
            @Override
            public String a() {
                // Placeholders in order: the is_deleted value, the package, then an inclusive
                // start and end. Only batched, unopened rows in that window change.
                return "update DaywiseNotification set is_deleted = ? where package_name =? and is_batched=1 and is_opened =0 and reception_timestamp>=? and reception_timestamp<=?";
            }
        };
    }

    @Override
    public long insert(NotificationDaywise notification) {
        // The result is returned only after e(). If b throws, e() is skipped and d() still runs
        // from the finally.
        database.c();
        try {
            long result = insertAdapter.b(notification);
            database.e();
            return result;
        } finally {
            database.d();
        }
    }

    @Override
    public void delete(NotificationDaywise notification) {
        database.c();
        try {
            updateAdapter.a(notification);
            database.e();
        } finally {
            database.d();
        }
    }

    @Override
    public void updateLabel(String id, String title) {
        // b() is called before c(), and its result is handed back through a(stmt) in the finally,
        // after d(). This happens on success and on failure alike.
        androidx.sqlite.db.f stmt = updateFeedbackByTitleStatement.b();
        database.c();
        try {
            // id goes into the first placeholder, which is the value written into feedback. title
            // picks the rows to change, and a null title matches no row.
            if (id == null) {
                stmt.a(1);
            } else {
                stmt.a(1, id);
            }
            if (title == null) {
                stmt.a(2);
            } else {
                stmt.a(2, title);
            }
            // e() follows the statement call, so a throw there skips e() while d() and the
            // hand-back still run.
            stmt.a();
            database.e();
        } finally {
            database.d();
            updateFeedbackByTitleStatement.a(stmt);
        }
    }

    @Override
    public void deleteById(long timestamp) {
        // The statement bound here is the expiry update, not a delete. Rows received strictly
        // before timestamp get is_pending_intent_expired = 1 and stay in the table.
        androidx.sqlite.db.f stmt = expirePendingStatement.b();
        database.c();
        try {
            stmt.a(1, timestamp);
            stmt.a();
            database.e();
        } finally {
            database.d();
            expirePendingStatement.a(stmt);
        }
    }

    @Override
    public void updateStatus(String status, String packageName) {
        androidx.sqlite.db.f stmt = updateFeedbackByPackageStatement.b();
        database.c();
        try {
            // status is written into feedback for every row whose package_name equals packageName.
            // A null packageName matches no row, so nothing changes.
            if (status == null) {
                stmt.a(1);
            } else {
                stmt.a(1, status);
            }
            if (packageName == null) {
                stmt.a(2);
            } else {
                stmt.a(2, packageName);
            }
            stmt.a();
            database.e();
        } finally {
            database.d();
            updateFeedbackByPackageStatement.a(stmt);
        }
    }

    @Override
    public List<NotificationDaywise> getBetween(long startTime, long endTime) {
        // Batched rows only, with both bounds inclusive and no filter on the opened or deleted
        // flags. There is no ORDER BY, so the row order is whatever SQLite returns.
        i roomSQLiteQuery = i.a("select * from DaywiseNotification where is_batched= 1 and reception_timestamp >= ? and reception_timestamp <= ? ", 2);
        roomSQLiteQuery.a(1, startTime);
        roomSQLiteQuery.a(2, endTime);
        Cursor cursor = database.a(roomSQLiteQuery);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. A
            // renamed or dropped column fails here instead of reading the wrong data.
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
            // The list is presized from the row count so it does not grow while filling.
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
                // The constructor takes its arguments in a different order from the table columns.
                // Category and channel come before the timestamp, the five int flags follow, and
                // feedback is last. The other readers use the same order, so a change to the
                // constructor must be made in every one of them.
                _item = new NotificationDaywise(_tmpId, _tmpServerId, _tmpAnonServerId, _tmpPackageName, _tmpTitle, _tmpText, _tmpCategory, _tmpChannel,_tmpReceptionTimestamp, _tmpIsBatched, _tmpIsLogged, _tmpIsOpened, _tmpIsDeleted, _tmpIsPendingIntentExpired, _tmpFeedback);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object's a() is called, on every exit path
            // including a throw during mapping.
            cursor.close();
            roomSQLiteQuery.a();
        }
    }

    @Override
    public List<NotificationDaywise> getByDay(long endTime) {
        String _sql_1="select * from DaywiseNotification " +
                "where is_batched= 1 " +
                "and reception_timestamp >= ? " +
                "and reception_timestamp <= ? " +
                "and is_opened=0 " +
                "and is_deleted=0 " +
                "order by reception_timestamp DESC";
        i roomSQLiteQuery = i.a(_sql_1, 2);
        // The lower bound is fixed at 0, so this returns every unopened, undeleted batched row
        // received up to endTime, newest first. Rows with a negative timestamp are left out.
        roomSQLiteQuery.a(1, 0L);
        roomSQLiteQuery.a(2, endTime);
        Cursor cursor = database.a(roomSQLiteQuery);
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
            roomSQLiteQuery.a();
        }
    }

    @Override
    public List<NotificationDaywise> getByPackages(String[] packageName, long startTime, long endTime) {
        StringBuilder _stringBuilder = androidx.room.b.a_2.a();
        _stringBuilder.append("select * from DaywiseNotification where is_batched=0 and package_name IN (");
        // A null array throws NullPointerException here, before any query runs. An empty array
        // yields "IN ()", which SQLite accepts and matches against no row, so the result is an
        // empty list.
        final int _inputSize = packageName.length;
        // The count passed here must equal _inputSize, because the binding loop below assumes
        // exactly one placeholder per element.
        androidx.room.b.a_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(") and reception_timestamp >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and reception_timestamp <= ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // There is one placeholder per package plus the two timestamps. For three packages that is
        // 5: packages at 1 to 3, startTime at 4 and endTime at 5.
        final int _argCount = 1 + _inputSize + 1;
        final i _statement = i.a(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : packageName) {
            // A null element writes 1 into e at its placeholder position instead of binding a
            // string. e is indexed by the same 1-based positions as the placeholders.
            if (_item == null) {
                _statement.e[_argIndex] = 1;
            } else {
                _statement.a(_argIndex, _item);
            }
            _argIndex++;
        }
        // The index is set again from _inputSize rather than taken from the loop counter. After n
        // packages the start bound always lands at n + 1 and the end bound at n + 2.
        _argIndex = 1 + _inputSize;
        _statement.a(_argIndex, startTime);
        _argIndex++;
        _statement.a(_argIndex, endTime);
        // Unlike the other reads, this query runs between c() and d(). e() is reached only after
        // every row has been read without a throw.
        database.c();
        try {
            final Cursor _cursor = database.a(_statement);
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
                database.e();
                return _result;
            } finally {
                // The cursor is closed and the statement released in this inner finally. Both
                // happen before d() runs in the outer finally.
                _cursor.close();
                _statement.a();
            }
        } finally {
            database.d();
        }
    }

    @Override
    public List<PackageCount> getPackageCounts(long startTime, long endTime) {
        // Each package yields one row holding its count of batched, unopened, undeleted rows in
        // the inclusive window. Rows with a null package_name form one group of their own.
        String _sql="select package_name, count(*) as count from DaywiseNotification " +
                "where is_batched=1 " +
                "and is_deleted=0 " +
                "and is_opened=0 " +
                "and reception_timestamp >=? " +
                "and reception_timestamp<=? " +
                "GROUP BY package_name " +
                "ORDER BY reception_timestamp DESC";
        final i _statement = i.a(_sql, 2);
        int _argIndex = 1;
        _statement.a(_argIndex, startTime);
        _argIndex = 2;
        _statement.a(_argIndex, endTime);
        final Cursor _cursor = database.a(_statement);
        try {
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            // The alias "count" in the SQL must match this lookup, or getColumnIndexOrThrow
            // throws.
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
            final List<PackageCount> _result = new ArrayList<PackageCount>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PackageCount _item;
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
            _statement.a();
        }
    }

    @Override
    public List<NotificationDaywise> getBetweenSorted(long startTime, long endTime) {
        // Unbatched rows only (is_batched = 0), the opposite of getBetween. Both bounds are
        // inclusive.
        final String _sql = "select * from DaywiseNotification where is_batched= 0 and reception_timestamp >= ? and reception_timestamp <= ? ";
        final i _statement = i.a(_sql, 2);
        int _argIndex = 1;
        _statement.a(_argIndex, startTime);
        _argIndex = 2;
        _statement.a(_argIndex, endTime);
        final Cursor _cursor = database.a(_statement);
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
            _statement.a();
        }
    }

    @Override
    public List<NotificationDaywise> getAll() {
        // Selects only rows with is_logged = 0, with no time bound. The result keeps growing until
        // rows are marked as logged.
        String _sql="select * from DaywiseNotification where is_logged = 0";
        final i _statement = i.a(_sql, 0);
        final Cursor _cursor = database.a(_statement);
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
            _statement.a();
        }
    }

    @Override
    public int countByKey(String packageName, String title) {
        // count(*) always returns exactly one row. A null packageName or title is marked through e
        // rather than bound, and "= NULL" never matches, so the count is then 0.
        String _sql="select count(*) from DaywiseNotification where package_name=? and title=?";
        final i _statement = i.a(_sql, 2);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.e[_argIndex] = 1;
        } else {
            _statement.a(_argIndex, packageName);
        }
        _argIndex = 2;
        if (title == null) {
            _statement.e[_argIndex] = 1;
        } else {
            _statement.a(_argIndex, title);
        }
        final Cursor _cursor = database.a(_statement);
        try {
            final int _result;
            // The 0 fallback covers a cursor with no row; with count(*) this is not expected.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public List<NotificationDaywise> getByPackage(String name, long startTime, long endTime) {
        final String _sql="select * from DaywiseNotification " +
                "where package_name=? " +
                "and is_batched=1 and is_opened=0 " +
                "and is_deleted=0 " +
                "and reception_timestamp >= ? " +
                "and reception_timestamp <= ? " +
                "order by reception_timestamp DESC";
        final i _statement = i.a(_sql, 3);
        int _argIndex = 1;
        // A null name is marked in e instead of being bound. "package_name = ?" never matches it,
        // so the list comes back empty.
        if (name == null) {
            _statement.e[_argIndex] = 1;
        } else {
            _statement.a(_argIndex, name);
        }
        _argIndex = 2;
        _statement.a(_argIndex, startTime);
        _argIndex = 3;
        _statement.a(_argIndex, endTime);
        final Cursor _cursor = database.a(_statement);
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
            _statement.a();
        }
    }

    @Override
    public NotificationDaywise getLatestByPackage(String name, long startTime, long endTime) {
        // LIMIT 1 after descending order returns the newest matching row. When several rows share
        // the newest timestamp, any one of them may come back.
        final String _sql="select * from DaywiseNotification " +
                "where package_name=? " +
                "and is_batched=1 " +
                "and is_opened=0 " +
                "and is_deleted=0 " +
                "and reception_timestamp>=? and reception_timestamp<=? " +
                "order by reception_timestamp DESC limit 1";
        final i _statement = i.a(_sql, 3);
        int _argIndex = 1;
        if (name == null) {
            _statement.e[_argIndex] = 1;
        } else {
            _statement.a(_argIndex, name);
        }
        _argIndex = 2;
        _statement.a(_argIndex, startTime);
        _argIndex = 3;
        _statement.a(_argIndex, endTime);
        final Cursor _cursor = database.a(_statement);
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
                // No match yields null rather than an exception, so callers must check the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }
}
