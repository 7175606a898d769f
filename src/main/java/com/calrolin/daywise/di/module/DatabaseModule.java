/*
 * Owns the app's one Room database and the migrations that carry older files to the current
 * schema. The database object is built once in the constructor and kept in a package-private field
 * that the DAO factories in this package read. Alongside it are static factories that wrap each
 * DAO in its repository implementation. Those factories take the DAO as an argument and never
 * touch the field, so repositories depend on the module only through the DAOs they are given.
 */
package com.calrolin.daywise.di.module;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.calrolin.daywise.repository.DaywiseDatabase;
import com.calrolin.daywise.repository.contactphoto.ContactPhotoDao;
import com.calrolin.daywise.repository.contactphoto.ContactPhotoRepository;
import com.calrolin.daywise.repository.contactphoto.ContactPhotoRepositoryImpl;
import com.calrolin.daywise.repository.notification.NotificationDao;
import com.calrolin.daywise.repository.notification.NotificationRepository;
import com.calrolin.daywise.repository.notification.NotificationRepositoryImpl;
import com.calrolin.daywise.repository.notificationaction.NotificationActionDao;
import com.calrolin.daywise.repository.notificationaction.NotificationActionRepository;
import com.calrolin.daywise.repository.notificationaction.NotificationActionRepositoryImpl;
import com.calrolin.daywise.repository.phoneevent.PhoneEventDao;
import com.calrolin.daywise.repository.phoneevent.PhoneEventRepository;
import com.calrolin.daywise.repository.phoneevent.PhoneEventRepositoryImpl;
import com.calrolin.daywise.repository.recommendation.RecommendationDao;
import com.calrolin.daywise.repository.recommendation.RecommendationRepository;
import com.calrolin.daywise.repository.recommendation.RecommendationRepositoryImpl;

public class DatabaseModule {

    /**
     * Set once in the constructor; every DAO factory in this package reads this same instance.
     */
    final DaywiseDatabase database;

    public DatabaseModule(Context context) {

        // allowMainThreadQueries lets DAO calls run on the UI thread without Room's main-thread
        // check throwing. The migrations chain version by version from 3 up to 11, and Room
        // applies each step in order starting from the stored version. Since none starts below 3,
        // an older file has no path under Room's default handling.
        this.database = Room.databaseBuilder(context, DaywiseDatabase.class, "DB-Daywise")
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(MIGRATION_10_11)
                .build();
    }

    /**
     * Creates ContactPhoto keyed by contact_id, with the photo bytes in a NOT NULL BLOB; IF NOT
     * EXISTS lets the step run on a file that already has the table.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS ContactPhoto (contact_id " +
                    "TEXT NOT NULL, contact_photo_data BLOB NOT NULL, PRIMARY KEY(contact_id))");
        }
    };

    /**
     * Creates Recommendation keyed by a text id; only id and package_name are NOT NULL.
     */
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS Recommendation (id " +
                    "TEXT NOT NULL, package_name TEXT NOT NULL, title TEXT, " +
                    "recommendation_type TEXT, recommendation_state TEXT, user_action " +
                    "TEXT, PRIMARY KEY(id))");
        }
    };

    /**
     * Rows already in DaywiseNotification read 'N/A' in both new columns.
     */
    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE DaywiseNotification ADD COLUMN category TEXT DEFAULT 'N/A'");
            database.execSQL("ALTER TABLE DaywiseNotification ADD COLUMN channel TEXT DEFAULT 'N/A'");
        }
    };

    /**
     * First GroupedNotification layout: plain integer id, with the latest notification's title,
     * text and timestamp in separate columns.
     */
    static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS GroupedNotification (id INTEGER NOT NULL, time_frame " +
                    "INTEGER NOT NULL, package_name TEXT NOT NULL, count_of_notifications_in_group " +
                    "INTEGER NOT NULL, latest_notification_title TEXT NOT NULL, latest_notification_text " +
                    "TEXT NOT NULL, latest_notification_timestamp INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    /**
     * Drops the table with all its rows; the next step creates it again with a different layout,
     * so grouped data does not survive an upgrade through version 8.
     */
    static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE GroupedNotification");
        }
    };

    /**
     * New layout with an autoincrement id, a reference to the latest DaywiseNotification row and
     * that notification in a single text column. ON DELETE CASCADE declares that deleting the
     * referenced notification deletes its groups.
     */
    static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS GroupedNotification (id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    "NOT NULL, latest_notification_id TEXT NOT NULL, time_frame INTEGER NOT NULL, package_name " +
                    "TEXT NOT NULL, count_of_notifications_in_group INTEGER NOT NULL, latest_notification TEXT " +
                    "NOT NULL, FOREIGN KEY(latest_notification_id) REFERENCES DaywiseNotification(id) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE )");
            // The name follows Room's index_<table>_<column> pattern so the migrated schema
            // matches what Room validates afterwards.
            database.execSQL("CREATE INDEX index_GroupedNotification_latest_notification_id ON GroupedNotification " +
                    "(latest_notification_id)");
        }
    };

    /**
     * Runs no SQL; registering it still gives Room a path from 9 to 10.
     */
    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };

    /**
     * Likewise an empty step that only moves the version from 10 to 11.
     */
    static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };

    /**
     * Used by the repository factories: each of these builds a new Impl around the DAO it is given
     * on every call, so single instances come from the component's DoubleCheck caching.
     */
    public static NotificationRepository provideNotificationRepository(NotificationDao notificationDao) {
        return new NotificationRepositoryImpl(notificationDao);
    }

    public static NotificationActionRepository provideNotificationActionRepository(NotificationActionDao notificationActionDao) {
        return new NotificationActionRepositoryImpl(notificationActionDao);
    }

    public static PhoneEventRepository providePhoneEventRepository(PhoneEventDao phoneEventDao) {
        return new PhoneEventRepositoryImpl(phoneEventDao);
    }

    public static ContactPhotoRepository provideContactPhotoRepository(ContactPhotoDao contactPhotoDao) {
        return new ContactPhotoRepositoryImpl(contactPhotoDao);
    }

    public static RecommendationRepository provideRecommendationRepository(RecommendationDao recommendationDao) {
        return new RecommendationRepositoryImpl(recommendationDao);
    }
}
