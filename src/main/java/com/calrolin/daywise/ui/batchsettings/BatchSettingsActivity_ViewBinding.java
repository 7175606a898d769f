/*
 * Fills BatchSettingsActivity's three bound view fields and wires the continue button's clicks to
 * onContinueClicked. Each view is looked up by id with a required check. The button is kept in
 * viewContinue so that unbind can detach its listener. unbind clears every field and the stored
 * target, so a second unbind throws.
 */
package com.calrolin.daywise.ui.batchsettings;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class BatchSettingsActivity_ViewBinding implements Unbinder {
    private BatchSettingsActivity target;

    private View viewContinue;

    @Override
    public void unbind() {
        BatchSettingsActivity target = this.target;
        // A null target means unbind already ran once, and the second call fails instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerViewBatchSettings = null;
        target.continueLayout = null;
        target.batchSettingsExplanation = null;
        // Removing the listener drops the button's reference to the activity through the click
        // callback.
        viewContinue.setOnClickListener(null);
        viewContinue = null;
    }

    public BatchSettingsActivity_ViewBinding(final BatchSettingsActivity target, View source) {
        this.target = target;
        View view;
        target.recyclerViewBatchSettings = Utils.findRequiredViewAsType(source, R.id.recyclerView_batchSettings, "field 'recyclerViewBatchSettings'", RecyclerView.class);
        target.continueLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout_batchSettings_continueLayout, "field 'continueLayout'", ConstraintLayout.class);
        target.batchSettingsExplanation = Utils.findRequiredViewAsType(source, R.id.textview_settingsExplanationText, "field 'batchSettingsExplanation'", DaywiseTextView.class);
        // The continue button is not a field on the activity; only its click is bound, and the
        // quoted string names the method in the error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.button_batchSettings_continue, "method 'onContinueClicked'");
        viewContinue = view;
        // ButterKnife's debouncing listener ignores a second click that arrives before the first
        // one's reset has run, so a double tap starts only one navigation and one save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContinueClicked(v);
            }
        });
    }
}
