package com.calrolin.daywise.repository;

import android.content.Context;

import androidx.room.a_2;
import androidx.room.b.b_2;
import androidx.room.d;
import androidx.room.h;
import androidx.sqlite.db.c;

import com.calrolin.daywise.repository.contactphoto.ContactPhotoDao;
import com.calrolin.daywise.repository.contactphoto.ContactPhotoDaoImpl;
import com.calrolin.daywise.repository.notification.NotificationDao;
import com.calrolin.daywise.repository.notification.RoomNotificationDaywiseDao;
import com.calrolin.daywise.repository.notificationaction.NotificationActionDao;
import com.calrolin.daywise.repository.notificationaction.NotificationActionDaoImpl;
import com.calrolin.daywise.repository.phoneevent.PhoneEventDao;
import com.calrolin.daywise.repository.phoneevent.PhoneEventDaoImpl;
import com.calrolin.daywise.repository.recommendation.RecommendationDao;
import com.calrolin.daywise.repository.recommendation.RecommendationDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The DAO fields are volatile so that a getter's unlocked first read sees a fully built instance
 * once another thread has published it under the lock.
 */
public final class DaywiseDatabase_Impl extends DaywiseDatabase {
  private volatile NotificationDao _notificationDaywiseDao;

  private volatile ContactPhotoDao _contactPhotoDao;

  private volatile NotificationActionDao _notificationActionDao;

  private volatile PhoneEventDao _phoneEventDao;

  private volatile RecommendationDao _recommendationDao;

