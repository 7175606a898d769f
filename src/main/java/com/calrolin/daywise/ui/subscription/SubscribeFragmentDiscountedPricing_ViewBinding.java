/*
 * ButterKnife binding for the discounted pricing fragment: the parent binding assigns the
 * inherited fields first, then subscribeCta is looked up by ID, failing if that view is missing or
 * of another type.
 */
package com.calrolin.daywise.ui.subscription;

import android.view.View;
import android.widget.LinearLayout;

import com.calrolin.alarm.daywise.R;

import butterknife.internal.Utils;

public class SubscribeFragmentDiscountedPricing_ViewBinding extends PricingBaseFragment_ViewBinding {
    public SubscribeFragmentDiscountedPricing_ViewBinding(SubscribeFragmentDiscountedPricing pricing, View view) {
        super(pricing, view);

        pricing.subscribeCta = Utils.findRequiredViewAsType(view, R.id.layout_subscribeCta, "field 'subscribeCta'",
                LinearLayout.class);
    }
}
