/*
 * Holds the shared state and helpers for a subscription pricing screen: the plan layouts, the
 * three loaded products and the index of the selected plan. loadProducts fetches the monthly,
 * yearly and lifetime products from the ProductRepository, and the subscribe handler in the binder
 * picks one of them by selectedPlan. getPlanLayout maps a plan index to its layout, and the two
 * style methods recolour that layout's text for the selected or unselected state. onAttach
 * requires the host to implement PlanChangeListener, which the close button later calls.
 */
package com.calrolin.daywise.ui.subscription;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.core.billing.ProductRepository;
import app.common.core.data.remote.config.SubscriptionManager;
import app.common.core.ui.base.BaseFragment;
import app.common.core.ui.listener.PlanChangeListener;

import butterknife.BindView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import f.c.a.a.k_2;
import f.f.b.x.h_2;

import org.json.JSONException;
import org.json.JSONObject;

public class PricingBaseFragment extends BaseFragment {

    @BindView(R.id.scrollView_subPlan)
    public ScrollView subPlan;

    @BindView(R.id.scrollView_discountedSubPlan)
    public ScrollView discountedSubPlan;

    @BindView(R.id.button_subscribe)
    public Button subscribeButton;

    public DaywiseTextView compareText;
    public DaywiseTextView monthlyPriceText;
    public DaywiseTextView yearlyPriceText;
    public PlanChangeListener closeListener;

    public ConstraintLayout monthlyLayout;
    public ConstraintLayout yearlyLayout;
    public ConstraintLayout lifetimeLayout;

    /**
     * Plan index: 0 monthly, 1 yearly, 3 lifetime. It starts at 3, so with no change getPlanLayout
     * returns lifetimeLayout and the subscribe click picks the lifetime product.
     */
    public int selectedPlan = 3;

    public k_2 monthlyProduct;
    public k_2 yearlyProduct;
    public k_2 lifetimeProduct;

    public void showComparison()
    {
        // Both layouts start transparent so the 500 ms alphaBy(1f) animations fade them up from 0;
        // GONE removes the compare text from the layout rather than just hiding it.
        monthlyLayout.setAlpha(0f);
        yearlyLayout.setAlpha(0f);
        compareText.setVisibility(View.GONE);
        monthlyLayout.setVisibility(View.VISIBLE);
        monthlyLayout.animate().alphaBy(1f).setDuration(500).start();
        monthlyLayout.setAlpha(1f);
        yearlyLayout.setVisibility(View.VISIBLE);
        yearlyLayout.animate().alphaBy(1f).setDuration(500).start();
        yearlyLayout.setAlpha(1f);
        try {
            h_2.v("compare pricing tapped", new JSONObject().put("pricing_type", SubscriptionManager.getPricingType()));
        } catch (JSONException e) {
            // A JSON failure is reported to Crashlytics instead of propagating, after the layouts
            // are already shown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void loadProducts()
    {
        // The subscribe click reads these three fields and dereferences the chosen one, so this
        // must run before the button can be tapped.
        ProductRepository repository = AppController.getProductRepository();
        monthlyProduct = repository.getProduct(SubscriptionManager.getMonthlyProductId());
        yearlyProduct = repository.getProduct(SubscriptionManager.getYearlyProductId());
        lifetimeProduct = repository.getProduct(SubscriptionManager.getLifetimeProductId());
    }

    public ConstraintLayout getPlanLayout(int index)
    {
        // Any index other than 1 or 3, including 2 or a negative value, falls through to
        // monthlyLayout.
        switch (index)
        {
            case 1:
                return yearlyLayout;
            case 3:
                return lifetimeLayout;
            case 0:
            default:
                return monthlyLayout;

        }
    }

    public void styleSelectedPlan(int index, String productId, ConstraintLayout layout, boolean shouldSave)
    {
        // The layout must contain all four text views, since each findViewById result is used
        // without a null check.
        Context context = layout.getContext();
        DaywiseTextView textView_billingFrequency = layout.findViewById(R.id.textView_billingFrequency);
        DaywiseTextView textView_priceValue = layout.findViewById(R.id.textView_priceValue);
        DaywiseTextView textView_totalPriceValue = layout.findViewById(R.id.textView_totalPriceValue);
        DaywiseTextView textView_lifetimePlan = layout.findViewById(R.id.textView_lifetimePlan);

        textView_billingFrequency.setTextColor(context.getColor(R.color.daywiseColorOnPrimary));
        textView_priceValue.setTextColor(context.getColor(R.color.daywiseColorOnPrimary));
        textView_totalPriceValue.setTextColor(context.getColor(R.color.daywiseColorOnPrimary));
        textView_lifetimePlan.setTextColor(context.getColor(R.color.daywiseColorOnPrimary));

        // With shouldSave false only the colours change; true also stores productId as the
        // selected product in SubscriptionManager.
        if (shouldSave) {
            SubscriptionManager.setSelectedProductId(productId);
        }
    }

    public void styleUnselectedPlan(int index, ConstraintLayout layout)
    {
        Context context = layout.getContext();
        DaywiseTextView textView_billingFrequency = layout.findViewById(R.id.textView_billingFrequency);
        DaywiseTextView textView_priceValue = layout.findViewById(R.id.textView_priceValue);
        DaywiseTextView textView_totalPriceValue = layout.findViewById(R.id.textView_totalPriceValue);
        DaywiseTextView textView_lifetimePlan = layout.findViewById(R.id.textView_lifetimePlan);


        // Uses the primary colour where the selected style uses the on-primary colour, so calling
        // one style after the other on the same layout swaps it between states.
        textView_billingFrequency.setTextColor(context.getColor(R.color.daywiseColorPrimary));
        textView_priceValue.setTextColor(context.getColor(R.color.daywiseColorPrimary));
        textView_totalPriceValue.setTextColor(context.getColor(R.color.daywiseColorPrimary));
        textView_lifetimePlan.setTextColor(context.getColor(R.color.daywiseColorPrimary));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here fails early if the host does not implement PlanChangeListener, rather than
        // when close is tapped; the rethrown exception names the host in its message.
        try {
            closeListener = (PlanChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSubscribeCloseListener");
        }
    }
}
