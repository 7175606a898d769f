/*
 * Binds ContactsActivity's recycler view field to the view with id recycler, failing when that
 * view is missing or of another type, and clears the field on unbind.
 */
package com.calrolin.daywise.ui.contactsview;

import android.view.View;

import butterknife.Unbinder;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.calrolin.daywise.R;

public class ContactsActivity_ViewBinding implements Unbinder {
    private ContactsActivity target;

    public ContactsActivity_ViewBinding(ContactsActivity target, View source) {
        this.target = target;

        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.recycler, "field 'recyclerView'", FastScrollRecyclerView.class);
    }

    @Override
    public void unbind() {
        ContactsActivity target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
