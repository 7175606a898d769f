/*
 * Binds four views of an onboarding fragment's layout to that fragment's fields by id and clears
 * them again on unbind. Each lookup throws if its id is missing or the view has another type, so
 * the layout must hold all four. Unbind works only once.
 */
package com.calrolin.daywise.ui.onboarding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

public class OnboardingFragmentTwo_ViewBinding implements Unbinder {
    private OnboardingFragmentTwo target;

    public OnboardingFragmentTwo_ViewBinding(OnboardingFragmentTwo target, View source) {
        this.target = target;
        target.focus = Utils.findRequiredViewAsType(source, R.id.imageView_focus, "field 'focus'", ImageView.class);
        target.productivity = Utils.findRequiredViewAsType(source, R.id.imageView_productivity, "field 'productivity'", ImageView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.imageView_time, "field 'time'", ImageView.class);
        target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.layout_bottomSheet, "field 'bottomSheet'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        OnboardingFragmentTwo target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference before nulling the fields makes any second unbind fail the check
        // above.
        this.target = null;

        target.focus = null;
        target.productivity = null;
        target.time = null;
        target.bottomSheet = null;
    }
}
