/*
 * Assigns the two card views of NewFeaturesFragment from the inflated layout and clears them on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.calrolin.daywise.ui.newfeatures;

import android.view.View;

import butterknife.Unbinder;

import com.calrolin.alarm.daywise.R;

import e.b.c_2;

public class NewFeaturesFragment_ViewBinding implements Unbinder {
  private NewFeaturesFragment target;

  public NewFeaturesFragment_ViewBinding(NewFeaturesFragment target, View source) {
    this.target = target;
    target.weekendBatchingCard = c_2.b(source, R.id.item_weekendBatching,
        "field 'weekendBatchingCard'");
    target.appTimerCard =
        c_2.b(source, R.id.item_appTimer, "field 'appTimerCard'");
  }

  @Override
  public void unbind() {
    NewFeaturesFragment target = this.target;
    // target is nulled just below, so this guard makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.weekendBatchingCard = null;
    target.appTimerCard = null;
  }
}
