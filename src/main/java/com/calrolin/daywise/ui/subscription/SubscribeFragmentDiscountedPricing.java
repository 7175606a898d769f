/*
 * Builds a subscription pricing screen whose layout depends on two things: whether the discount
 * gift was already opened, and the pricing variant. onCreateView inflates the layout and binds
 * subscribeCta. onViewCreated then finds every card view, fills the price and billing texts from
 * SubscriptionManager price info, chooses which cards show, and wires the click listeners. The
 * current choice lives in the inherited selectedPlan field: 0 is monthly, 1 is the lifetime card
 * and 2 is yearly. A click styles the new card as selected, resets the old one through
 * getPlanLayout, and only then updates selectedPlan. onDiscountClicked opens the gift on the first
 * tap and stores that fact in preferences.
 */
package com.calrolin.daywise.ui.subscription;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import f.f.b.a0.g_2;
import f.f.b.x.h_2;
import app.main.core.billing.store.plans.SubscriptionManager;
import app.main.core.ui.user.UserProfile;
import app.main.core.ui.subscription.PriceInfo;
import app.main.core.ui.subscription.GiftFadeOutListener;

public class SubscribeFragmentDiscountedPricing extends PricingBaseFragment {
    /**
     * These views sit inside the discounted-plans container and are found with findViewById in
     * onViewCreated rather than bound, so they stay null until that method runs.
     */
    public ConstraintLayout discountedSubPlans, openGift, priceCard, forOthersPlan;
    public DaywiseTextView savingsText;
    public LinearLayout forOthersLayout;
    public ImageView giftOpenImage, giftClosedImage;

    /**
     * ButterKnife.bind in onCreateView assigns this field, so it is ready before onViewCreated
     * toggles its visibility.
     */
    @BindView(R.id.layout_subscribeCta) public LinearLayout subscribeCta;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Hides the regular plan container and shows the discounted one; both are inherited
        // fields.
        subPlan.setVisibility(View.GONE);
        discountedSubPlan.setVisibility(View.VISIBLE);

        // Called before monthlyProduct, yearlyProduct and lifetimeProduct are read for price info
        // further down.
        loadProducts();

        discountedSubPlans = view.findViewById(R.id.layout_discountedSubPlans);
        ConstraintLayout yearlyPriceTextLayout = discountedSubPlans.findViewById(R.id.layout_titleText);
        yearlyPriceText = yearlyPriceTextLayout.findViewById(R.id.textView_priceTitle);
        monthlyPriceText = yearlyPriceTextLayout.findViewById(R.id.textView_priceText);
        monthlyLayout = discountedSubPlans.findViewById(R.id.button_subscribe1);
        yearlyLayout = discountedSubPlans.findViewById(R.id.button_subscribe2);
        compareText = discountedSubPlans.findViewById(R.id.textView_compare);
        giftOpenImage = discountedSubPlans.findViewById(R.id.imageView_giftOpen);
        giftClosedImage = discountedSubPlans.findViewById(R.id.imageView_giftClosed);
        DaywiseTextView giftOpenText = discountedSubPlans.findViewById(R.id.textView_xGift);
        // When the cached display name is empty, it is read from preferences under display_name
        // and written back to the static field, so a later pass through this check skips the
        // lookup.
        if (TextUtils.isEmpty(UserProfile.displayName)) {
            UserProfile.displayName = AppController.instance.preferences
                    .getString("display_name", "");
        }
        // Only the first space-separated word goes into the gift label; for a two-word name such
        // as a first and last name, names[0] is the first word.
        String[] names = UserProfile.displayName.split(" ");
        giftOpenText.setText(getString(R.string.x_gift, names[0]));
        // lifetimeLayout, savingsText, openGift and priceCard all live inside the third subscribe
        // card; openGift and priceCard take turns, one shown before the gift is opened and the
        // other after.
        ConstraintLayout subscribeCta3Layout = (ConstraintLayout) discountedSubPlans.findViewById(R.id.layout_subscribe3);
        lifetimeLayout = subscribeCta3Layout.findViewById(R.id.button_subscribe3);
        savingsText = lifetimeLayout.findViewById(R.id.textView_savings);
        openGift = lifetimeLayout.findViewById(R.id.layout_openGift);
        priceCard = lifetimeLayout.findViewById(R.id.layout_priceCard);
        forOthersLayout = discountedSubPlans.findViewById(R.id.layout_forOthers);
        forOthersPlan = forOthersLayout.findViewById(R.id.button_forOthersPlan);

