/*
 * Binds five StatsFragment views by resource id: two cards, an empty-state caption, and the cards
 * and empty-state layouts. It nulls them again in unbind, which may run only once.
 */
package com.calrolin.daywise.ui.home;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class StatsFragment_ViewBinding implements Unbinder {
  private StatsFragment target;

  @UiThread
  public StatsFragment_ViewBinding(StatsFragment target, View source) {
    this.target = target;

    // The two cards are plain View lookups without a type check; the other three are checked as
    // DaywiseTextView or RelativeLayout.
    target.cardBatchedInstant = Utils.findRequiredView(source, R.id.card_batched_instant, "field 'cardBatchedInstant'");
    target.cardPhoneUse = Utils.findRequiredView(source, R.id.card_phoneuse, "field 'cardPhoneUse'");
    target.emptyStateCaption = Utils.findRequiredViewAsType(source, R.id.textView_emptyStateCaption, "field 'emptyStateCaption'", DaywiseTextView.class);
    target.layoutCards = Utils.findRequiredViewAsType(source, R.id.layout_cards, "field 'layoutCards'", RelativeLayout.class);
    target.layoutEmptyState = Utils.findRequiredViewAsType(source, R.id.layout_empty_state, "field 'layoutEmptyState'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatsFragment target = this.target;
    // Clearing target before the fields means a repeated unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardBatchedInstant = null;
    target.cardPhoneUse = null;
    target.emptyStateCaption = null;
    target.layoutCards = null;
    target.layoutEmptyState = null;
  }
}
