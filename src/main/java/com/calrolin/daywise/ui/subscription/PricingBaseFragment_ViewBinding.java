/*
 * Binds the pricing fragment's scroll views and subscribe button and attaches click handlers for
 * subscribing and closing. The subscribe handler picks a product by selectedPlan, builds a JSON
 * properties object, checks that a Wi-Fi or mobile connection is up and only then starts the
 * purchase through the ProductRepository; offline it shows a toast instead. The close handler
 * writes to shared preferences and calls the host's PlanChangeListener. unbind clears the three
 * bound fields.
 */
package com.calrolin.daywise.ui.subscription;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;

import f.c.a.a.k_2;
import f.f.b.x.h_2;

import m.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class PricingBaseFragment_ViewBinding implements Unbinder {
    private PricingBaseFragment target;

    public PricingBaseFragment_ViewBinding(final PricingBaseFragment pricingFragment, View view) {
        this.target = pricingFragment;
        pricingFragment.subPlan = Utils.findRequiredViewAsType(view, R.id.scrollView_subPlan, "field 'subPlan'", ScrollView.class);
        pricingFragment.discountedSubPlan = Utils.findRequiredViewAsType(view, R.id.scrollView_discountedSubPlan, "field 'discountedSubPlan'", ScrollView.class);
        // The subscribe view is found once, untyped, so the same view can be cast into the field
        // and also given the click listener.
        View subscribeView = Utils.findRequiredView(view, R.id.button_subscribe, "field 'subscribeButton' and method 'onSubscribeClicked'");
        pricingFragment.subscribeButton = Utils.castView(subscribeView, R.id.button_subscribe, "field 'subscribeButton'", Button.class);
        // DebouncingOnClickListener ignores taps that arrive in quick succession, so a double tap
        // does not start two purchases.
        subscribeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                k_2 product;
                String option;
                // A disabled button makes the handler do nothing, even though the listener still
                // fires.
                if (pricingFragment.subscribeButton.isEnabled()) {
                    // Mirrors the plan indexes: 0 monthly, 1 yearly, and any other value,
                    // including the default 3, lifetime.
                    switch (pricingFragment.selectedPlan) {
                        case 0:
                            product = pricingFragment.monthlyProduct;
                            option = "monthly";
                            break;
                        case 1:
                            product = pricingFragment.yearlyProduct;
                            option = "yearly";
                            break;
                        default:
                            product = pricingFragment.lifetimeProduct;
                            option = "lifetime";
                            break;
                    }
                    try {
                        JSONObject props = new JSONObject();
                        // The source falls back to the onboarding modal label when no
                        // source_of_purchase has been stored.
                        props.put("source", AppController.appPreferences.sharedPreferences.getString("source_of_purchase", "modal onboarding flow"));
                        props.put("price option", option);
                        ConnectivityManager cm = (ConnectivityManager) AppController.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Only Wi-Fi (1) and mobile (0) connections count as online
                        boolean isConnected = false;
                        if (cm != null) {
                            NetworkInfo info = cm.getActiveNetworkInfo();
                            if (info != null && info.isConnected()) {
                                isConnected = info.getType() == 1 || info.getType() == 0;
                            }
                        }
                        if (!isConnected) {
                            PricingBaseFragment pricingBaseFragment = pricingFragment;
                            // Toast duration 1 is Toast.LENGTH_LONG; returning here skips the
                            // purchase, so nothing is bought while offline.
                            Toast.makeText(pricingBaseFragment.l(), pricingBaseFragment.T(R.string.please_make_sure_youre_connected_to_the_internet), 1).show();
                            props.put("network connected", false);
                            return;
                        }
                        props.put("network connected", true);
                        h_2.v("subscribe daywise tapped", props);
                        // The purchase is started with a new k_2 built from the chosen product's a
                        // field; a null product field, as when loadProducts has not run, throws
                        // NullPointerException here.
                        k_2 newPlanDetails = new k_2(product.a);
                        AppController.getProductRepository().launchPurchase(pricingFragment.l(), newPlanDetails);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        });
        Utils.findRequiredView(view, R.id.imageButton_closeDialog, "method 'onCloseClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                PricingBaseFragment pricingBaseFragment = pricingFragment;
                a.d.a("On close clicked", new Object[0]);
                h_2.v("remind me later tapped", null);
                // closeListener is set in onAttach, so the fragment must be attached to a
                // PlanChangeListener host when close is tapped.
                f.c.c.a.a.s(pricingBaseFragment.appPreferences.sharedPreferences, "action_taken_on_subscribe_modal", 1);
                pricingBaseFragment.closeListener.onSubscribeClosed();
            }
        });
    }

    @Override
    public void unbind() {
        PricingBaseFragment target = this.target;
        // A second unbind throws because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.subPlan = null;
        target.discountedSubPlan = null;
        target.subscribeButton = null;
    }
}
