/*
 * Carries one row of the contacts list: name, description, category and type strings plus a photo
 * drawable.
 */
package com.calrolin.daywise.ui.contactsview;

import android.graphics.drawable.Drawable;

public final class ContactItem {
    String name;
    String description;
    String category;
    String type;
    Drawable photo;

    public ContactItem(String name, String description, String category, String type) {
        this.name = name;
        this.description = description;
        this.category = category;
        this.type = type;
        // Left null here; the loaders in ContactsActivity fill it later.
        photo = null;
    }
}
