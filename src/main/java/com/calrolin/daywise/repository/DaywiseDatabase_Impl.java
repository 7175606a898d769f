/*
 * Implements the Room database over five tables. createOpenHelper wraps a RoomOpenHelper delegate
 * that creates, drops and checks the schema, and hands it to the configured SQLite open-helper
 * factory. On open, the delegate stores the live database handle, sets up the invalidation
 * tracker, and then runs any registered callbacks. clearAllTables empties every table in one
 * transaction and then compacts the file. Each DAO getter builds its DAO under a lock on first
 * call and caches it in a volatile field, so all callers of one database object share one DAO
 * instance.
 */
package com.calrolin.daywise.repository;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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
 * The five table names are written out in createAllTables, dropAllTables, validateMigration,
 * createInvalidationTracker and clearAllTables, so renaming or adding a table means changing every
 * one of those places together.
 */
public final class DaywiseDatabase_Impl extends DaywiseDatabase {
  /**
   * Stays null until getNotificationDaywiseDao first runs. It is volatile so that a thread reading
   * it outside the lock sees either null or a fully constructed DAO.
   */
  private volatile NotificationDao _notificationDaywiseDao;

  /**
   * Same lazy, volatile cache as above, filled by getContactPhotoDao; the next three fields work
   * the same way for their own getters.
   */
  private volatile ContactPhotoDao _contactPhotoDao;

  private volatile NotificationActionDao _notificationActionDao;

  private volatile PhoneEventDao _phoneEventDao;

  private volatile RecommendationDao _recommendationDao;

