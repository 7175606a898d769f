/*
 * Binds InboxTutorialActivity's two view fields by resource id and clears them again. The
 * constructor must run before the fields are read, and unbind works only once.
 */
package com.calrolin.daywise.ui.home;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class InboxTutorialActivity_ViewBinding implements Unbinder {
  private InboxTutorialActivity target;

  @UiThread
  public InboxTutorialActivity_ViewBinding(InboxTutorialActivity target, View source) {
    this.target = target;

    target.dummyNotification = Utils.findRequiredViewAsType(source, R.id.layout_dummyNotification, "field 'dummyNotification'", CardView.class);
    target.closeTutorial = Utils.findRequiredViewAsType(source, R.id.button_closeTutorial, "field 'closeTutorial'", Button.class);
  }

  @Override
  public void unbind() {
    InboxTutorialActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of quietly nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.dummyNotification = null;
    target.closeTutorial = null;
  }
}
