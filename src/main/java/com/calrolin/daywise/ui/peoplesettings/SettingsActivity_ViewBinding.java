/*
 * Connects SettingsActivity's tab layout, view pager, root coordinator layout and add button to
 * views in the given source, using ButterKnife's Unbinder contract. The constructor fills the four
 * fields, and unbind clears them and may be called only once.
 */
package com.calrolin.daywise.ui.peoplesettings;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.daywise.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the view is missing or of
        // another type, so a changed layout id breaks binding right away.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.coordinatorLayoutPeopleSettings = Utils.findRequiredViewAsType(source, R.id.coordinatoLayout_root, "field 'coordinatorLayoutPeopleSettings'", CoordinatorLayout.class);
        target.buttonAddVip = Utils.findRequiredViewAsType(source, R.id.button_add_vip, "field 'buttonAddVip'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // Clearing target first makes a second unbind call throw instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.coordinatorLayoutPeopleSettings = null;
        target.buttonAddVip = null;
    }
}