        // Before the discount is viewed, only the closed gift and its overlay show; the price
        // card, the call-to-action and the open gift image appear once isDiscountViewed is true.
        if (SubscriptionManager.isDiscountViewed()) {
            openGift.setVisibility(View.GONE);
            priceCard.setVisibility(View.VISIBLE);
            subscribeCta.setVisibility(View.VISIBLE);
            giftOpenImage.setVisibility(View.VISIBLE);
            giftClosedImage.setVisibility(View.INVISIBLE);
        } else {
            openGift.setVisibility(View.VISIBLE);
            priceCard.setVisibility(View.GONE);
            subscribeCta.setVisibility(View.GONE);
            giftOpenImage.setVisibility(View.INVISIBLE);
            giftClosedImage.setVisibility(View.VISIBLE);
        }

        // Monthly and yearly cards appear only for variant 1 after the gift is opened; in every
        // other case the for-others card takes their place, and a compare link that calls
        // showComparison is wired up.
        if (SubscriptionManager.getPricingVariant() == 1 && SubscriptionManager.isDiscountViewed()) {
            monthlyLayout.setVisibility(View.VISIBLE);
            yearlyLayout.setVisibility(View.VISIBLE);

            forOthersLayout.setVisibility(View.GONE);
            compareText.setVisibility(View.GONE);
            savingsText.setVisibility(View.VISIBLE);
        } else {
            monthlyLayout.setVisibility(View.GONE);
            yearlyLayout.setVisibility(View.GONE);

            forOthersLayout.setVisibility(View.VISIBLE);

            if (SubscriptionManager.isDiscountViewed()) {
                compareText.setVisibility(View.VISIBLE);

                // The outer post waits for the container's layout pass and the inner one for its
                // first child's, so getBottom reflects the laid-out height when the container
                // scrolls to its end.
                discountedSubPlan.post(() -> {
                    discountedSubPlan.getChildAt(0).post(() -> {
                        discountedSubPlan.scrollTo(0, discountedSubPlan.getBottom());
                    });
                });

            } else {
                compareText.setVisibility(View.GONE);
            }
            compareText.setOnClickListener(v -> showComparison());
        }

        /************** Plans **************/
        PriceInfo monthlyInfo = SubscriptionManager.getPriceInfo(monthlyProduct, 0);

        // The second argument to getPriceInfo matches the plan index used for selection: 0
        // monthly, 2 yearly, 1 lifetime.
        PriceInfo yearlyInfo = SubscriptionManager.getPriceInfo(yearlyProduct, 2);

        PriceInfo lifetimeInfo = SubscriptionManager.getPriceInfo(lifetimeProduct, 1);

        // Every card reuses the same child IDs, so each lookup is scoped to its card layout to
        // reach that card's own text.
        TextView planCost1 = monthlyLayout.findViewById(R.id.textView_priceValue);
        TextView planCost2 = yearlyLayout.findViewById(R.id.textView_priceValue);
        TextView planCost3 = lifetimeLayout.findViewById(R.id.textView_priceValue);
        TextView planCostOtherOwner = forOthersPlan.findViewById(R.id.textView_priceValue);
        TextView planAmt1 = monthlyLayout.findViewById(R.id.textView_totalPriceValue);
        TextView planAmt2 = yearlyLayout.findViewById(R.id.textView_totalPriceValue);
        TextView planAmt3 = lifetimeLayout.findViewById(R.id.textView_totalPriceValue);
        TextView planAmtOtherOwner = forOthersPlan.findViewById(R.id.textView_totalPriceValue);