  /**
   * Room calls this while building the database. The helper it returns comes from the factory in
   * the configuration and uses the configuration's file name, where a null name means an in-memory
   * database under SupportSQLiteOpenHelper's rules.
   */
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first string must equal the hash that createAllTables inserts into room_master_table.
    // Both are literals, so a schema change has to update them together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      // RoomOpenHelper calls this when the file has no schema yet, and also after dropAllTables
      // when the schema is rebuilt instead of migrated. The 11 passed to Delegate is the schema
      // version that Room compares with the version stored in the file.
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // Every CREATE uses IF NOT EXISTS, so running it against a file that already holds a table
        // leaves that table unchanged. Column names, types, NOT NULL flags and keys here must
        // match the maps built in validateMigration, or it throws after the next migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DaywiseNotification` (`id` TEXT NOT NULL, `server_id` TEXT NOT NULL, `anon_server_id` TEXT NOT NULL, `package_name` TEXT, `title` TEXT, `text` TEXT, `reception_timestamp` INTEGER NOT NULL, `is_batched` INTEGER NOT NULL, `is_logged` INTEGER NOT NULL, `is_opened` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `feedback` TEXT, `category` TEXT, `channel` TEXT, `is_pending_intent_expired` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row.
        // client_created_timestamp is TEXT here but INTEGER in PhoneEvent, and validateMigration
        // expects exactly those types.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationAction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_id` TEXT NOT NULL, `anon_notification_id` TEXT NOT NULL, `action_on_notification` TEXT NOT NULL, `source_of_action` TEXT NOT NULL, `client_created_timestamp` TEXT NOT NULL, `is_logged_at_server` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhoneEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_type` TEXT NOT NULL, `client_created_timestamp` INTEGER NOT NULL, `is_logged_at_server` INTEGER NOT NULL)");
        // Because contact_id is the primary key, each contact id holds at most one photo, and a
        // second plain insert with the same id violates the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactPhoto` (`contact_id` TEXT NOT NULL, `contact_photo_data` BLOB NOT NULL, PRIMARY KEY(`contact_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Recommendation` (`id` TEXT NOT NULL, `package_name` TEXT NOT NULL, `title` TEXT, `recommendation_type` TEXT, `recommendation_state` TEXT, `user_action` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds the schema identity that Room compares with the expected hash
        // each time the file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps the table at a single row, so rerunning
        // createAllTables overwrites the row instead of failing on the key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1d103a13d155e00469dbf063196bd036\")");
      }

      // Room uses this when it discards the old schema instead of migrating it; all data in the
      // five tables is lost.
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the five entity tables are dropped. room_master_table stays, and its single row is
        // overwritten the next time createAllTables runs.
        _db.execSQL("DROP TABLE IF EXISTS `DaywiseNotification`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationAction`");
        _db.execSQL("DROP TABLE IF EXISTS `PhoneEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactPhoto`");
        _db.execSQL("DROP TABLE IF EXISTS `Recommendation`");
      }

      // This runs only when the file is first created, after the tables exist. mCallbacks is null
      // when no callback was registered, and the null check skips the loop in that case.
      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        if (DaywiseDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DaywiseDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DaywiseDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is set up and before any callback runs, so all
        // of them can work against the open database.
        DaywiseDatabase_Impl.this.mDatabase = _db;
        // Callbacks run after this line, so a query a callback issues while opening already sees
        // its table changes reported to observers.
        DaywiseDatabase_Impl.initInvalidationTracker(DaywiseDatabase_Impl.this, _db);
        if (DaywiseDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DaywiseDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DaywiseDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // RoomOpenHelper calls this after running migrations, so a table whose shape differs from
      // what this class expects is caught while opening rather than at the first query that
      // touches it.
      @Override
      public final void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of each table: columns keyed by name, with type, NOT NULL flag and
        // primary-key position (1 for the key column, 0 otherwise), and empty sets for foreign
        // keys and indices. Any difference from what TableInfo.read finds for that table name, such
        // as an extra column or a changed type, throws IllegalStateException and the open fails.
        final HashMap<String, TableInfo.Column> _columnsDaywiseNotification = new HashMap<String, TableInfo.Column>(15);
        // Primary-key position 1 marks id as the only key column; a composite key would number its
        // columns 1, 2 and so on.
        _columnsDaywiseNotification.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDaywiseNotification.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0));
        _columnsDaywiseNotification.put("anon_server_id", new TableInfo.Column("anon_server_id", "TEXT", true, 0));
        _columnsDaywiseNotification.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
        _columnsDaywiseNotification.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsDaywiseNotification.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsDaywiseNotification.put("reception_timestamp", new TableInfo.Column("reception_timestamp", "INTEGER", true, 0));
        _columnsDaywiseNotification.put("is_batched", new TableInfo.Column("is_batched", "INTEGER", true, 0));
        _columnsDaywiseNotification.put("is_logged", new TableInfo.Column("is_logged", "INTEGER", true, 0));
        _columnsDaywiseNotification.put("is_opened", new TableInfo.Column("is_opened", "INTEGER", true, 0));
        _columnsDaywiseNotification.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0));
        _columnsDaywiseNotification.put("feedback", new TableInfo.Column("feedback", "TEXT", false, 0));
        _columnsDaywiseNotification.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsDaywiseNotification.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsDaywiseNotification.put("is_pending_intent_expired", new TableInfo.Column("is_pending_intent_expired", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDaywiseNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDaywiseNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDaywiseNotification = new TableInfo("DaywiseNotification", _columnsDaywiseNotification, _foreignKeysDaywiseNotification, _indicesDaywiseNotification);
        final TableInfo _existingDaywiseNotification = TableInfo.read(_db, "DaywiseNotification");
        // For example, if a migration left Recommendation.title as NOT NULL, the column read from
        // the file would have notNull true where the expected column has false, equals would fail,
        // and the message would print both shapes side by side.
        if (! _infoDaywiseNotification.equals(_existingDaywiseNotification)) {
          throw new IllegalStateException("Migration didn't properly handle DaywiseNotification(com.calrolin.daywise.repository.notification.NotificationDaywise).\n"
                  + " Expected:\n" + _infoDaywiseNotification + "\n"
                  + " Found:\n" + _existingDaywiseNotification);
        }
        // NotificationAction's key is an INTEGER id; TableInfo.read reports it with position 1
        // whether or not AUTOINCREMENT was declared.
        final HashMap<String, TableInfo.Column> _columnsNotificationAction = new HashMap<String, TableInfo.Column>(7);
        _columnsNotificationAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNotificationAction.put("notification_id", new TableInfo.Column("notification_id", "TEXT", true, 0));
        _columnsNotificationAction.put("anon_notification_id", new TableInfo.Column("anon_notification_id", "TEXT", true, 0));
        _columnsNotificationAction.put("action_on_notification", new TableInfo.Column("action_on_notification", "TEXT", true, 0));
        _columnsNotificationAction.put("source_of_action", new TableInfo.Column("source_of_action", "TEXT", true, 0));
        // Must stay TEXT to match createAllTables; a migration that stores this timestamp as
        // INTEGER fails the check below.
        _columnsNotificationAction.put("client_created_timestamp", new TableInfo.Column("client_created_timestamp", "TEXT", true, 0));
        _columnsNotificationAction.put("is_logged_at_server", new TableInfo.Column("is_logged_at_server", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationAction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationAction = new TableInfo("NotificationAction", _columnsNotificationAction, _foreignKeysNotificationAction, _indicesNotificationAction);
        final TableInfo _existingNotificationAction = TableInfo.read(_db, "NotificationAction");
        if (! _infoNotificationAction.equals(_existingNotificationAction)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationAction(com.calrolin.daywise.repository.notificationaction.NotificationAction).\n"
                  + " Expected:\n" + _infoNotificationAction + "\n"
                  + " Found:\n" + _existingNotificationAction);
        }
        // PhoneEvent expects the same id and is_logged_at_server columns as NotificationAction,
        // but stores client_created_timestamp as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsPhoneEvent = new HashMap<String, TableInfo.Column>(4);
        _columnsPhoneEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPhoneEvent.put("event_type", new TableInfo.Column("event_type", "TEXT", true, 0));
        _columnsPhoneEvent.put("client_created_timestamp", new TableInfo.Column("client_created_timestamp", "INTEGER", true, 0));
        _columnsPhoneEvent.put("is_logged_at_server", new TableInfo.Column("is_logged_at_server", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoneEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhoneEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhoneEvent = new TableInfo("PhoneEvent", _columnsPhoneEvent, _foreignKeysPhoneEvent, _indicesPhoneEvent);
        final TableInfo _existingPhoneEvent = TableInfo.read(_db, "PhoneEvent");
        if (! _infoPhoneEvent.equals(_existingPhoneEvent)) {
          throw new IllegalStateException("Migration didn't properly handle PhoneEvent(com.calrolin.daywise.repository.phoneevents.PhoneEvent).\n"
                  + " Expected:\n" + _infoPhoneEvent + "\n"
                  + " Found:\n" + _existingPhoneEvent);
        }
        // contact_photo_data is expected as a NOT NULL BLOB, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsContactPhoto = new HashMap<String, TableInfo.Column>(2);
        _columnsContactPhoto.put("contact_id", new TableInfo.Column("contact_id", "TEXT", true, 1));
        _columnsContactPhoto.put("contact_photo_data", new TableInfo.Column("contact_photo_data", "BLOB", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactPhoto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactPhoto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactPhoto = new TableInfo("ContactPhoto", _columnsContactPhoto, _foreignKeysContactPhoto, _indicesContactPhoto);
        final TableInfo _existingContactPhoto = TableInfo.read(_db, "ContactPhoto");
        if (! _infoContactPhoto.equals(_existingContactPhoto)) {
          throw new IllegalStateException("Migration didn't properly handle ContactPhoto(com.calrolin.daywise.repository.contactphoto.ContactPhoto).\n"
                  + " Expected:\n" + _infoContactPhoto + "\n"
                  + " Found:\n" + _existingContactPhoto);
        }
        // Only id and package_name are NOT NULL in Recommendation; the other four columns may hold
        // null.
        final HashMap<String, TableInfo.Column> _columnsRecommendation = new HashMap<String, TableInfo.Column>(6);
        _columnsRecommendation.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsRecommendation.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 0));
        _columnsRecommendation.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsRecommendation.put("recommendation_type", new TableInfo.Column("recommendation_type", "TEXT", false, 0));
        _columnsRecommendation.put("recommendation_state", new TableInfo.Column("recommendation_state", "TEXT", false, 0));
        _columnsRecommendation.put("user_action", new TableInfo.Column("user_action", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecommendation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecommendation = new TableInfo("Recommendation", _columnsRecommendation, _foreignKeysRecommendation, _indicesRecommendation);
        final TableInfo _existingRecommendation = TableInfo.read(_db, "Recommendation");
        if (! _infoRecommendation.equals(_existingRecommendation)) {
          throw new IllegalStateException("Migration didn't properly handle Recommendation(com.calrolin.daywise.repository.recommendation.Recommendation).\n"
                  + " Expected:\n" + _infoRecommendation + "\n"
                  + " Found:\n" + _existingRecommendation);
        }
      }
    }, "1d103a13d155e00469dbf063196bd036", "9d1356fb0652a2b6621165bccd404e09");
    // Only the context and name are taken from Room's configuration here; the callback built above
    // supplies the schema logic.
    final Context _context = configuration.context;
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(_context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    // build() throws IllegalArgumentException for a missing callback or context, so a null
    // field never reaches configuration.sqliteOpenHelperFactory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // Room performs every later read and write through the helper returned here.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Observers are notified only for tables named here, and each name must match a table exactly;
    // a table left out would change without telling anyone.
    return new InvalidationTracker(this, "DaywiseNotification","NotificationAction","PhoneEvent","ContactPhoto","Recommendation");
  }

  @Override
  public final void clearAllTables() {
    // This throws when called on the main thread unless Room was configured to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five DELETEs share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DaywiseNotification`");
      _db.execSQL("DELETE FROM `NotificationAction`");
      _db.execSQL("DELETE FROM `PhoneEvent`");
      _db.execSQL("DELETE FROM `ContactPhoto`");
      _db.execSQL("DELETE FROM `Recommendation`");
      // If any DELETE throws, this line is skipped, and endTransaction rolls the whole batch back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes pending write-ahead log pages back into the main file before VACUUM.
      // The returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. A caller that opened an outer transaction still
      // has it open after endTransaction, so the compaction is skipped in that case.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final NotificationDao getNotificationDaywiseDao() {
    // Fast path: once the DAO exists, callers get it without taking the lock.
    if (_notificationDaywiseDao != null) {
      return _notificationDaywiseDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO while this
        // one waited, and building it twice would hand out two instances.
        if(_notificationDaywiseDao == null) {
          // The DAO receives this database, so all its queries go through this object's open
          // helper and transactions.
          _notificationDaywiseDao = new RoomNotificationDaywiseDao(this);
        }
        return _notificationDaywiseDao;
      }
    }
  }

  @Override
  public final ContactPhotoDao getContactPhotoDao() {
    // Same double-checked creation as getNotificationDaywiseDao, using the lock on this object.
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
    // Same pattern; all five getters lock on this object, so creating one DAO briefly blocks first
    // calls to the others.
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
    // Same pattern, caching the PhoneEvent DAO in _phoneEventDao.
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
    // Same pattern, caching the Recommendation DAO in _recommendationDao.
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
  static void initInvalidationTracker(DaywiseDatabase_Impl database, SupportSQLiteDatabase _db) {
    // room-runtime 2.2.5 keeps the tracker's state to itself and logs changes in a table of
    // another shape, so the tracker runs its own setup.
    database.internalInitInvalidationTracker(_db);
  }
}
