package com.calrolin.daywise.ui.onboarding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;

/**
 * Fills each view field of the target from the given source view, matched by id and cast to the
 * field's declared type.
 */
public class OnboardingFragmentTwo_ViewBinding implements Unbinder {
    private OnboardingFragmentTwo target;

    /**
     * All four fields are set here, so they can be used only after this binding has run.
     */
    public OnboardingFragmentTwo_ViewBinding(OnboardingFragmentTwo target, View source) {
        this.target = target;
        target.focus = Utils.a(source, R.id.imageView_focus, "field 'focus'", ImageView.class);
        target.productivity = Utils.a(source, R.id.imageView_productivity, "field 'productivity'", ImageView.class);
        target.time = Utils.a(source, R.id.imageView_time, "field 'time'", ImageView.class);
        target.bottomSheet = Utils.a(source, R.id.layout_bottomSheet, "field 'bottomSheet'", ConstraintLayout.class);
    }
}
