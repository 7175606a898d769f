/*
 * Binds BatchedFragment's RecyclerView field to the view with id listview_batched_apps under a
 * given root view, and clears it again on unbind.
 */
package com.calrolin.daywise.ui.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class BatchedFragment_ViewBinding implements Unbinder {
  private BatchedFragment target;

  public BatchedFragment_ViewBinding(BatchedFragment target, View source) {
    this.target = target;

    // Throws if no view with that id exists or if it is not a RecyclerView.
    target.batchedAppsListView = Utils.findRequiredViewAsType(source, R.id.listview_batched_apps, "field 'batchedAppsListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatchedFragment target = this.target;
    // A second unbind throws, because the target is cleared before the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.batchedAppsListView = null;
  }
}
