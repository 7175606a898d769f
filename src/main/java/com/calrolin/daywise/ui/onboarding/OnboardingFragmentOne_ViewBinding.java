/*
 * Binds the fragment's notification image and bottom sheet fields to their views by id and nulls
 * them on unbind; each lookup fails if its view is missing or of another type.
 */
package com.calrolin.daywise.ui.onboarding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class OnboardingFragmentOne_ViewBinding implements Unbinder {
  private OnboardingFragmentOne target;

  public OnboardingFragmentOne_ViewBinding(OnboardingFragmentOne target, View source) {
    this.target = target;

    target.daywiseNotification = Utils.findRequiredViewAsType(source, R.id.imageView_daywiseNotification, "field 'daywiseNotification'", ImageView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.layout_bottomSheet, "field 'bottomSheet'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    OnboardingFragmentOne target = this.target;
    // The first unbind clears target, so calling unbind again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.daywiseNotification = null;
    target.bottomSheet = null;
  }
}
