/*
 * Reads and writes PhoneEvent rows with Room. Statements are built once in the constructor; insert
 * and markAllAsLogged run inside transactions. The three queries bind their arguments, walk a
 * cursor and rebuild PhoneEvent objects, setting each id after construction. Every time filter is
 * half-open: a row counts when from <= client_created_timestamp < to. All methods release cursors,
 * pooled queries and shared statements in finally blocks.
 */
package com.calrolin.daywise.repository.phoneevent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class PhoneEventDaoImpl implements PhoneEventDao {

  /**
   * Every adapter and shared statement below is bound to this database when built.
   */
  private final RoomDatabase database;
  private final EntityInsertionAdapter insertionAdapter;

  private final SharedSQLiteStatement markAllUnloggedQuery;

  private final SharedSQLiteStatement markLoggedAtServerByIdQuery;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public PhoneEventDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter =
        new EntityInsertionAdapter(database) {
          @Override
          public final String createQuery() {
            // OR ABORT makes a conflicting row, such as a duplicate id, throw rather than replace;
            // nullif(?, 0) writes an id of 0, the default of a new object, as NULL instead of 0.
            return "INSERT OR ABORT INTO `PhoneEvent`(`id`,`event_type`,`client_created_timestamp`,`is_logged_at_server`) VALUES (nullif(?, 0),?,?,?)";
          }

          @Override
          public final void bind(SupportSQLiteStatement statement, Object o) {
            // Placeholders follow createQuery's column list: 1 id, 2 event_type, 3
            // client_created_timestamp, 4 is_logged_at_server.
            PhoneEvent entity = (PhoneEvent) o;
            statement.bindLong(1, entity.id);

            // A missing type is bound as SQL NULL; the timestamp and flag are primitives and need
            // no null check.
            if (entity.eventType == null) {
              statement.bindNull(2);
            } else {
              statement.bindString(2, entity.eventType);
            }

            statement.bindLong(3, entity.clientCreatedTimestamp);

            statement.bindLong(4, entity.isLoggedAtServer);
          }
        };

    this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
          @Override
          public final String createQuery() {
            return "DELETE FROM `PhoneEvent` WHERE `id` = ?";
          }

          @Override
          public final void bind(SupportSQLiteStatement statement,
                               Object o) {
            statement.bindLong(1, ((PhoneEvent) o).id);
          }
        };

    this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
          @Override
          public final String createQuery() {
            return "UPDATE OR REPLACE `PhoneEvent` SET `id` = ?,`event_type` = ?,`client_created_timestamp` = ?,`is_logged_at_server` = ? WHERE `id` = ?";
          }

          @Override
          public final void bind(SupportSQLiteStatement statement,
                               Object o) {
            PhoneEvent entity = (PhoneEvent) o;
            statement.bindLong(1, entity.id);

            if (entity.eventType == null) {
              statement.bindNull(2);
            } else {
              statement.bindString(2, entity.eventType);
            }

            statement.bindLong(3, entity.clientCreatedTimestamp);

            statement.bindLong(4, entity.isLoggedAtServer);

            statement.bindLong(5, entity.id);
          }
        };

    this.markLoggedAtServerByIdQuery = new SharedSQLiteStatement(database) {
          @Override
          public String createQuery() {
            final String query = "update PhoneEvent set is_logged_at_server=1 where id=?";
            return query;
          }
        };

    this.markAllUnloggedQuery = new SharedSQLiteStatement(database) {
          @Override
          public String createQuery() {
            // Only rows still at 0 change to 1; rows holding any other flag value keep it, so a
            // second run finds nothing to update.
            final String query = "update PhoneEvent set is_logged_at_server=1 where is_logged_at_server=0";
            return query;
          }
        };
  }

  @Override
  public final void insert(PhoneEvent phoneStateEvent) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(phoneStateEvent);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final void markAllAsLogged() {
    // acquire hands out the one compiled statement this object shares, and release in the finally
    // block gives it back so the next call can reuse it.
    final SupportSQLiteStatement stmt = this.markAllUnloggedQuery.acquire();
    this.database.beginTransaction();
    try {
      // The update runs in a transaction, so the flag change either commits as a whole or, on an
      // exception, is rolled back.
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.markAllUnloggedQuery.release(stmt);
    }
  }

  @Override
  public final List<PhoneEvent> getUnlogged() {
    // Selects rows whose flag is exactly 0, the state markAllAsLogged moves to 1.
    final String _sql = "select * from PhoneEvent where is_logged_at_server = 0";
    // No placeholders, so the pooled query is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = this.database.query(_statement);

    try {
      int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
      int _cursorIndexOfClientCreatedTimestamp = _cursor.getColumnIndexOrThrow("client_created_timestamp");
      int _cursorIndexOfIsLoggedAtServer = _cursor.getColumnIndexOrThrow("is_logged_at_server");

      // Presized to the row count; no matching rows give an empty list, never null.
      final List<PhoneEvent> _result = new ArrayList<>(
          _cursor.getCount());

      // moveToNext starts before the first row, so each pass reads one row and the loop stops
      // after the last.
      while (_cursor.moveToNext()) {
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);

        final long _tmpClientCreatedTimestamp;
        _tmpClientCreatedTimestamp = _cursor.getLong(_cursorIndexOfClientCreatedTimestamp);

        final int _tmpIsLoggedAtServer;
        _tmpIsLoggedAtServer = _cursor.getInt(_cursorIndexOfIsLoggedAtServer);

        final PhoneEvent _item =
            new PhoneEvent(_tmpEventType, _tmpClientCreatedTimestamp,
                _tmpIsLoggedAtServer);

        // The constructor takes no id, so the stored id is copied in afterwards; otherwise every
        // object would keep 0.
        _item.id = _cursor.getInt(_cursorIndexOfId);

        _result.add(_item);
      }

      return _result;
    } finally {
      // Runs whether or not reading throws: the cursor is closed and the pooled query goes back to
      // Room for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final List<PhoneEvent> getByTimestampRange(long fromTimestamp,
                                                    long toTimestamp) {
    // Half-open window: for from=1000 and to=2000, a row at 1000 is returned and one at 2000 is
    // not, so adjacent windows never count a row twice.
    final String _sql =
        "select * from PhoneEvent where client_created_timestamp>=? and client_created_timestamp<?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);

    _statement.bindLong(1, fromTimestamp);

    _statement.bindLong(2, toTimestamp);

    final Cursor _cursor = this.database.query(_statement);

    try {
      // Column positions are resolved by name before the loop; getColumnIndexOrThrow throws if the
      // result lacks one.
      int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
      int _cursorIndexOfClientCreatedTimestamp = _cursor.getColumnIndexOrThrow("client_created_timestamp");
      int _cursorIndexOfIsLoggedAtServer = _cursor.getColumnIndexOrThrow("is_logged_at_server");

      final List<PhoneEvent> _result = new ArrayList<>(
          _cursor.getCount());

      while (_cursor.moveToNext()) {
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);

        final long _tmpClientCreatedTimestamp;
        _tmpClientCreatedTimestamp = _cursor.getLong(_cursorIndexOfClientCreatedTimestamp);

        final int _tmpIsLoggedAtServer;
        _tmpIsLoggedAtServer = _cursor.getInt(_cursorIndexOfIsLoggedAtServer);

        final PhoneEvent _item =
            new PhoneEvent(_tmpEventType, _tmpClientCreatedTimestamp,
                _tmpIsLoggedAtServer);

        _item.id = _cursor.getInt(_cursorIndexOfId);

        _result.add(_item);
      }

      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final List<PhoneEvent> getByTypeAndTimestampRange(String phoneEventType,
                                                           long fromTimestamp, long toTimestamp) {
    // Same half-open window as getByTimestampRange, narrowed to one event type.
    final String _sql =
        "select * from PhoneEvent where event_type=? and client_created_timestamp>=? and client_created_timestamp<?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;

    // A null type gives event_type = NULL, which SQL never treats as true, so the result is empty
    // rather than the rows with no type.
    if (phoneEventType == null) {
      // marks the argument as a NULL binding
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneEventType);
    }

    // Argument indexes match the placeholder order in the SQL: type, then lower bound, then upper
    // bound.
    _argIndex = 2;
    _statement.bindLong(_argIndex, fromTimestamp);

    _argIndex = 3;
    _statement.bindLong(_argIndex, toTimestamp);

    final Cursor _cursor = this.database.query(_statement);

    try {
      int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
      int _cursorIndexOfClientCreatedTimestamp = _cursor.getColumnIndexOrThrow("client_created_timestamp");
      int _cursorIndexOfIsLoggedAtServer = _cursor.getColumnIndexOrThrow("is_logged_at_server");

      final List<PhoneEvent> _result = new ArrayList<>(
              _cursor.getCount());

      while (_cursor.moveToNext()) {
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);

        final long _tmpClientCreatedTimestamp;
        _tmpClientCreatedTimestamp = _cursor.getLong(_cursorIndexOfClientCreatedTimestamp);

        final int _tmpIsLoggedAtServer;
        _tmpIsLoggedAtServer = _cursor.getInt(_cursorIndexOfIsLoggedAtServer);

        final PhoneEvent _item =
            new PhoneEvent(_tmpEventType, _tmpClientCreatedTimestamp,
                    _tmpIsLoggedAtServer);

        // Copied from the row because the constructor does not take an id.
        _item.id = _cursor.getInt(_cursorIndexOfId);

        _result.add(_item);
      }

      return _result;
    } finally {
      // Closes the cursor and returns the pooled query even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
