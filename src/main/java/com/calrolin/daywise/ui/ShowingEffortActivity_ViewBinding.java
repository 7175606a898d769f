package com.calrolin.daywise.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

/**
 * Fills ShowingEffortActivity's view fields from source, one resource id per field, and clears
 * them again in unbind.
 */
public class ShowingEffortActivity_ViewBinding implements Unbinder {
  private ShowingEffortActivity target;

  public ShowingEffortActivity_ViewBinding(ShowingEffortActivity target, View source) {
    this.target = target;

    // Field, id and label go in step: icon1 to icon10 use ids icon1 to icon10. Any field added
    // here needs a matching null in unbind.
    target.icon1 = Utils.a(source, R.id.icon1, "field 'icon1'",
        ImageView.class);
    target.icon2 = Utils.a(source, R.id.icon2, "field 'icon2'",
        ImageView.class);
    target.icon3 = Utils.a(source, R.id.icon3, "field 'icon3'",
        ImageView.class);
    target.icon4 = Utils.a(source, R.id.icon4, "field 'icon4'",
        ImageView.class);
    target.icon5 = Utils.a(source, R.id.icon5, "field 'icon5'",
        ImageView.class);
    target.icon6 = Utils.a(source, R.id.icon6, "field 'icon6'",
        ImageView.class);
    target.icon7 = Utils.a(source, R.id.icon7, "field 'icon7'",
        ImageView.class);
    target.icon8 = Utils.a(source, R.id.icon8, "field 'icon8'",
        ImageView.class);
    target.icon9 = Utils.a(source, R.id.icon9, "field 'icon9'",
        ImageView.class);
    target.icon10 = Utils.a(source, R.id.icon10, "field 'icon10'",
        ImageView.class);
    target.appsCount =
        Utils.a(source, R.id.textview_appscount, "field 'appsCount'",
            DaywiseTextView.class);
    // The i-fields come in pairs, i1_1 and i1_2 up to i6_1 and i6_2, twelve in all.
    target.i1_1 = Utils.a(source, R.id.i1_1, "field 'i1_1'",
        ImageView.class);
    target.i1_2 = Utils.a(source, R.id.i1_2, "field 'i1_2'",
        ImageView.class);
    target.i2_1 = Utils.a(source, R.id.i2_1, "field 'i2_1'",
        ImageView.class);
    target.i2_2 = Utils.a(source, R.id.i2_2, "field 'i2_2'",
        ImageView.class);
    target.i3_1 = Utils.a(source, R.id.i3_1, "field 'i3_1'",
        ImageView.class);
    target.i3_2 = Utils.a(source, R.id.i3_2, "field 'i3_2'",
        ImageView.class);
    target.i4_1 = Utils.a(source, R.id.i4_1, "field 'i4_1'",
        ImageView.class);
    target.i4_2 = Utils.a(source, R.id.i4_2, "field 'i4_2'",
        ImageView.class);
    target.i5_1 = Utils.a(source, R.id.i5_1, "field 'i5_1'",
        ImageView.class);
    target.i5_2 = Utils.a(source, R.id.i5_2, "field 'i5_2'",
        ImageView.class);
    target.i6_1 = Utils.a(source, R.id.i6_1, "field 'i6_1'",
        ImageView.class);
    target.i6_2 = Utils.a(source, R.id.i6_2, "field 'i6_2'",
        ImageView.class);
    // sortingLayout is a RelativeLayout while sortingLayout1 to sortingLayout6 are LinearLayouts;
    // the class given here must agree with the field's type in ShowingEffortActivity.
    target.sortingLayout =
        Utils.a(source, R.id.sorting_layout, "field 'sortingLayout'",
            RelativeLayout.class);
    target.sortingLayout1 =
        Utils.a(source, R.id.sorting_layout_1, "field 'sortingLayout1'",
            LinearLayout.class);
    target.sortingLayout2 =
        Utils.a(source, R.id.sorting_layout_2, "field 'sortingLayout2'",
            LinearLayout.class);
    target.sortingLayout3 =
        Utils.a(source, R.id.sorting_layout_3, "field 'sortingLayout3'",
            LinearLayout.class);
    target.sortingLayout4 =
        Utils.a(source, R.id.sorting_layout_4, "field 'sortingLayout4'",
            LinearLayout.class);
    target.sortingLayout5 =
        Utils.a(source, R.id.sorting_layout_5, "field 'sortingLayout5'",
            LinearLayout.class);
    target.sortingLayout6 =
        Utils.a(source, R.id.sorting_layout_6, "field 'sortingLayout6'",
            LinearLayout.class);
    target.bucketsLayout =
        Utils.a(source, R.id.buckets_layout, "field 'bucketsLayout'",
            LinearLayout.class);
    target.instantBatchedBuckets =
        Utils.a(source, R.id.instant_batched_buckets, "field 'instantBatchedBuckets'",
                LinearLayout.class);
    target.showEffortText =
        Utils.a(source, R.id.textview_showing_effort, "field 'showEffortText'",
                DaywiseTextView.class);
    target.iconsLayout =
        Utils.a(source, R.id.icons_layout, "field 'iconsLayout'",
                LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShowingEffortActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target before the fields means a repeated unbind throws at the check above.
    this.target = null;

    // Every field assigned in the constructor is cleared here, 34 in total, so the activity keeps
    // no view references after unbinding.
    target.icon1 = null;
    target.icon2 = null;
    target.icon3 = null;
    target.icon4 = null;
    target.icon5 = null;
    target.icon6 = null;
    target.icon7 = null;
    target.icon8 = null;
    target.icon9 = null;
    target.icon10 = null;
    target.appsCount = null;
    target.i1_1 = null;
    target.i1_2 = null;
    target.i2_1 = null;
    target.i2_2 = null;
    target.i3_1 = null;
    target.i3_2 = null;
    target.i4_1 = null;
    target.i4_2 = null;
    target.i5_1 = null;
    target.i5_2 = null;
    target.i6_1 = null;
    target.i6_2 = null;
    target.sortingLayout = null;
    target.sortingLayout1 = null;
    target.sortingLayout2 = null;
    target.sortingLayout3 = null;
    target.sortingLayout4 = null;
    target.sortingLayout5 = null;
    target.sortingLayout6 = null;
    target.bucketsLayout = null;
    target.instantBatchedBuckets = null;
    target.showEffortText = null;
    target.iconsLayout = null;
  }
}
