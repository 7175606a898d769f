/*
 * Binds the tutorial's close button and card view by resource id and releases them in unbind,
 * which may run only once.
 */
package com.calrolin.daywise.ui.home;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class PersonalizeTutorialActivity_ViewBinding implements Unbinder {
  private PersonalizeTutorialActivity target;

  @UiThread
  public PersonalizeTutorialActivity_ViewBinding(PersonalizeTutorialActivity target, View source) {
    this.target = target;

    target.closeTutorial = Utils.findRequiredViewAsType(source, R.id.button_closeTutorial, "field 'closeTutorial'", Button.class);
    // The card is bound as a plain View, so no type check is done on it.
    target.recommendationCard = Utils.findRequiredView(source, R.id.layout_dummyBatchCard, "field 'recommendationCard'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalizeTutorialActivity target = this.target;
    // Once cleared, the binding throws on any further unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeTutorial = null;
    target.recommendationCard = null;
  }
}
