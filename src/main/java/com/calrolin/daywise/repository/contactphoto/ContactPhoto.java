/*
 * Holds one contact id and its photo bytes as a single stored row.
 */
package com.calrolin.daywise.repository.contactphoto;

public final class ContactPhoto {

  String contactId;

  public byte[] photoData;

  public ContactPhoto(String contactId, byte[] photoData) {
    this.contactId = contactId;
    this.photoData = photoData;
  }
}