        planCost1.setText(getString(R.string.x_per_mo, monthlyInfo.monthlyPrice));
        planCost2.setText(getString(R.string.x_per_mo, yearlyInfo.monthlyPrice));
        planCost2.setVisibility(View.VISIBLE);
        planCost3.setText(getString(R.string.x_per_mo, lifetimeInfo.monthlyPrice));
        planCost3.setVisibility(View.VISIBLE);

        // The for-others card shows the same six-month price data as the yearly card.
        planCostOtherOwner.setText(getString(R.string.x_per_mo, yearlyInfo.monthlyPrice));
        planCostOtherOwner.setVisibility(View.VISIBLE);

        planAmt1.setText(R.string.billed_monthly);
        planAmt2.setText(getString(R.string.billed_half_yearly_at_x, yearlyInfo.totalPrice));
        planAmt3.setText(getString(R.string.billed_yearly_at_x, lifetimeInfo.totalPrice));

        planAmtOtherOwner.setText(getString(R.string.billed_half_yearly_at_x, yearlyInfo.totalPrice));

        TextView planLengthMonthly = monthlyLayout.findViewById(R.id.textView_billingFrequency);
        TextView planLengthHalfYearly = yearlyLayout.findViewById(R.id.textView_billingFrequency);
        TextView planLengthYearly = lifetimeLayout.findViewById(R.id.textView_billingFrequency);
        TextView planLengthOtherOwner = forOthersPlan.findViewById(R.id.textView_billingFrequency);
        planLengthMonthly.setText(R.string.one_month);
        planLengthHalfYearly.setText(R.string.six_months);
        planLengthYearly.setText(R.string.twelve_months);
        planLengthOtherOwner.setText(R.string.six_months);

        /************** Savings **************/
        savingsText.setText(getString(R.string.save_x_percent, lifetimeInfo.savingsPercent));

        /************** Cta **************/
        g_2 config = g_2.d();
        // Title and subtitle strings come from the config object, looked up by key name; which
        // subtitle key is used depends on whether the gift was opened.
        String yearlyPriceTextString = config.e("subs_screen_title");
        yearlyPriceText.setText(yearlyPriceTextString);

        if (SubscriptionManager.isDiscountViewed()) {
            String ctaText = config.e("subs_screen_text");
            monthlyPriceText.setText(ctaText);
            // Preselects the lifetime card with hasAnimated false when the gift is already open.
            styleSelectedPlan(1, SubscriptionManager.getFormattedPrice(
                    lifetimeProduct.getSku()), lifetimeLayout, false);
        } else {
            String giftTextString = config.e("subs_screen_gift_text");
            monthlyPriceText.setText(giftTextString);
        }
        // Every other card starts unselected; the for-others card is passed -1, which matches none
        // of the selectable plan indices.
        styleUnselectedPlan(2, yearlyLayout);
        styleUnselectedPlan(0, monthlyLayout);
        styleUnselectedPlan(-1, forOthersPlan);

        /************** Listeners **************/
        monthlyLayout.setOnClickListener(v -> {
            // Tapping the card that is already selected returns early; otherwise the new card is
            // styled first, then the card at the old selectedPlan index is reset, and selectedPlan
            // changes last so getPlanLayout still finds the old card.
            if (selectedPlan == 0) {
                return;
            }
            styleSelectedPlan(0, SubscriptionManager.getFormattedPrice(
                    monthlyProduct.getSku()), monthlyLayout, true);
            styleUnselectedPlan(selectedPlan, getPlanLayout(selectedPlan));
            selectedPlan = 0;
        });

        lifetimeLayout.setOnClickListener(this::onDiscountClicked);