  @Override
  public final c b(a_2 configuration) {
    // The first string must equal the hash that b inserts into room_master_table. Both are
    // literals, so a schema change has to update them together.
    final h _openCallback = new h(configuration, new h.a_2() {
      @Override
      public final void b(androidx.sqlite.db.b_2 _db) {
        // Every CREATE uses IF NOT EXISTS, so running it against a file that already holds a table
        // leaves that table unchanged. Column names, types, NOT NULL flags and keys here must
        // match the maps built in d, or d throws on the next open.
        _db.c("CREATE TABLE IF NOT EXISTS `DaywiseNotification` (`id` TEXT NOT NULL, `server_id` TEXT NOT NULL, `anon_server_id` TEXT NOT NULL, `package_name` TEXT, `title` TEXT, `text` TEXT, `reception_timestamp` INTEGER NOT NULL, `is_batched` INTEGER NOT NULL, `is_logged` INTEGER NOT NULL, `is_opened` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `feedback` TEXT, `category` TEXT, `channel` TEXT, `is_pending_intent_expired` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS `NotificationAction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_id` TEXT NOT NULL, `anon_notification_id` TEXT NOT NULL, `action_on_notification` TEXT NOT NULL, `source_of_action` TEXT NOT NULL, `client_created_timestamp` TEXT NOT NULL, `is_logged_at_server` INTEGER NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS `PhoneEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_type` TEXT NOT NULL, `client_created_timestamp` INTEGER NOT NULL, `is_logged_at_server` INTEGER NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS `ContactPhoto` (`contact_id` TEXT NOT NULL, `contact_photo_data` BLOB NOT NULL, PRIMARY KEY(`contact_id`))");
        _db.c("CREATE TABLE IF NOT EXISTS `Recommendation` (`id` TEXT NOT NULL, `package_name` TEXT NOT NULL, `title` TEXT, `recommendation_type` TEXT, `recommendation_state` TEXT, `user_action` TEXT, PRIMARY KEY(`id`))");
        // The fixed id 42 with INSERT OR REPLACE keeps exactly one hash row, however often this
        // runs.
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1d103a13d155e00469dbf063196bd036\")");
      }

      @Override
      public final void a(androidx.sqlite.db.b_2 _db) {
        // Only the five entity tables are dropped. room_master_table stays, and its single row is
        // overwritten the next time b runs.
        _db.c("DROP TABLE IF EXISTS `DaywiseNotification`");
        _db.c("DROP TABLE IF EXISTS `NotificationAction`");
        _db.c("DROP TABLE IF EXISTS `PhoneEvent`");
        _db.c("DROP TABLE IF EXISTS `ContactPhoto`");
        _db.c("DROP TABLE IF EXISTS `Recommendation`");
      }

      @Override
      public final void a() {
        if (DaywiseDatabase_Impl.this.f_3 != null) {
          for (int _i = 0, _size = DaywiseDatabase_Impl.this.f_3.size(); _i < _size; _i++) {
            DaywiseDatabase_Impl.this.f_3.get(_i);
          }
        }
      }

      @Override
      public final void c(androidx.sqlite.db.b_2 _db) {
        // The handle is stored first. The tracker setup that follows runs once per tracker, not
        // once per open.
        DaywiseDatabase_Impl.this.a = _db;
        DaywiseDatabase_Impl.initInvalidationTracker(DaywiseDatabase_Impl.this, _db);
        if (DaywiseDatabase_Impl.this.f_3 != null) {
          for (int _i = 0, _size = DaywiseDatabase_Impl.this.f_3.size(); _i < _size; _i++) {
            DaywiseDatabase_Impl.this.f_3.get(_i);
          }
        }
      }

      @Override
      public final void d(androidx.sqlite.db.b_2 _db) {
        // Expected shape of each table: columns keyed by name, with type, NOT NULL flag and
        // primary-key position (1 for the key column, 0 otherwise), and empty sets for foreign
        // keys and indices. Any difference from the value b_2.a reads for that table name, such as
        // an extra column or a changed type, throws IllegalStateException and the open fails.
        final HashMap<String, b_2.a_2> _columnsDaywiseNotification = new HashMap<String, b_2.a_2>(15);
        _columnsDaywiseNotification.put("id", new b_2.a_2("id", "TEXT", true, 1));
        _columnsDaywiseNotification.put("server_id", new b_2.a_2("server_id", "TEXT", true, 0));
        _columnsDaywiseNotification.put("anon_server_id", new b_2.a_2("anon_server_id", "TEXT", true, 0));
        _columnsDaywiseNotification.put("package_name", new b_2.a_2("package_name", "TEXT", false, 0));
        _columnsDaywiseNotification.put("title", new b_2.a_2("title", "TEXT", false, 0));
        _columnsDaywiseNotification.put("text", new b_2.a_2("text", "TEXT", false, 0));
        _columnsDaywiseNotification.put("reception_timestamp", new b_2.a_2("reception_timestamp", "INTEGER", true, 0));
        _columnsDaywiseNotification.put("is_batched", new b_2.a_2("is_batched", "INTEGER", true, 0));
        _columnsDaywiseNotification.put("is_logged", new b_2.a_2("is_logged", "INTEGER", true, 0));
        _columnsDaywiseNotification.put("is_opened", new b_2.a_2("is_opened", "INTEGER", true, 0));
        _columnsDaywiseNotification.put("is_deleted", new b_2.a_2("is_deleted", "INTEGER", true, 0));
        _columnsDaywiseNotification.put("feedback", new b_2.a_2("feedback", "TEXT", false, 0));
        _columnsDaywiseNotification.put("category", new b_2.a_2("category", "TEXT", false, 0));
        _columnsDaywiseNotification.put("channel", new b_2.a_2("channel", "TEXT", false, 0));
        _columnsDaywiseNotification.put("is_pending_intent_expired", new b_2.a_2("is_pending_intent_expired", "INTEGER", true, 0));
        final HashSet<b_2.b_3> _foreignKeysDaywiseNotification = new HashSet<b_2.b_3>(0);
        final HashSet<b_2.d> _indicesDaywiseNotification = new HashSet<b_2.d>(0);
        final b_2 _infoDaywiseNotification = new b_2("DaywiseNotification", _columnsDaywiseNotification, _foreignKeysDaywiseNotification, _indicesDaywiseNotification);
        final b_2 _existingDaywiseNotification = b_2.a(_db, "DaywiseNotification");
        if (! _infoDaywiseNotification.equals(_existingDaywiseNotification)) {
          throw new IllegalStateException("Migration didn't properly handle DaywiseNotification(com.calrolin.daywise.repository.notification.NotificationDaywise).\n"
                  + " Expected:\n" + _infoDaywiseNotification + "\n"
                  + " Found:\n" + _existingDaywiseNotification);
        }
        final HashMap<String, b_2.a_2> _columnsNotificationAction = new HashMap<String, b_2.a_2>(7);
        _columnsNotificationAction.put("id", new b_2.a_2("id", "INTEGER", true, 1));
        _columnsNotificationAction.put("notification_id", new b_2.a_2("notification_id", "TEXT", true, 0));
        _columnsNotificationAction.put("anon_notification_id", new b_2.a_2("anon_notification_id", "TEXT", true, 0));
        _columnsNotificationAction.put("action_on_notification", new b_2.a_2("action_on_notification", "TEXT", true, 0));
        _columnsNotificationAction.put("source_of_action", new b_2.a_2("source_of_action", "TEXT", true, 0));
        // This column is checked as TEXT here, but PhoneEvent checks its column of the same name
        // as INTEGER. Each table is compared on its own, so changing either type makes the check
        // fail for existing files.
        _columnsNotificationAction.put("client_created_timestamp", new b_2.a_2("client_created_timestamp", "TEXT", true, 0));
        _columnsNotificationAction.put("is_logged_at_server", new b_2.a_2("is_logged_at_server", "INTEGER", true, 0));
        final HashSet<b_2.b_3> _foreignKeysNotificationAction = new HashSet<b_2.b_3>(0);
        final HashSet<b_2.d> _indicesNotificationAction = new HashSet<b_2.d>(0);
        final b_2 _infoNotificationAction = new b_2("NotificationAction", _columnsNotificationAction, _foreignKeysNotificationAction, _indicesNotificationAction);
        final b_2 _existingNotificationAction = b_2.a(_db, "NotificationAction");
        if (! _infoNotificationAction.equals(_existingNotificationAction)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationAction(com.calrolin.daywise.repository.notificationaction.NotificationAction).\n"
                  + " Expected:\n" + _infoNotificationAction + "\n"
                  + " Found:\n" + _existingNotificationAction);
        }
        final HashMap<String, b_2.a_2> _columnsPhoneEvent = new HashMap<String, b_2.a_2>(4);
        _columnsPhoneEvent.put("id", new b_2.a_2("id", "INTEGER", true, 1));
        _columnsPhoneEvent.put("event_type", new b_2.a_2("event_type", "TEXT", true, 0));
        _columnsPhoneEvent.put("client_created_timestamp", new b_2.a_2("client_created_timestamp", "INTEGER", true, 0));
        _columnsPhoneEvent.put("is_logged_at_server", new b_2.a_2("is_logged_at_server", "INTEGER", true, 0));
        final HashSet<b_2.b_3> _foreignKeysPhoneEvent = new HashSet<b_2.b_3>(0);
        final HashSet<b_2.d> _indicesPhoneEvent = new HashSet<b_2.d>(0);
        final b_2 _infoPhoneEvent = new b_2("PhoneEvent", _columnsPhoneEvent, _foreignKeysPhoneEvent, _indicesPhoneEvent);
        final b_2 _existingPhoneEvent = b_2.a(_db, "PhoneEvent");
        if (! _infoPhoneEvent.equals(_existingPhoneEvent)) {
          throw new IllegalStateException("Migration didn't properly handle PhoneEvent(com.calrolin.daywise.repository.phoneevents.PhoneEvent).\n"
                  + " Expected:\n" + _infoPhoneEvent + "\n"
                  + " Found:\n" + _existingPhoneEvent);
        }
        final HashMap<String, b_2.a_2> _columnsContactPhoto = new HashMap<String, b_2.a_2>(2);
        _columnsContactPhoto.put("contact_id", new b_2.a_2("contact_id", "TEXT", true, 1));
        // The photo bytes are NOT NULL, so a contact row cannot exist without data.
        _columnsContactPhoto.put("contact_photo_data", new b_2.a_2("contact_photo_data", "BLOB", true, 0));
        final HashSet<b_2.b_3> _foreignKeysContactPhoto = new HashSet<b_2.b_3>(0);
        final HashSet<b_2.d> _indicesContactPhoto = new HashSet<b_2.d>(0);
        final b_2 _infoContactPhoto = new b_2("ContactPhoto", _columnsContactPhoto, _foreignKeysContactPhoto, _indicesContactPhoto);
        final b_2 _existingContactPhoto = b_2.a(_db, "ContactPhoto");
        if (! _infoContactPhoto.equals(_existingContactPhoto)) {
          throw new IllegalStateException("Migration didn't properly handle ContactPhoto(com.calrolin.daywise.repository.contactphoto.ContactPhoto).\n"
                  + " Expected:\n" + _infoContactPhoto + "\n"
                  + " Found:\n" + _existingContactPhoto);
        }
        final HashMap<String, b_2.a_2> _columnsRecommendation = new HashMap<String, b_2.a_2>(6);
        _columnsRecommendation.put("id", new b_2.a_2("id", "TEXT", true, 1));
        _columnsRecommendation.put("package_name", new b_2.a_2("package_name", "TEXT", true, 0));
        _columnsRecommendation.put("title", new b_2.a_2("title", "TEXT", false, 0));
        _columnsRecommendation.put("recommendation_type", new b_2.a_2("recommendation_type", "TEXT", false, 0));
        _columnsRecommendation.put("recommendation_state", new b_2.a_2("recommendation_state", "TEXT", false, 0));
        _columnsRecommendation.put("user_action", new b_2.a_2("user_action", "TEXT", false, 0));
        final HashSet<b_2.b_3> _foreignKeysRecommendation = new HashSet<b_2.b_3>(0);
        final HashSet<b_2.d> _indicesRecommendation = new HashSet<b_2.d>(0);
        final b_2 _infoRecommendation = new b_2("Recommendation", _columnsRecommendation, _foreignKeysRecommendation, _indicesRecommendation);
        final b_2 _existingRecommendation = b_2.a(_db, "Recommendation");
        if (! _infoRecommendation.equals(_existingRecommendation)) {
          throw new IllegalStateException("Migration didn't properly handle Recommendation(com.calrolin.daywise.repository.recommendation.Recommendation).\n"
                  + " Expected:\n" + _infoRecommendation + "\n"
                  + " Found:\n" + _existingRecommendation);
        }
      }
    }, "1d103a13d155e00469dbf063196bd036", "9d1356fb0652a2b6621165bccd404e09");
    final Context _context = configuration.b;
    final c.b_2.a_2 _sqliteConfigBuilder = new c.b_2.a_2(_context);
    _sqliteConfigBuilder.b = configuration.c;
    _sqliteConfigBuilder.c = _openCallback;
    // Both checks throw IllegalArgumentException before the config object is built, so a null
    // field never reaches configuration.a.
    if (_sqliteConfigBuilder.c == null) {
      throw new IllegalArgumentException("Must set a callback to create the configuration.");
    }
    if (_sqliteConfigBuilder.a == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final c.b_2 _sqliteConfig = new c.b_2(_sqliteConfigBuilder.a, _sqliteConfigBuilder.b, _sqliteConfigBuilder.c);
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  public final d a() {
    // Lists all five entity tables in the same order as the CREATE and DROP statements. Keep this
    // list in step when a table is added or removed.
    return new d(this, "DaywiseNotification","NotificationAction","PhoneEvent","ContactPhoto","Recommendation");
  }

  @Override
  public final NotificationDao getNotificationDaywiseDao() {
    // Only callers that arrive before the field is set take the lock. The second null check inside
    // it means at most one RoomNotificationDaywiseDao is ever created per database object.
    if (_notificationDaywiseDao != null) {
      return _notificationDaywiseDao;
    } else {
      synchronized(this) {
        if(_notificationDaywiseDao == null) {
          _notificationDaywiseDao = new RoomNotificationDaywiseDao(this);
        }
        return _notificationDaywiseDao;
      }
    }
  }

  @Override
  public final ContactPhotoDao getContactPhotoDao() {
    // Same double-checked creation as getNotificationDaywiseDao. All five getters lock on this
    // same object.
    if (_contactPhotoDao != null) {
      return _contactPhotoDao;
    } else {
      synchronized(this) {
        if(_contactPhotoDao == null) {
          _contactPhotoDao = new ContactPhotoDaoImpl(this);
        }
        return _contactPhotoDao;
      }
    }
  }

  @Override
  public final NotificationActionDao getNotificationActionDao() {
    // Same double-checked creation. Only one NotificationActionDaoImpl is created per database
    // object.
    if (_notificationActionDao != null) {
      return _notificationActionDao;
    } else {
      synchronized(this) {
        if(_notificationActionDao == null) {
          _notificationActionDao = new NotificationActionDaoImpl(this);
        }
        return _notificationActionDao;
      }
    }
  }

  @Override
  public final PhoneEventDao getPhoneEventDao() {
    // Same double-checked creation. Only one PhoneEventDaoImpl is created per database object.
    if (_phoneEventDao != null) {
      return _phoneEventDao;
    } else {
      synchronized(this) {
        if(_phoneEventDao == null) {
          _phoneEventDao = new PhoneEventDaoImpl(this);
        }
        return _phoneEventDao;
      }
    }
  }

  @Override
  public final RecommendationDao getRecommendationDao() {
    // Same double-checked creation. Only one RecommendationDaoImpl is created per database object.
    if (_recommendationDao != null) {
      return _recommendationDao;
    } else {
      synchronized(this) {
        if(_recommendationDao == null) {
          _recommendationDao = new RecommendationDaoImpl(this);
        }
        return _recommendationDao;
      }
    }
  }

  // Sets up the tracker's modification log table and triggers, once per tracker.
  static void initInvalidationTracker(DaywiseDatabase_Impl database, androidx.sqlite.db.b_2 _db) {
    final d tracker = database.d;
    // Locking the tracker and testing g keeps this setup to one run even when several opens race.
    // g is set only after every step succeeds, so an exception leaves it false and the next call
    // tries again.
    synchronized (tracker) {
      if (tracker.g) {
        return;
      }
      // _db.c() with no argument runs only after all three statements succeed. The finally block
      // runs _db.b() whether or not one of them throws.
      _db.a();
      try {
        // temp_store = MEMORY keeps the TEMP log table in memory. recursive_triggers lets triggers
        // fire for changes made by other triggers.
        _db.c("PRAGMA temp_store = MEMORY;");
        _db.c("PRAGMA recursive_triggers='ON';");
        // version autoincrements, so within one table_id a larger version is always a later row.
        _db.c("CREATE TEMP TABLE room_table_modification_log(version INTEGER PRIMARY KEY AUTOINCREMENT, table_id INTEGER)");
        _db.c();
      } finally {
        _db.b();
      }
      tracker.a(_db);
      // Keeps only the highest version per table_id. For rows (1, t3), (2, t5), (3, t3), it
      // deletes version 1 and keeps versions 2 and 3.
      tracker.h = _db.a("DELETE FROM room_table_modification_log WHERE version NOT IN( SELECT MAX(version) FROM room_table_modification_log GROUP BY table_id)");
      tracker.g = true;
    }
  }
}
