/*
 * Stores and loads ContactPhoto rows in SQLite through Room. Insert runs a prepared INSERT OR
 * REPLACE inside a transaction. getByContactId binds the id, reads the first matching row and
 * builds a ContactPhoto from it. Both paths release their database resources in finally blocks, so
 * a failure midway still closes cursors and ends transactions.
 */
package com.calrolin.daywise.repository.contactphoto;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ContactPhotoDaoImpl implements ContactPhotoDao {

  private final RoomDatabase database;
  private final EntityInsertionAdapter insertionAdapter;

  public ContactPhotoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter =
        new EntityInsertionAdapter(database) {
          @Override
          public final String createQuery() {
            // OR REPLACE: when the new row clashes with an existing one on a unique key, SQLite
            // drops the old row first, so inserting again for the same key overwrites it.
            return "INSERT OR REPLACE INTO `ContactPhoto`(`contact_id`,`contact_photo_data`) VALUES"
                + " (?,?)";
          }

          @Override
          public final void bind(SupportSQLiteStatement statement, Object o) {
            ContactPhoto contactPhoto = (ContactPhoto) o;
            if (contactPhoto.contactId == null) {
              statement.bindNull(1);
            } else {
              statement.bindString(1, contactPhoto.contactId);
            }

            if (contactPhoto.photoData == null) {
              statement.bindNull(2);
            } else {
              statement.bindBlob(2, contactPhoto.photoData);
            }
          }
        };
  }

  @Override
  public final void insert(ContactPhoto contactPhoto) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(contactPhoto);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final ContactPhoto getByContactId(String contactId) {
    final RoomSQLiteQuery _statement =
        RoomSQLiteQuery.acquire("select * from ContactPhoto where contact_id=?", 1);

    // A null id makes the clause contact_id = NULL, which SQL never treats as true, so the method
    // then returns null.
    if (contactId == null) {
      // marks the argument as a NULL binding
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, contactId);
    }

    final Cursor _cursor = this.database.query(_statement);
    ContactPhoto _result;

    try {
      int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
      int _cursorIndexOfPhotoData = _cursor.getColumnIndexOrThrow("contact_photo_data");

      // Only the first matching row is read; no matching row gives null.
      if (_cursor.moveToFirst()) {
        final String _tmpContactId;
        _tmpContactId = _cursor.getString(_cursorIndexOfContactId);

        final byte[] _tmpPhotoData;
        _tmpPhotoData = _cursor.getBlob(_cursorIndexOfPhotoData);

        _result = new ContactPhoto(_tmpContactId, _tmpPhotoData);
      } else {
        _result = null;
      }
    } finally {
      _cursor.close();
      _statement.release();
    }

    return _result;
  }
}
