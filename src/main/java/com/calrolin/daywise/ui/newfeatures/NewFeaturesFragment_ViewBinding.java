package com.calrolin.daywise.ui.newfeatures;

import android.view.View;

import butterknife.Unbinder;

import com.calrolin.alarm.daywise.R;

import e.b.c_2;

/**
 * Binds only the two card roots; the fragment finds all other views inside them.
 */
public class NewFeaturesFragment_ViewBinding implements Unbinder {
  public NewFeaturesFragment_ViewBinding(NewFeaturesFragment target, View source) {
    target.weekendBatchingCard = c_2.b(source, R.id.item_weekendBatching,
        "field 'weekendBatchingCard'");
    target.appTimerCard =
        c_2.b(source, R.id.item_appTimer, "field 'appTimerCard'");
  }
}
