/*
 * Contract for storing a contact photo and fetching it by contact id.
 */
package com.calrolin.daywise.repository.contactphoto;

public interface ContactPhotoDao {

  void insert(ContactPhoto contactPhoto);

  ContactPhoto getByContactId(String contactId);
}
