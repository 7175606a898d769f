/*
 * Fills the six view fields of SubscribePopUpDialog from a source view and clears them again. The
 * constructor looks up each field with c_2.c, passing the resource id, a field description for
 * messages and the expected view class.
 */
package com.calrolin.daywise.ui.subscription;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.rd.PageIndicatorView;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import e.b.c_2;

public class SubscribePopUpDialog_ViewBinding implements Unbinder {
  private SubscribePopUpDialog target;

  public SubscribePopUpDialog_ViewBinding(SubscribePopUpDialog target, View source) {
    this.target = target;
    target.viewPager = c_2.c(source, R.id.viewPager_pricing, "field 'viewPager'", ViewPager.class);
    target.pageIndicatorView = c_2.c(source, R.id.pageIndicatorView_pricing, "field 'pageIndicatorView'", PageIndicatorView.class);
    target.glare = c_2.c(source, R.id.imageView_glare, "field 'glare'", ImageView.class);
    target.thanksLayout = c_2.c(source, R.id.layout_thanks, "field 'thanksLayout'", LinearLayout.class);
    target.guideLineBanner = c_2.c(source, R.id.guideline_banner, "field 'guideLineBanner'", Guideline.class);
    target.terms = c_2.c(source, R.id.textView_terms, "field 'terms'", DaywiseTextView.class);
  }

  @Override
  public void unbind() {
    SubscribePopUpDialog target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields; afterwards every bound view field on the dialog is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.viewPager = null;
    target.pageIndicatorView = null;
    target.glare = null;
    target.thanksLayout = null;
    target.guideLineBanner = null;
    target.terms = null;
  }
}
