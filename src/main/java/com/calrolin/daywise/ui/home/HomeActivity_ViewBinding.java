/*
 * Assigns HomeActivity's three bound view fields from a root view and clears them again on unbind.
 */
package com.calrolin.daywise.ui.home;

import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.calrolin.daywise.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Each lookup is required: a missing view or a view of the wrong type throws instead of leaving
   * the field null.
   */
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.home_container, "field 'frameLayout'", FrameLayout.class);
    target.homeLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_home, "field 'homeLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // target is nulled by the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.frameLayout = null;
    target.homeLayout = null;
  }
}
