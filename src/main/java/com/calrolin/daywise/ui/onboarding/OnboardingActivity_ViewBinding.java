/*
 * Binds the activity's ViewPager field to the viewPager_onboarding view and nulls it on unbind;
 * the lookup fails if that view is missing or is not a ViewPager.
 */
package com.calrolin.daywise.ui.onboarding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class OnboardingActivity_ViewBinding implements Unbinder {
  private OnboardingActivity target;

  public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_onboarding, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OnboardingActivity target = this.target;
    // Clearing target makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
