/*
 * Wires ShowingEffortActivity to its layout and clears it again, in the ButterKnife binder
 * pattern. The constructor looks up each required view by id in the given root and assigns it to
 * the matching public field of the activity, and unbind later sets the same fields back to null.
 * unbind can succeed at most once per binder, since the first call drops the stored target.
 */
package com.calrolin.daywise.ui.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.wang.avi.AVLoadingIndicatorView;

public class ShowingEffortActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; non-null from construction until unbind, which uses it to detect a
     * second call.
     */
    private ShowingEffortActivity target;

    /**
     * Every lookup is required: a missing id or a view of another class makes the lookup throw
     * IllegalStateException, and the quoted field name in each call is what that error message
     * reports. The order of the lookups has no effect on the result.
     */
    public ShowingEffortActivity_ViewBinding(final ShowingEffortActivity showingEffortActivity, View view) {
        this.target = showingEffortActivity;
        showingEffortActivity.showEffortText = Utils.findRequiredViewAsType(view, R.id.showing_effort_text, "field 'showEffortText'", DaywiseTextView.class);
        showingEffortActivity.appsCount = Utils.findRequiredViewAsType(view, R.id.apps_count, "field 'appsCount'", DaywiseTextView.class);
        showingEffortActivity.indicatorView = Utils.findRequiredViewAsType(view, R.id.loading_indicator, "field 'indicatorView'", AVLoadingIndicatorView.class);
        // The twelve icon slots, two per row across six rows, are all ImageView; moveLayoutDown in
        // the activity reads i1_1's measured height, so that view must exist in the layout.
        showingEffortActivity.i1_1 = Utils.findRequiredViewAsType(view, R.id.i1_1, "field 'i1_1'", ImageView.class);
        showingEffortActivity.i1_2 = Utils.findRequiredViewAsType(view, R.id.i1_2, "field 'i1_2'", ImageView.class);
        showingEffortActivity.i2_1 = Utils.findRequiredViewAsType(view, R.id.i2_1, "field 'i2_1'", ImageView.class);
        showingEffortActivity.i2_2 = Utils.findRequiredViewAsType(view, R.id.i2_2, "field 'i2_2'", ImageView.class);
        showingEffortActivity.i3_1 = Utils.findRequiredViewAsType(view, R.id.i3_1, "field 'i3_1'", ImageView.class);
        showingEffortActivity.i3_2 = Utils.findRequiredViewAsType(view, R.id.i3_2, "field 'i3_2'", ImageView.class);
        showingEffortActivity.i4_1 = Utils.findRequiredViewAsType(view, R.id.i4_1, "field 'i4_1'", ImageView.class);
        showingEffortActivity.i4_2 = Utils.findRequiredViewAsType(view, R.id.i4_2, "field 'i4_2'", ImageView.class);
        showingEffortActivity.i5_1 = Utils.findRequiredViewAsType(view, R.id.i5_1, "field 'i5_1'", ImageView.class);
        showingEffortActivity.i5_2 = Utils.findRequiredViewAsType(view, R.id.i5_2, "field 'i5_2'", ImageView.class);
        showingEffortActivity.i6_1 = Utils.findRequiredViewAsType(view, R.id.i6_1, "field 'i6_1'", ImageView.class);
        showingEffortActivity.i6_2 = Utils.findRequiredViewAsType(view, R.id.i6_2, "field 'i6_2'", ImageView.class);
        // sortingLayout is the only RelativeLayout here; the six numbered sorting layouts and the
        // two bucket layouts are LinearLayout, matching the field types the activity declares.
        showingEffortActivity.sortingLayout = Utils.findRequiredViewAsType(view, R.id.sorting_layout, "field 'sortingLayout'", RelativeLayout.class);
        showingEffortActivity.sortingLayout1 = Utils.findRequiredViewAsType(view, R.id.sorting_layout_1, "field 'sortingLayout1'", LinearLayout.class);
        showingEffortActivity.sortingLayout2 = Utils.findRequiredViewAsType(view, R.id.sorting_layout_2, "field 'sortingLayout2'", LinearLayout.class);
        showingEffortActivity.sortingLayout3 = Utils.findRequiredViewAsType(view, R.id.sorting_layout_3, "field 'sortingLayout3'", LinearLayout.class);
        showingEffortActivity.sortingLayout4 = Utils.findRequiredViewAsType(view, R.id.sorting_layout_4, "field 'sortingLayout4'", LinearLayout.class);
        showingEffortActivity.sortingLayout5 = Utils.findRequiredViewAsType(view, R.id.sorting_layout_5, "field 'sortingLayout5'", LinearLayout.class);
        showingEffortActivity.sortingLayout6 = Utils.findRequiredViewAsType(view, R.id.sorting_layout_6, "field 'sortingLayout6'", LinearLayout.class);
        showingEffortActivity.bucketsLayout = Utils.findRequiredViewAsType(view, R.id.buckets_layout, "field 'bucketsLayout'", LinearLayout.class);
        showingEffortActivity.instantBatchedBuckets = Utils.findRequiredViewAsType(view, R.id.instant_batched_buckets, "field 'instantBatchedBuckets'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ShowingEffortActivity target = this.target;
        // A second unbind finds the target already null and throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The stored target is cleared before the fields so the binder no longer holds the
        // activity, and each view field is then nulled so the activity stops referencing views
        // from the torn-down layout.
        this.target = null;
        target.showEffortText = null;
        target.appsCount = null;
        target.indicatorView = null;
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
    }
}
