package com.calrolin.daywise.ui.peoplesettings;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.daywise.R;

/**
 * Fills the settings activity's tab, pager, coordinator and add-button fields from views found
 * under the source view, in that order, using the layout ids below.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.a(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.a(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.coordinatorLayoutPeopleSettings = Utils.a(source, R.id.coordinatorLayout_peopleSettings, "field 'coordinatorLayoutPeopleSettings'", CoordinatorLayout.class);
        target.buttonAddVip = Utils.a(source, R.id.fab_addVip, "field 'buttonAddVip'", FloatingActionButton.class);
    }
}
