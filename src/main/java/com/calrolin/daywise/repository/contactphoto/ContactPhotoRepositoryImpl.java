/*
 * Passes calls straight to a ContactPhotoDao; insert catches any Exception the DAO throws, so a
 * failed save returns normally and the caller is not told.
 */
package com.calrolin.daywise.repository.contactphoto;

public final class ContactPhotoRepositoryImpl implements ContactPhotoRepository {

  final ContactPhotoDao dao;

  public ContactPhotoRepositoryImpl(ContactPhotoDao dao) {
    this.dao = dao;
  }

  @Override
  public final void insert(ContactPhoto contactPhoto) {
    try {
      dao.insert(contactPhoto);
    } catch (Exception e) {
      // Ignore.
    }
  }

  @Override
  public final ContactPhoto getByContactId(String contactId) {
    return dao.getByContactId(contactId);
  }
}
