/*
 * Maps NotificationAction objects to the NotificationAction table with Room. The constructor
 * builds reusable statements once; insert wraps the insertion adapter in a transaction.
 * getByActionOnNotification binds one filter value, walks the cursor row by row and turns each row
 * into a NotificationAction, restoring its id after construction. Cursors, pooled queries and
 * transactions are released in finally blocks so an exception midway does not leak them.
 */
package com.calrolin.daywise.repository.notificationaction;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class NotificationActionDaoImpl implements NotificationActionDao {

  /**
   * Shared by every statement and query below; each adapter is tied to this database when it is
   * built.
   */
  private final RoomDatabase database;
  private final EntityInsertionAdapter insertionAdapter;
  private final SharedSQLiteStatement markAllLoggedAtServerQuery;
  private final SharedSQLiteStatement markLoggedAtServerByIdQuery;
  private final EntityDeletionOrUpdateAdapter deletionAdapter;
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public NotificationActionDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter =
        new EntityInsertionAdapter(database) {
          @Override
          public final String createQuery() {
            // OR ABORT: a row that breaks a constraint, such as a duplicate id, fails the
            // statement with an exception instead of replacing the existing row.
            return "INSERT OR ABORT INTO"
                + " `NotificationAction`(`id`,`notification_id`,`anon_notification_id`,`action_on_notification`,`source_of_action`,`client_created_timestamp`,`is_logged_at_server`)"
                + " VALUES (nullif(?, 0),?,?,?,?,?,?)";
          }

          @Override
          public final void bind(
              SupportSQLiteStatement statement, Object o) {
            // Placeholder numbers follow the column list in createQuery: 1 id, 2 notification_id,
            // 3 anon_notification_id, 4 action_on_notification, 5 source_of_action, 6
            // client_created_timestamp, 7 is_logged_at_server.
            NotificationAction entity = (NotificationAction) o;
            statement.bindLong(1, entity.id);

            // Each nullable string is bound as SQL NULL when absent, so the column holds NULL
            // rather than a string.
            if (entity.notificationId == null) {
              statement.bindNull(2);
            } else {
              statement.bindString(2, entity.notificationId);
            }

            if (entity.anonNotificationId == null) {
              statement.bindNull(3);
            } else {
              statement.bindString(3, entity.anonNotificationId);
            }

            if (entity.actionOnNotification == null) {
              statement.bindNull(4);
            } else {
              statement.bindString(4, entity.actionOnNotification);
            }

            if (entity.sourceOfAction == null) {
              statement.bindNull(5);
            } else {
              statement.bindString(5, entity.sourceOfAction);
            }

            if (entity.clientCreatedTimestamp == null) {
              statement.bindNull(6);
            } else {
              statement.bindString(6, entity.clientCreatedTimestamp);
            }

            statement.bindLong(7, entity.isLoggedAtServer);
          }
        };

    this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
          @Override
          public final String createQuery() {
            return "DELETE FROM `NotificationAction` WHERE `id` = ?";
          }

          @Override
          public final void bind(SupportSQLiteStatement statement,
                                                 Object o) {
            statement.bindLong(1, ((NotificationAction) o).id);
          }
        };

    this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
          @Override
          public final String createQuery() {
            return "UPDATE OR REPLACE `NotificationAction` SET `id` = ?,`notification_id` = "
                + "?,`anon_notification_id` = ?,`action_on_notification` = "
                + "?,`source_of_action` = ?,`client_created_timestamp` = "
                + "?,`is_logged_at_server` = ? WHERE `id` = ?";
          }

          @Override
          public final void bind(SupportSQLiteStatement statement,
                                                 Object o) {
            NotificationAction entity = (NotificationAction) o;
            statement.bindLong(1, entity.id);

            if (entity.notificationId == null) {
              statement.bindNull(2);
            } else {
              statement.bindString(2, entity.notificationId);
            }

            if (entity.anonNotificationId == null) {
              statement.bindNull(3);
            } else {
              statement.bindString(3, entity.anonNotificationId);
            }

            if (entity.actionOnNotification == null) {
              statement.bindNull(4);
            } else {
              statement.bindString(4, entity.actionOnNotification);
            }

            if (entity.sourceOfAction == null) {
              statement.bindNull(5);
            } else {
              statement.bindString(5, entity.sourceOfAction);
            }

            if (entity.clientCreatedTimestamp == null) {
              statement.bindNull(6);
            } else {
              statement.bindString(6, entity.clientCreatedTimestamp);
            }

            statement.bindLong(7, entity.isLoggedAtServer);

            statement.bindLong(8, entity.id);
          }
        };

    this.markLoggedAtServerByIdQuery = new SharedSQLiteStatement(database) {
          @Override
          public String createQuery() {
            final String query = "update NotificationAction set is_logged_at_server=1 where id=?";
            return query;
          }
        };

    this.markAllLoggedAtServerQuery = new SharedSQLiteStatement(database) {
          @Override
          public String createQuery() {
            final String query = "update NotificationAction set is_logged_at_server=2";
            return query;
          }
        };
  }

  @Override
  public final void insert(NotificationAction notificationAction) {
    // A throw from the adapter skips setTransactionSuccessful, and endTransaction then rolls back,
    // so no partial row remains.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(notificationAction);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final List<NotificationAction> getByActionOnNotification(
      String actionOnNotification) {
    final String _sql =
        "select * from NotificationAction where action_on_notification=?";
    // acquire takes a query object from Room's pool sized for one argument; release in the finally
    // block returns it, so it must not be used after the method ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;

    // A null filter yields action_on_notification = NULL, which SQL never treats as true, so the
    // result is an empty list, not the rows whose action is NULL.
    if (actionOnNotification == null) {
      // marks the argument as a NULL binding
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionOnNotification);
    }

    final Cursor _cursor = this.database.query(_statement);

    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // if a column is absent from the result.
      int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notification_id");
      int _cursorIndexOfAnonNotificationId = _cursor.getColumnIndexOrThrow("anon_notification_id");
      int _cursorIndexOfActionOnNotification = _cursor.getColumnIndexOrThrow("action_on_notification");
      int _cursorIndexOfSourceOfAction = _cursor.getColumnIndexOrThrow("source_of_action");
      int _cursorIndexOfClientCreatedTimestamp = _cursor.getColumnIndexOrThrow("client_created_timestamp");
      int _cursorIndexOfIsLoggedAtServer = _cursor.getColumnIndexOrThrow("is_logged_at_server");

      // Presized to the row count; with no matches the loop never runs and an empty list is
      // returned, never null.
      final List<NotificationAction> _result = new ArrayList<>(
              _cursor.getCount());

      // moveToNext starts before the first row, so the first call lands on row one and the loop
      // ends after the last.
      while (_cursor.moveToNext()) {
        final String _tmpNotificationId;
        _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);

        final String _tmpAnonNotificationId;
        _tmpAnonNotificationId = _cursor.getString(_cursorIndexOfAnonNotificationId);

        final String _tmpActionOnNotification;
        _tmpActionOnNotification = _cursor.getString(_cursorIndexOfActionOnNotification);

        final String _tmpSourceOfAction;
        _tmpSourceOfAction = _cursor.getString(_cursorIndexOfSourceOfAction);

        final String _tmpClientCreatedTimestamp;
        _tmpClientCreatedTimestamp = _cursor.getString(_cursorIndexOfClientCreatedTimestamp);

        final int _tmpIsLoggedAtServer;
        _tmpIsLoggedAtServer = _cursor.getInt(_cursorIndexOfIsLoggedAtServer);

        final NotificationAction _item =
            new NotificationAction(_tmpNotificationId, _tmpAnonNotificationId,
                _tmpActionOnNotification, _tmpSourceOfAction, _tmpClientCreatedTimestamp,
                _tmpIsLoggedAtServer);

        // The constructor takes no id, so it is copied from the row afterwards; without this every
        // returned object would carry id 0.
        _item.id = _cursor.getInt(_cursorIndexOfId);

        _result.add(_item);
      }

      return _result;
    } finally {
      // Runs on success and on exception alike, closing the cursor before the pooled query goes
      // back to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
