/*
 * ButterKnife binding for the upcoming-feature fragment. The constructor assigns the snapshot
 * layout, title and image looked up by ID, failing if any is missing or of another type. unbind
 * sets them to null along with the stored target.
 */
package com.calrolin.daywise.ui.subscription;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class SubscribeFragmentUpcoming_ViewBinding implements Unbinder {
    private SubscribeFragmentUpcoming target;

    public SubscribeFragmentUpcoming_ViewBinding(SubscribeFragmentUpcoming upcoming, View view) {
        this.target = upcoming;
        upcoming.featureSnapshotLayout = Utils.findRequiredViewAsType(view, R.id.layout_featureSnapshot,
                "field 'featureSnapshotLayout'", ConstraintLayout.class);
        upcoming.featureTitle = Utils.findRequiredViewAsType(view, R.id.textView_featureTitle, "field 'featureTitle'",
                DaywiseTextView.class);
        upcoming.featureImage = Utils.findRequiredViewAsType(view, R.id.imageView_featureImage, "field 'featureImage'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        SubscribeFragmentUpcoming upcoming = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (upcoming == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        upcoming.featureSnapshotLayout = null;
        upcoming.featureTitle = null;
        upcoming.featureImage = null;
    }
}