        yearlyLayout.setOnClickListener(v -> {
            if (selectedPlan == 2) {
                return;
            }
            styleSelectedPlan(2, SubscriptionManager.getFormattedPrice(
                    yearlyProduct.getSku()), yearlyLayout, true);
            styleUnselectedPlan(selectedPlan, getPlanLayout(selectedPlan));
            selectedPlan = 2;
        });
    }

    @Override
    public void showComparison() {
        // After the inherited comparison view, the for-others card is hidden and the subtitle
        // fades out over 500 ms, then back in over 1000 ms with the opened-state text.
        super.showComparison();

        forOthersLayout.setVisibility(View.GONE);

        monthlyPriceText.animate()
                .alphaBy(-1)
                .setDuration(500)
                .start();

        monthlyPriceText.setText(AppController.getConfig().e("subs_screen_text"));

        monthlyPriceText.animate()
                .alphaBy(1)
                .setDuration(1000)
                .start();
    }

    @Override
    public void styleSelectedPlan(int plan, String price, ConstraintLayout layout,
            boolean hasAnimated) {
        super.styleSelectedPlan(plan, price, layout, hasAnimated);

        Context context = layout.getContext();

        // For the lifetime card only its inner price card turns blue, while other plans color the
        // whole layout; when the layout passed in is already the price card, as in
        // onDiscountClicked, findViewById returns that view itself because its ID matches.
        if (plan == 1) {
            ConstraintLayout priceLayout = layout.findViewById(
                    R.id.layout_priceCard);
            priceLayout.setBackground(context.getDrawable(
                    R.drawable.rounded_edges_daywise_blue));
        } else {
            layout.setBackground(context.getDrawable(
                    R.drawable.rounded_edges_daywise_blue));
        }
    }

    @Override
    public void styleUnselectedPlan(int plan, ConstraintLayout layout) {
        super.styleUnselectedPlan(plan, layout);

        Context context = layout.getContext();

        // Mirrors styleSelectedPlan: plan 1 restyles only the inner price card, and every other
        // value, including -1, restyles the given layout.
        if (plan == 1) {
            ConstraintLayout priceLayout = layout.findViewById(
                    R.id.layout_priceCard);
            priceLayout.setBackground(context.getDrawable(
                    R.drawable.transparent_bg_border_daywise_blue));


        } else {
            layout.setBackground(context.getDrawable(
                    R.drawable.transparent_bg_border_daywise_blue));
        }
    }

    /**
     * On the first tap this fades out the gift overlay with a listener that receives this
     * fragment, stores is_discount_viewed as true and selects the lifetime card without animation.
     * Later taps act like the other plan listeners, and either way selectedPlan ends as 1.
     */
    public void onDiscountClicked(View v) {

        if (!SubscriptionManager.isDiscountViewed()) {
            openGift.animate()
                    .alphaBy(-1)
                    .setDuration(500)
                    .setListener(new GiftFadeOutListener(
                            this))
                    .start();

            AppController.instance.preferences.edit()
                    .putBoolean("is_discount_viewed", true)
                    .apply();
            styleSelectedPlan(1, SubscriptionManager.getFormattedPrice(
                    lifetimeProduct.getSku()),
                    lifetimeLayout.findViewById(R.id.layout_priceCard), false);
            h_2.v("discount viewed", null);
        } else {
            // The lifetime card is already selected, so there is nothing to restyle.
            if (selectedPlan == 1) {
                return;
            }
            styleSelectedPlan(1, SubscriptionManager.getFormattedPrice(
                    lifetimeProduct.getSku()),
                    lifetimeLayout.findViewById(R.id.layout_priceCard), true);
            styleUnselectedPlan(selectedPlan, getPlanLayout(selectedPlan));
        }
        selectedPlan = 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, then binds the annotated fields such as
        // subscribeCta before onViewCreated runs.
        View view = inflater.inflate(
                R.layout.fragment_subscribe_4, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
