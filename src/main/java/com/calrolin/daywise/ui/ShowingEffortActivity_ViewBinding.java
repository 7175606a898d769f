/*
 * Binds 34 view fields of ShowingEffortActivity to views found in a source view by id, and clears
 * them again on unbind. The constructor assigns the fields one by one through
 * findRequiredViewAsType, which throws when an id is absent or the view is of another class. The
 * layout must therefore supply every id with the stated type. unbind nulls the same 34 fields and
 * uses target as the bound flag, so the two lists must change together when a view is added or
 * removed.
 */
package com.calrolin.daywise.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class ShowingEffortActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses null here to detect a repeated
   * call.
   */
  private ShowingEffortActivity target;

  public ShowingEffortActivity_ViewBinding(ShowingEffortActivity target, View source) {
    // Stored before any lookup, so if a lookup below throws, the fields assigned before it stay
    // set on the activity and this binding object is never returned.
    this.target = target;

    // The description string passed with each lookup names the field, so a failure reports which
    // binding broke.
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'",
        ImageView.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'",
        ImageView.class);
    target.icon3 = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icon3'",
        ImageView.class);
    target.icon4 = Utils.findRequiredViewAsType(source, R.id.icon4, "field 'icon4'",
        ImageView.class);
    target.icon5 = Utils.findRequiredViewAsType(source, R.id.icon5, "field 'icon5'",
        ImageView.class);
    target.icon6 = Utils.findRequiredViewAsType(source, R.id.icon6, "field 'icon6'",
        ImageView.class);
    target.icon7 = Utils.findRequiredViewAsType(source, R.id.icon7, "field 'icon7'",
        ImageView.class);
    target.icon8 = Utils.findRequiredViewAsType(source, R.id.icon8, "field 'icon8'",
        ImageView.class);
    target.icon9 = Utils.findRequiredViewAsType(source, R.id.icon9, "field 'icon9'",
        ImageView.class);
    target.icon10 = Utils.findRequiredViewAsType(source, R.id.icon10, "field 'icon10'",
        ImageView.class);
    // appsCount and showEffortText require the customviews DaywiseTextView class, so a plain
    // TextView under these ids would fail the type check.
    target.appsCount =
        Utils.findRequiredViewAsType(source, R.id.apps_count, "field 'appsCount'",
            DaywiseTextView.class);
    // The sorting-row icons come in pairs, instantIcon1 and effortIcon1 up to instantIcon6 and
    // effortIcon6, twelve in all.
    target.instantIcon1 = Utils.findRequiredViewAsType(source, R.id.instant_icon_1, "field 'instantIcon1'",
        ImageView.class);
    target.effortIcon1 = Utils.findRequiredViewAsType(source, R.id.effort_icon_1, "field 'effortIcon1'",
        ImageView.class);
    target.instantIcon2 = Utils.findRequiredViewAsType(source, R.id.instant_icon_2, "field 'instantIcon2'",
        ImageView.class);
    target.effortIcon2 = Utils.findRequiredViewAsType(source, R.id.effort_icon_2, "field 'effortIcon2'",
        ImageView.class);
    target.instantIcon3 = Utils.findRequiredViewAsType(source, R.id.instant_icon_3, "field 'instantIcon3'",
        ImageView.class);
    target.effortIcon3 = Utils.findRequiredViewAsType(source, R.id.effort_icon_3, "field 'effortIcon3'",
        ImageView.class);
    target.instantIcon4 = Utils.findRequiredViewAsType(source, R.id.instant_icon_4, "field 'instantIcon4'",
        ImageView.class);
    target.effortIcon4 = Utils.findRequiredViewAsType(source, R.id.effort_icon_4, "field 'effortIcon4'",
        ImageView.class);
    target.instantIcon5 = Utils.findRequiredViewAsType(source, R.id.instant_icon_5, "field 'instantIcon5'",
        ImageView.class);
    target.effortIcon5 = Utils.findRequiredViewAsType(source, R.id.effort_icon_5, "field 'effortIcon5'",
        ImageView.class);
    target.instantIcon6 = Utils.findRequiredViewAsType(source, R.id.instant_icon_6, "field 'instantIcon6'",
        ImageView.class);
    target.effortIcon6 = Utils.findRequiredViewAsType(source, R.id.effort_icon_6, "field 'effortIcon6'",
        ImageView.class);
    // sortingLayout is the one RelativeLayout among the sorting views; sortingLayout1 to
    // sortingLayout6 are LinearLayouts, six of them, the same count as the instant/effort icon
    // pairs above.
    target.sortingLayout =
        Utils.findRequiredViewAsType(source, R.id.sorting_layout, "field 'sortingLayout'",
            RelativeLayout.class);
    target.sortingLayout1 =
        Utils.findRequiredViewAsType(source, R.id.sorting_layout_1, "field 'sortingLayout1'",
            LinearLayout.class);
    target.sortingLayout2 =
        Utils.findRequiredViewAsType(source, R.id.sorting_layout_2, "field 'sortingLayout2'",
            LinearLayout.class);
    target.sortingLayout3 =
        Utils.findRequiredViewAsType(source, R.id.sorting_layout_3, "field 'sortingLayout3'",
            LinearLayout.class);
    target.sortingLayout4 =
        Utils.findRequiredViewAsType(source, R.id.sorting_layout_4, "field 'sortingLayout4'",
            LinearLayout.class);
    target.sortingLayout5 =
        Utils.findRequiredViewAsType(source, R.id.sorting_layout_5, "field 'sortingLayout5'",
            LinearLayout.class);
    target.sortingLayout6 =
        Utils.findRequiredViewAsType(source, R.id.sorting_layout_6, "field 'sortingLayout6'",
            LinearLayout.class);
    // The last four lookups bind the remaining containers and the effort text; their order only
    // decides which failure is reported first.
    target.bucketsLayout =
        Utils.findRequiredViewAsType(source, R.id.buckets_layout, "field 'bucketsLayout'",
            LinearLayout.class);
    target.instantBatchedBuckets =
        Utils.findRequiredViewAsType(source, R.id.instant_batched_buckets, "field 'instantBatchedBuckets'",
                LinearLayout.class);
    target.showEffortText =
        Utils.findRequiredViewAsType(source, R.id.show_effort_text, "field 'showEffortText'",
                DaywiseTextView.class);
    target.iconsLayout =
        Utils.findRequiredViewAsType(source, R.id.icons_layout, "field 'iconsLayout'",
                LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShowingEffortActivity target = this.target;
    // A second unbind lands here because the first one set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the view fields so the binding drops its activity reference, while the local
    // copy is still used below.
    this.target = null;

    // Each field assigned in the constructor is nulled here, releasing the views held by the
    // activity; a field left out would keep its view after unbind.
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
    target.instantIcon1 = null;
    target.effortIcon1 = null;
    target.instantIcon2 = null;
    target.effortIcon2 = null;
    target.instantIcon3 = null;
    target.effortIcon3 = null;
    target.instantIcon4 = null;
    target.effortIcon4 = null;
    target.instantIcon5 = null;
    target.effortIcon5 = null;
    target.instantIcon6 = null;
    target.effortIcon6 = null;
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
