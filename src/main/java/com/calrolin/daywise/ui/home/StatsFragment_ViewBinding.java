package com.calrolin.daywise.ui.home;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

/**
 * Assigns StatsFragment's card, caption and layout fields. The two cards are plain Views; the rest
 * are bound with their declared classes, which have to match the layout.
 */
public class StatsFragment_ViewBinding implements Unbinder {
  private StatsFragment target;

  @UiThread
  public StatsFragment_ViewBinding(StatsFragment target, View source) {
    this.target = target;

    target.cardBatchedInstant = Utils.findRequiredView(source, R.id.card_batchedinstant, "field 'cardBatchedInstant'");
    target.cardPhoneUse = Utils.findRequiredView(source, R.id.card_phoneuse, "field 'cardPhoneUse'");
    target.emptyStateCaption = Utils.a(source, R.id.empty_state_caption, "field 'emptyStateCaption'", DaywiseTextView.class);
    target.layoutCards = Utils.a(source, R.id.layout_cards, "field 'layoutCards'", RelativeLayout.class);
    target.layoutEmptyState = Utils.a(source, R.id.layout_emptystate, "field 'layoutEmptyState'", RelativeLayout.class);
  }
}
