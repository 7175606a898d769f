/*
 * Links PrimingActivity's accessTutorial field to the view with id layout_access_tutorial, failing
 * at construction if that view is missing or is not a ConstraintLayout. unbind clears the field
 * and the target, and a second unbind throws IllegalStateException.
 */
package com.calrolin.daywise.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class PrimingActivity_ViewBinding implements Unbinder {
  private PrimingActivity target;

  public PrimingActivity_ViewBinding(PrimingActivity target, View source) {
    this.target = target;

    target.accessTutorial =
        Utils.findRequiredViewAsType(source, R.id.layout_access_tutorial, "field 'accessTutorial'",
            ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PrimingActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.accessTutorial = null;
  }
}
