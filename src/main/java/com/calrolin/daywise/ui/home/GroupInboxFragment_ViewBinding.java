/*
 * Connects the views of an inflated layout to the fields of a GroupInboxFragment and wires the
 * floating action button to the fragment's pause/resume handler. The constructor looks each view
 * up by id in source and casts it to the field's type. A missing view or a wrong type stops
 * construction with an error that quotes the description string. unbind() reverses the work
 * exactly once, nulling every field and detaching the click listener.
 */
package com.calrolin.daywise.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.CircularProgressBar;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.wang.avi.AVLoadingIndicatorView;

public class GroupInboxFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind() runs; null here marks the bindings as already cleared.
   */
  private GroupInboxFragment target;

  /**
   * Kept only so unbind() can remove the click listener it set on the same view.
   */
  private View fabView;

  public GroupInboxFragment_ViewBinding(final GroupInboxFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_group, "field 'recyclerView'", RecyclerView.class);
    target.emptyStateLayout = Utils.findRequiredViewAsType(source, R.id.empty_state_layout, "field 'emptyStateLayout'", RelativeLayout.class);
    target.textViewDeleteAllCongrats = Utils.findRequiredViewAsType(source, R.id.textview_congrats, "field 'textViewDeleteAllCongrats'", DaywiseTextView.class);
    // One lookup serves both the pauseButton field and the click handler, so the description names
    // both and an error for a missing fab mentions each of them.
    view = Utils.findRequiredView(source, R.id.fab, "field 'pauseButton' and method 'onPauseResumeButtonClicked'");
    target.pauseButton = Utils.castView(view, R.id.fab, "field 'pauseButton'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener ignores a second tap that arrives before its reset has run on the
    // main thread, so a fast double tap calls onPauseResumeButtonClicked once.
    fabView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p) {
        target.onPauseResumeButtonClicked();
      }
    });
    target.imageViewEmptyState = Utils.findRequiredViewAsType(source, R.id.empty_state_image, "field 'imageViewEmptyState'", ImageView.class);
    target.textViewEmptyStateCaption = Utils.findRequiredViewAsType(source, R.id.empty_state_caption, "field 'textViewEmptyStateCaption'", DaywiseTextView.class);
    target.textViewEmptyStateText = Utils.findRequiredViewAsType(source, R.id.empty_state_text, "field 'textViewEmptyStateText'", DaywiseTextView.class);
    target.textViewNextBatchTitle = Utils.findRequiredViewAsType(source, R.id.textView_nextBatchTitle, "field 'textViewNextBatchTitle'", DaywiseTextView.class);
    target.textViewEmptyStateNextBatch = Utils.findRequiredViewAsType(source, R.id.textView_nextBatchTime, "field 'textViewEmptyStateNextBatch'", DaywiseTextView.class);
    target.textViewEmptyStateTimer = Utils.findRequiredViewAsType(source, R.id.textView_countdownTimer, "field 'textViewEmptyStateTimer'", DaywiseTextView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.batchStatus = Utils.findRequiredViewAsType(source, R.id.relativeLayout_batchStatus, "field 'batchStatus'", CardView.class);
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_timeTillNextBatch, "field 'circularProgressBar'", CircularProgressBar.class);
    target.avLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loadingIndicator, "field 'avLoadingIndicatorView'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    GroupInboxFragment target = this.target;
    // A second unbind() call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyStateLayout = null;
    target.textViewDeleteAllCongrats = null;
    target.pauseButton = null;
    target.imageViewEmptyState = null;
    target.textViewEmptyStateCaption = null;
    target.textViewEmptyStateText = null;
    target.textViewNextBatchTitle = null;
    target.textViewEmptyStateNextBatch = null;
    target.textViewEmptyStateTimer = null;
    target.lottieAnimationView = null;
    target.batchStatus = null;
    target.circularProgressBar = null;
    target.avLoadingIndicatorView = null;

    // Removing the listener stops the view from holding the anonymous listener, which refers to
    // the fragment.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
