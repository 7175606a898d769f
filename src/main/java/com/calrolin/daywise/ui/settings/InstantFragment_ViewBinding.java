/*
 * Binds InstantFragment's RecyclerView field to the view with id listview_instant_apps under a
 * given root view, and clears it again on unbind.
 */
package com.calrolin.daywise.ui.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class InstantFragment_ViewBinding implements Unbinder {
  private InstantFragment target;

  public InstantFragment_ViewBinding(InstantFragment target, View source) {
    this.target = target;

    // Throws if no view with that id exists or if it is not a RecyclerView.
    target.instantAppsRecyclerView = Utils.findRequiredViewAsType(source, R.id.listview_instant_apps, "field 'instantAppsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstantFragment target = this.target;
    // A second unbind throws, because the target is cleared before the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instantAppsRecyclerView = null;
  }
}
