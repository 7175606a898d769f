/*
 * Assigns the instant-people fragment's list, empty-state panel and two texts from views found by
 * id, and clears those fields on unbind. Every lookup throws if its id is missing or its view has
 * another type. The target reference is cleared before the fields, so unbind works once and a
 * second call throws.
 */
package com.calrolin.daywise.ui.peoplesettings;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class InstantFragment_ViewBinding implements Unbinder {
  private InstantFragment target;

  public InstantFragment_ViewBinding(InstantFragment target, View source) {
    this.target = target;

    // Reached through ButterKnife.bind in onCreateView, so these fields exist before that method
    // sets the texts.
    target.instantPeopleListView = Utils.findRequiredViewAsType(source, R.id.listview_instant_people, "field 'instantPeopleListView'", RecyclerView.class);
    target.emptyState = Utils.findRequiredViewAsType(source, R.id.layout_empty_state, "field 'emptyState'", RelativeLayout.class);
    target.emptyStateCaption = Utils.findRequiredViewAsType(source, R.id.empty_state_caption, "field 'emptyStateCaption'", DaywiseTextView.class);
    target.emptyStateText = Utils.findRequiredViewAsType(source, R.id.empty_state_text, "field 'emptyStateText'", DaywiseTextView.class);
  }

  @Override
  public void unbind() {
    InstantFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instantPeopleListView = null;
    target.emptyState = null;
    target.emptyStateCaption = null;
    target.emptyStateText = null;
  }
}
