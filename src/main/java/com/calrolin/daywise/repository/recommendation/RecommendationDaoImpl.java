/*
 * Runs the Recommendation queries and writes against a Room database over six text columns: id,
 * package_name, title, recommendation_type, recommendation_state and user_action. The constructor
 * builds the SQL for the writes once, as adapters and shared statements kept in fields. insert,
 * replace, delete and update hand a whole Recommendation to one of these adapters, each inside its
 * own transaction. The read methods take a pooled RoomSQLiteQuery, bind their arguments, run it
 * through __db.query and map each cursor row to a Recommendation through its six-argument
 * constructor. Every cursor, pooled query and shared statement is closed or released in a finally
 * block.
 */
package com.calrolin.daywise.repository.recommendation;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state between calls besides the database handle and the reusable statements, so each
 * public method stands on its own; every query and write runs synchronously on the calling thread.
 */
public final class RecommendationDaoImpl implements RecommendationDao {
    /**
     * Backs insert(): with INSERT OR IGNORE, a row that would break a uniqueness or other table
     * constraint is skipped without an error, so the stored row stays as it was.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfRecommendation;
    /**
     * Backs replace(): with INSERT OR REPLACE, SQLite deletes any stored row that the new one
     * clashes with on a uniqueness constraint and then writes the new row, so all six stored
     * columns come from the argument.
     */
    private final androidx.room.EntityInsertionAdapter __replacementAdapterOfRecommendation;
    /**
     * Backs delete(): only the id of the given Recommendation is bound, so its other fields do not
     * affect which row goes.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfRecommendation;
    /**
     * Backs update(): rewrites all six columns of the row whose id equals the argument's id.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapterOfRecommendation;
    /**
     * Backs updateState(); its SQL below decides which rows it touches.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateState;
    /**
     * Backs updateUserAction(); changes user_action only on rows with the given id.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUserAction;
    private final SharedSQLiteStatement __preparedStmtOfUpdateType;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUserAction;
    /**
     * The database that every adapter, shared statement, query and transaction in this class is
     * bound to.
     */
    private final RoomDatabase __db;
    /**
     * Builds every adapter and shared statement once; each createQuery returns the SQL text its
     * statement runs, so a change to a column list there needs the matching change to the bind
     * code below it and to the cursor reads in the query methods.
     */
    public RecommendationDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecommendation = new androidx.room.EntityInsertionAdapter<Recommendation>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `Recommendation`(`id`,`package_name`,`title`,`recommendation_type`,`recommendation_state`,`user_action`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Recommendation value) {
                // Placeholders 1 to 6 follow the column list in the SQL above. A null field is
                // bound with stmt.bindNull(n) instead of stmt.bindString(n, value).
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.packageName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.packageName);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                if (value.state == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.state);
                }
                if (value.userAction == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.userAction);
                }
            }
        };
        // Same column list and bindings as the insertion adapter above; only the conflict clause
        // differs, and that is what separates replace() from insert().
        this.__replacementAdapterOfRecommendation = new androidx.room.EntityInsertionAdapter<Recommendation>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Recommendation`(`id`,`package_name`,`title`,`recommendation_type`,`recommendation_state`,`user_action`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Recommendation value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.packageName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.packageName);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                if (value.state == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.state);
                }
                if (value.userAction == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.userAction);
                }
            }
        };
        this.__deletionAdapterOfRecommendation = new androidx.room.EntityDeletionOrUpdateAdapter<Recommendation>(__db) {
            @Override
            public String createQuery() {
                // Deletes by id alone; a Recommendation whose id matches no row deletes nothing,
                // and a null id binds NULL, which "id = ?" never matches.
                return "DELETE FROM `Recommendation` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Recommendation value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
            }
        };
        this.__updateAdapterOfRecommendation = new androidx.room.EntityDeletionOrUpdateAdapter<Recommendation>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 6 set the columns and placeholder 7 picks the row. This never
                // adds a row: a Recommendation whose id is not stored changes nothing. With OR
                // IGNORE, an update that would break a table constraint leaves that row unchanged
                // instead of failing.
                return "UPDATE OR IGNORE `Recommendation` SET `id` = ?,`package_name` = ?,`title` = ?,`recommendation_type` = ?,`recommendation_state` = ?,`user_action` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Recommendation value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.packageName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.packageName);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                if (value.state == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.state);
                }
                if (value.userAction == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.userAction);
                }
                // Binding value.id again for the WHERE clause means the row is found by the same
                // id it is rewritten with, so this adapter never changes a stored id. Example: id
                // "r1" with a new title rewrites the title, and the other columns from the
                // argument, of row "r1" only.
                if (value.id == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.id);
                }
            }
        };
        this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row in the table gets the same state. Example: with
                // five stored rows, updateState("x") leaves all five with recommendation_state
                // "x".
                return "update Recommendation set recommendation_state=?";
            }
        };
        this.__preparedStmtOfUpdateUserAction = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // user_action is placeholder 1 and id is placeholder 2, so updateUserAction binds
                // its second parameter before its first.
                return "update Recommendation set user_action=? where id=?";
            }
        };
        this.__preparedStmtOfUpdateType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update Recommendation set recommendation_type=? where user_action=?";
            }
        };
        this.__preparedStmtOfDeleteByUserAction = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from Recommendation where user_action=?";
            }
        };
    }

    @Override
    public void insert(final Recommendation recommendation) {
        // __db.setTransactionSuccessful() is reached only if the write does not throw.
        // __db.endTransaction() runs on every path, so all four writes keep this begin, success,
        // end order.
        __db.beginTransaction();
        try {
            // With INSERT OR IGNORE, a conflicting row is skipped rather than thrown on, so the
            // transaction still ends as successful.
            __insertionAdapterOfRecommendation.insert(recommendation);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replace(final Recommendation recommendation) {
        __db.beginTransaction();
        try {
            // A clashing stored row is removed and this one written in its place within the same
            // transaction.
            __replacementAdapterOfRecommendation.insert(recommendation);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Recommendation toDelete) {
        __db.beginTransaction();
        try {
            // handle binds toDelete.id and runs the DELETE in this transaction; deleting a row
            // that is already gone is not an error.
            __deletionAdapterOfRecommendation.handle(toDelete);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final Recommendation recommendation) {
        __db.beginTransaction();
        try {
            __updateAdapterOfRecommendation.handle(recommendation);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateState(final String state) {
        // The statement is taken before the try and handed back in the finally block, after
        // __db.endTransaction(), on every path.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
        __db.beginTransaction();
        try {
            if (state == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, state);
            }
            // Runs the UPDATE on every row; the count of changed rows that executeUpdateDelete
            // returns is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateState.release(_stmt);
        }
    }

    @Override
    public void updateUserAction(final String id, final String userAction) {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserAction.acquire();
        __db.beginTransaction();
        try {
            if (userAction == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, userAction);
            }
            // A null id binds NULL, and "id=NULL" is never true in SQL, so no row changes; a null
            // userAction, by contrast, does store NULL in the matched row.
            if (id == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, id);
            }
            // Only rows with this id change; an id with no row changes nothing and does not throw.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUserAction.release(_stmt);
        }
    }

    @Override
    public List<Recommendation> getAll() {
        // No ORDER BY, so the list follows whatever order SQLite returns the rows in.
        final String _sql = "select * from Recommendation";
        // Takes a pooled query object sized for zero arguments; the finally block hands it back
        // with release().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each column index is looked up by name once before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException if the cursor lacks that column, so a renamed column
            // fails here rather than inside the loop.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("recommendation_type");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("recommendation_state");
            final int _cursorIndexOfUserAction = _cursor.getColumnIndexOrThrow("user_action");
            // Sized to the row count; an empty table gives an empty list, never null.
            final List<Recommendation> _result = new ArrayList<Recommendation>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last.
            while (_cursor.moveToNext()) {
                final Recommendation _item;
                final String _tmpId;
                // getString returns null for a NULL column, so any field of the built
                // Recommendation may be null.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpState;
                _tmpState = _cursor.getString(_cursorIndexOfState);
                final String _tmpUserAction;
                _tmpUserAction = _cursor.getString(_cursorIndexOfUserAction);
                // The constructor takes id, package_name, title, recommendation_type,
                // recommendation_state and user_action in that order; passing them in another
                // order would put columns into the wrong fields.
                _item = new Recommendation(_tmpId,_tmpPackageName,_tmpTitle,_tmpType,_tmpState,_tmpUserAction);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and _statement.release() is called even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Recommendation> getByUserActionAndType(final String triggerProgressType,
            final String triggerTaskPackage) {
        // Both columns must match; the row mapping is the same as in getAll.
        final String _sql = "select * from Recommendation where user_action=? and recommendation_type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // binding type 1 marks a NULL argument
        if (triggerProgressType == null) {
            // A null argument binds NULL, and "user_action=NULL" is never true in SQL, so it
            // yields an empty list rather than rows whose user_action is NULL; the same holds for
            // the second argument.
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, triggerProgressType);
        }
        if (triggerTaskPackage == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, triggerTaskPackage);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("recommendation_type");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("recommendation_state");
            final int _cursorIndexOfUserAction = _cursor.getColumnIndexOrThrow("user_action");
            final List<Recommendation> _result = new ArrayList<Recommendation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Recommendation _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpState;
                _tmpState = _cursor.getString(_cursorIndexOfState);
                final String _tmpUserAction;
                _tmpUserAction = _cursor.getString(_cursorIndexOfUserAction);
                _item = new Recommendation(_tmpId,_tmpPackageName,_tmpTitle,_tmpType,_tmpState,_tmpUserAction);
                _result.add(_item);
            }
            // A new ArrayList is built on each call, so callers may change it;
            // RecommendationRepositoryImpl.getByUserActionAndType removes entries from the one it
            // gets.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Recommendation getById(final String id) {
        final String _sql = "select * from Recommendation where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("recommendation_type");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("recommendation_state");
            final int _cursorIndexOfUserAction = _cursor.getColumnIndexOrThrow("user_action");
            final Recommendation _result;
            // Only the first row is read; with no ORDER BY, if several rows share this id which
            // one comes back is up to SQLite. No row, or a null id, gives null, so callers must
            // check; RecommendationRepositoryImpl.add uses that null to decide whether to insert.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpState;
                _tmpState = _cursor.getString(_cursorIndexOfState);
                final String _tmpUserAction;
                _tmpUserAction = _cursor.getString(_cursorIndexOfUserAction);
                _result = new Recommendation(_tmpId,_tmpPackageName,_tmpTitle,_tmpType,_tmpState,_tmpUserAction);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Recommendation> getByState(final String active) {
        // Rows match on recommendation_state; a null argument binds NULL and so matches none.
        final String _sql = "select * from Recommendation where recommendation_state=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (active == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, active);
        }
        // Unlike the other reads, this query runs between __db.beginTransaction() and __db.endTransaction().
        __db.beginTransaction();
        try {
            // The cursor is opened after beginTransaction, so its rows are read under that
            // transaction.
            final Cursor _cursor = __db.query(_statement);
            try {
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
                final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("recommendation_type");
                final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("recommendation_state");
                final int _cursorIndexOfUserAction = _cursor.getColumnIndexOrThrow("user_action");
                final List<Recommendation> _result = new ArrayList<Recommendation>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Recommendation _item;
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    final String _tmpPackageName;
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                    final String _tmpTitle;
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    final String _tmpType;
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                    final String _tmpState;
                    _tmpState = _cursor.getString(_cursorIndexOfState);
                    final String _tmpUserAction;
                    _tmpUserAction = _cursor.getString(_cursorIndexOfUserAction);
                    _item = new Recommendation(_tmpId,_tmpPackageName,_tmpTitle,_tmpType,_tmpState,_tmpUserAction);
                    _result.add(_item);
                }
                // __db.setTransactionSuccessful() is called only after every row has been read. If reading throws, the
                // method ends without it.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // This inner finally closes the cursor and releases the query before the outer
                // finally ends the transaction, so the cursor is never left open after it.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Commits when setTransactionSuccessful was reached and rolls back otherwise; as this
            // method only reads, either way the stored data stays the same.
            __db.endTransaction();
        }
    }

    @Override
    public int countByUserActionAndType(final String triggerProgressType,
            final String triggerTaskPackage) {
        // count(*) yields exactly one row even when nothing matches. Example: three rows with this
        // user_action and type give 3, and none gives 0.
        final String _sql = "select count(*) from Recommendation where user_action=? and recommendation_type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (triggerProgressType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, triggerProgressType);
        }
        if (triggerTaskPackage == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, triggerTaskPackage);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // moveToFirst normally succeeds because of the single count row; the 0 branch covers
            // an empty cursor.
            if(_cursor.moveToFirst()) {
                // Reads the count by column position 0, so no column name is looked up.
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

    @Override
    public List<Recommendation> getByUserAction(final String recommendationEnd) {
        // Filters on user_action alone; a null argument matches no row, as in
        // getByUserActionAndType.
        final String _sql = "select * from Recommendation where user_action=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (recommendationEnd == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, recommendationEnd);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("recommendation_type");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("recommendation_state");
            final int _cursorIndexOfUserAction = _cursor.getColumnIndexOrThrow("user_action");
            final List<Recommendation> _result = new ArrayList<Recommendation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Recommendation _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpState;
                _tmpState = _cursor.getString(_cursorIndexOfState);
                final String _tmpUserAction;
                _tmpUserAction = _cursor.getString(_cursorIndexOfUserAction);
                _item = new Recommendation(_tmpId,_tmpPackageName,_tmpTitle,_tmpType,_tmpState,_tmpUserAction);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Recommendation> getByTitleExcludingPackage(final String title,
            final String packageName) {
        // "package_name != ?" is not true when package_name is NULL, so rows with no package are
        // left out, and a null title binds NULL and matches nothing. Example: title "Walk" with
        // packageName "all_apps" returns rows titled "Walk" whose package_name is set and is not
        // "all_apps".
        final String _sql = "select * from Recommendation where title = ? and package_name != ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (title == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, title);
        }
        _statement.bindString(2, packageName);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("recommendation_type");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("recommendation_state");
            final int _cursorIndexOfUserAction = _cursor.getColumnIndexOrThrow("user_action");
            final List<Recommendation> _result = new ArrayList<Recommendation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Recommendation _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpState;
                _tmpState = _cursor.getString(_cursorIndexOfState);
                final String _tmpUserAction;
                _tmpUserAction = _cursor.getString(_cursorIndexOfUserAction);
                // Same six-column mapping as every other row read here; a change to the columns
                // needs the same edit in each of them.
                _item = new Recommendation(_tmpId,_tmpPackageName,_tmpTitle,_tmpType,_tmpState,_tmpUserAction);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
