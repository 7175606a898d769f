/*
 * Binds the lock image, privacy text and bottom sheet fields of the third onboarding page to their
 * views by id, and nulls all three on unbind; each lookup fails if its view is missing or of
 * another type.
 */
package com.calrolin.daywise.ui.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class OnboardingFragmentThree_ViewBinding implements Unbinder {
  private OnboardingFragmentThree target;

  public OnboardingFragmentThree_ViewBinding(OnboardingFragmentThree target, View source) {
    this.target = target;

    target.lock = Utils.findRequiredViewAsType(source, R.id.imageView_lock, "field 'lock'", ImageView.class);
    target.privacy = Utils.findRequiredViewAsType(source, R.id.textView_privacy, "field 'privacy'", TextView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.layout_bottomSheet, "field 'bottomSheet'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    OnboardingFragmentThree target = this.target;
    // The first unbind clears target, so calling unbind again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lock = null;
    target.privacy = null;
    target.bottomSheet = null;
  }
}
