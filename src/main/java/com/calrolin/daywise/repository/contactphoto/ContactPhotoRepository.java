/*
 * Contract for saving a contact photo and looking one up by contact id.
 */
package com.calrolin.daywise.repository.contactphoto;

public interface ContactPhotoRepository {

  void insert(ContactPhoto contactPhoto);

  ContactPhoto getByContactId(String contactId);
}
