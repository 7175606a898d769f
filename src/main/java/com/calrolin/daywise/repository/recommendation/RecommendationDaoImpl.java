package com.calrolin.daywise.repository.recommendation;

import android.database.Cursor;

import androidx.room.f;
import androidx.room.i;
import androidx.room.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps Recommendation rows to and from SQL. Every read selects all six columns and looks them up
 * by name, so column names here must match the table.
 */
public final class RecommendationDaoImpl implements RecommendationDao {
    private final androidx.room.c __insertionAdapterOfRecommendation;
    private final androidx.room.c __replacementAdapterOfRecommendation;
    private final androidx.room.b_2 __deletionAdapterOfRecommendation;
    private final androidx.room.b_2 __updateAdapterOfRecommendation;
    private final j __preparedStmtOfUpdateState;
    private final j __preparedStmtOfUpdateUserAction;
    private final j __preparedStmtOfUpdateType;
    private final j __preparedStmtOfDeleteByUserAction;
    private final f __db;
    public RecommendationDaoImpl(final f __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecommendation = new androidx.room.c<Recommendation>(__db) {
            @Override
            public String a() {
                // OR IGNORE means a row that breaks a uniqueness or primary key constraint is
                // skipped without an error, and the stored row is left unchanged.
                return "INSERT OR IGNORE INTO `Recommendation`(`id`,`package_name`,`title`,`recommendation_type`,`recommendation_state`,`user_action`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void a(androidx.sqlite.db.f stmt, Recommendation value) {
                // Placeholders 1 to 6 follow the column list in the SQL above. A null field is
                // bound with stmt.a(n) instead of stmt.a(n, value).
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }
                if (value.packageName == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.packageName);
                }
                if (value.title == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.title);
                }
                if (value.type == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.type);
                }
                if (value.state == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.state);
                }
                if (value.userAction == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.userAction);
                }
            }
        };
        this.__replacementAdapterOfRecommendation = new androidx.room.c<Recommendation>(__db) {
            @Override
            public String a() {
                // OR REPLACE means a conflicting row is deleted and this one is written in its
                // place, so every column takes the new values.
                return "INSERT OR REPLACE INTO `Recommendation`(`id`,`package_name`,`title`,`recommendation_type`,`recommendation_state`,`user_action`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void a(androidx.sqlite.db.f stmt, Recommendation value) {
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }
                if (value.packageName == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.packageName);
                }
                if (value.title == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.title);
                }
                if (value.type == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.type);
                }
                if (value.state == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.state);
                }
                if (value.userAction == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.userAction);
                }
            }
        };
        this.__deletionAdapterOfRecommendation = new androidx.room.b_2<Recommendation>(__db) {
            @Override
            public String a() {
                // Only the id takes part. Other fields of the object passed in are not compared,
                // so a stale copy still deletes the row.
                return "DELETE FROM `Recommendation` WHERE `id` = ?";
            }

            @Override
            public void a(androidx.sqlite.db.f stmt, Recommendation value) {
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }
            }
        };
        this.__updateAdapterOfRecommendation = new androidx.room.b_2<Recommendation>(__db) {
            @Override
            public String a() {
                // OR IGNORE skips the write silently if the new values would break a uniqueness
                // constraint. In that case the row keeps its old values.
                return "UPDATE OR IGNORE `Recommendation` SET `id` = ?,`package_name` = ?,`title` = ?,`recommendation_type` = ?,`recommendation_state` = ?,`user_action` = ? WHERE `id` = ?";
            }

            @Override
            public void a(androidx.sqlite.db.f stmt, Recommendation value) {
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }
                if (value.packageName == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.packageName);
                }
                if (value.title == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.title);
                }
                if (value.type == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.type);
                }
                if (value.state == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.state);
                }
                if (value.userAction == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.userAction);
                }
                // The id is bound a second time for the WHERE clause, so the row is found by the
                // object's current id. A changed id targets a different row and cannot rename one.
                if (value.id == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.id);
                }
            }
        };
        this.__preparedStmtOfUpdateState = new j(__db) {
            @Override
            public String a() {
                // There is no WHERE clause, so every row receives the same state.
                return "update Recommendation set recommendation_state=?";
            }
        };
        this.__preparedStmtOfUpdateUserAction = new j(__db) {
            @Override
            public String a() {
                return "update Recommendation set user_action=? where id=?";
            }
        };
        this.__preparedStmtOfUpdateType = new j(__db) {
            @Override
            public String a() {
                return "update Recommendation set recommendation_type=? where user_action=?";
            }
        };
        this.__preparedStmtOfDeleteByUserAction = new j(__db) {
            @Override
            public String a() {
                return "delete from Recommendation where user_action=?";
            }
        };
    }

    @Override
    public void insert(final Recommendation recommendation) {
        // __db.e() is reached only if the write does not throw. __db.d() runs on every path, so
        // all four writes keep this c, e, d order.
        __db.c();
        try {
            __insertionAdapterOfRecommendation.a(recommendation);
            __db.e();
        } finally {
            __db.d();
        }
    }

    @Override
    public void replace(final Recommendation recommendation) {
        __db.c();
        try {
            __replacementAdapterOfRecommendation.a(recommendation);
            __db.e();
        } finally {
            __db.d();
        }
    }

    @Override
    public void delete(final Recommendation toDelete) {
        __db.c();
        try {
            __deletionAdapterOfRecommendation.a(toDelete);
            __db.e();
        } finally {
            __db.d();
        }
    }

    @Override
    public void update(final Recommendation recommendation) {
        __db.c();
        try {
            __updateAdapterOfRecommendation.a(recommendation);
            __db.e();
        } finally {
            __db.d();
        }
    }

    @Override
    public void updateState(final String state) {
        // The statement is taken before the try and handed back in the finally block, after
        // __db.d(), on every path.
        final androidx.sqlite.db.f _stmt = __preparedStmtOfUpdateState.b();
        __db.c();
        try {
            if (state == null) {
                _stmt.a(1);
            } else {
                _stmt.a(1, state);
            }
            _stmt.a();
            __db.e();
        } finally {
            __db.d();
            __preparedStmtOfUpdateState.a(_stmt);
        }
    }

    @Override
    public void updateUserAction(final String id, final String userAction) {
        final androidx.sqlite.db.f _stmt = __preparedStmtOfUpdateUserAction.b();
        __db.c();
        try {
            if (userAction == null) {
                _stmt.a(1);
            } else {
                _stmt.a(1, userAction);
            }
            // The method takes (id, userAction), but the SQL binds user_action first and id
            // second, so the positions are reversed here.
            if (id == null) {
                _stmt.a(2);
            } else {
                _stmt.a(2, id);
            }
            _stmt.a();
            __db.e();
        } finally {
            __db.d();
            __preparedStmtOfUpdateUserAction.a(_stmt);
        }
    }

    @Override
    public List<Recommendation> getAll() {
        final String _sql = "select * from Recommendation";
        final i _statement = i.a(_sql, 0);
        final Cursor _cursor = __db.a(_statement);
        try {
            // getColumnIndexOrThrow throws if the select list lacks a column, so a renamed column
            // fails here rather than reading the wrong field.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("recommendation_type");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("recommendation_state");
            final int _cursorIndexOfUserAction = _cursor.getColumnIndexOrThrow("user_action");
            // getCount() only sizes the list. An empty table gives an empty list, never null.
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
            // The cursor is closed and _statement.a() is called even when reading a row throws.
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public List<Recommendation> getByUserActionAndType(final String triggerProgressType,
            final String triggerTaskPackage) {
        final String _sql = "select * from Recommendation where user_action=? and recommendation_type=?";
        // The 2 matches the two placeholders. triggerProgressType fills user_action and
        // triggerTaskPackage fills recommendation_type.
        final i _statement = i.a(_sql, 2);
        // binding type 1 marks a NULL argument
        if (triggerProgressType == null) {
            _statement.e[1] = 1;
        } else {
            _statement.a(1, triggerProgressType);
        }
        if (triggerTaskPackage == null) {
            _statement.e[2] = 1;
        } else {
            _statement.a(2, triggerTaskPackage);
        }
        final Cursor _cursor = __db.a(_statement);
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
            _statement.a();
        }
    }

    @Override
    public Recommendation getById(final String id) {
        final String _sql = "select * from Recommendation where id=?";
        final i _statement = i.a(_sql, 1);
        // In SQL, id = NULL is never true, so a null id finds no row and the method returns null.
        if (id == null) {
            _statement.e[1] = 1;
        } else {
            _statement.a(1, id);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("recommendation_type");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("recommendation_state");
            final int _cursorIndexOfUserAction = _cursor.getColumnIndexOrThrow("user_action");
            final Recommendation _result;
            // Only the first row is read. With no ORDER BY, which row comes first is not fixed if
            // several share the id.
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
            _statement.a();
        }
    }

    @Override
    public List<Recommendation> getByState(final String active) {
        final String _sql = "select * from Recommendation where recommendation_state=?";
        final i _statement = i.a(_sql, 1);
        if (active == null) {
            _statement.e[1] = 1;
        } else {
            _statement.a(1, active);
        }
        // Unlike the other reads, this query runs between __db.c() and __db.d().
        __db.c();
        try {
            final Cursor _cursor = __db.a(_statement);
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
                // __db.e() is called only after every row has been read. If reading throws, the
                // method ends without it.
                __db.e();
                return _result;
            } finally {
                _cursor.close();
                _statement.a();
            }
        } finally {
            __db.d();
        }
    }

    @Override
    public int countByUserActionAndType(final String triggerProgressType,
            final String triggerTaskPackage) {
        // count(*) always yields one row. The 0 fallback below is used only if the cursor has
        // none.
        final String _sql = "select count(*) from Recommendation where user_action=? and recommendation_type=?";
        final i _statement = i.a(_sql, 2);
        if (triggerProgressType == null) {
            _statement.e[1] = 1;
        } else {
            _statement.a(1, triggerProgressType);
        }
        if (triggerTaskPackage == null) {
            _statement.e[2] = 1;
        } else {
            _statement.a(2, triggerTaskPackage);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
            final int _result;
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
    public List<Recommendation> getByUserAction(final String recommendationEnd) {
        final String _sql = "select * from Recommendation where user_action=?";
        final i _statement = i.a(_sql, 1);
        if (recommendationEnd == null) {
            _statement.e[1] = 1;
        } else {
            _statement.a(1, recommendationEnd);
        }
        final Cursor _cursor = __db.a(_statement);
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
            _statement.a();
        }
    }

    @Override
    public List<Recommendation> getByTitleExcludingPackage(final String title,
            final String packageName) {
        // Both comparisons are false for NULL. A null title matches nothing, and rows whose
        // package_name is NULL are never returned.
        final String _sql = "select * from Recommendation where title = ? and package_name != ?";
        final i _statement = i.a(_sql, 2);
        if (title == null) {
            _statement.e[1] = 1;
        } else {
            _statement.a(1, title);
        }
        _statement.a(2, packageName);
        final Cursor _cursor = __db.a(_statement);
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
            _statement.a();
        }
    }
}
