/*
 * Connects the batched-people fragment's list, empty-state panel and its two texts to their views
 * by id, throwing if any is absent or of another type, and nulls those fields on unbind. Unbinding
 * is one-shot: the target reference is cleared first, so a repeat call throws.
 */
package com.calrolin.daywise.ui.peoplesettings;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class BatchedFragment_ViewBinding implements Unbinder {
  private BatchedFragment target;

  public BatchedFragment_ViewBinding(BatchedFragment target, View source) {
    this.target = target;

    // The fragment's ButterKnife.bind call in onCreateView leads here, so these fields are set
    // before that method writes the empty-state texts.
    target.batchedPeopleListView = Utils.findRequiredViewAsType(source, R.id.listview_batched_people, "field 'batchedPeopleListView'", RecyclerView.class);
    target.emptyStateCaption = Utils.findRequiredViewAsType(source, R.id.empty_state_caption, "field 'emptyStateCaption'", DaywiseTextView.class);
    target.emptyStateText = Utils.findRequiredViewAsType(source, R.id.empty_state_text, "field 'emptyStateText'", DaywiseTextView.class);
    target.emptyState = Utils.findRequiredViewAsType(source, R.id.layout_empty_state, "field 'emptyState'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BatchedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.batchedPeopleListView = null;
    target.emptyStateCaption = null;
    target.emptyStateText = null;
    target.emptyState = null;
  }
}
