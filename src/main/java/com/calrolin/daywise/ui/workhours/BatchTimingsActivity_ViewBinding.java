/*
 * Fills the six view fields of BatchTimingsActivity from a root view by ID and clears them again
 * on unbind. Utils.findRequiredView and findRequiredViewAsType throw an exception naming the field
 * when a view is missing or has another type, so a layout without one of these IDs fails at bind
 * time. unbind nulls the fields and its own target, and a second call throws
 * IllegalStateException.
 */
package com.calrolin.daywise.ui.workhours;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class BatchTimingsActivity_ViewBinding implements Unbinder {
    private BatchTimingsActivity target;

    public BatchTimingsActivity_ViewBinding(BatchTimingsActivity target, View source) {
        this.target = target;
        target.batchCard1 = Utils.findRequiredView(source, R.id.batchtimingcard_workhours_1, "field 'batchCard1'");
        target.batchCard2 = Utils.findRequiredView(source, R.id.batchtimingcard_workhours_2, "field 'batchCard2'");
        target.batchCard3 = Utils.findRequiredView(source, R.id.batchtimingcard_workhours_3, "field 'batchCard3'");
        target.batchCard4 = Utils.findRequiredView(source, R.id.batchtimingcard_workhours_4, "field 'batchCard4'");
        target.confirmWorkHours = Utils.findRequiredViewAsType(source, R.id.button_workhours_confirm, "field 'confirmWorkHours'", Button.class);
        target.continueLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout_batchTimings_continueLayout, "field 'continueLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        BatchTimingsActivity target = this.target;
        // A non-null target means the fields are still bound.
        if (target != null) {
            this.target = null;
            target.batchCard1 = null;
            target.batchCard2 = null;
            target.batchCard3 = null;
            target.batchCard4 = null;
            target.confirmWorkHours = null;
            target.continueLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
