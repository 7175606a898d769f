/*
 * Copies the tutorial's card and close button from the inflated layout into the activity's fields.
 * unbind() does nothing, so those fields keep their views afterwards.
 */
package com.calrolin.daywise.ui.inbox;

import android.view.View;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.alarm.daywise.R;

public class InboxTutorialActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is missing from source or the view is not of the requested class.
   */
  public InboxTutorialActivity_ViewBinding(InboxTutorialActivity target, View source) {
    target.dummyNotification =
        Utils.findRequiredViewAsType(
            source, R.id.layout_dummyNotification, "field 'dummyNotification'", CardView.class);
    target.closeTutorial =
        Utils.findRequiredViewAsType(
            source, R.id.button_closeTutorial, "field 'closeTutorial'", Button.class);
  }

  @Override
  public void unbind() {}
}
