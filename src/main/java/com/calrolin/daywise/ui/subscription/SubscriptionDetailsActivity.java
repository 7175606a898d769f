/*
 * Shows the user's subscription. Non-subscribers get the pricing popup added on top; subscribers
 * see their current plan, any upcoming plan and, unless they own lifetime, three tappable plan
 * cards. loadSubscriptionState does all of this on every onResume, and again when the receiver
 * handles a subscription_status_updated or subscription_switch_successful broadcast while the
 * thank-you flag is set. Plans are identified by index throughout (0 monthly, 1 yearly, 2 the
 * other plan SKU, 3 lifetime, -1 none), and the card listeners compare selectedPlanIndex with
 * currentPlanIndex and upcomingPlanIndex to decide whether switchPlan is enabled. A BillingFlow
 * dialog is shown while no subscription record can be found, and it is dismissed on pause or when
 * a broadcast arrives.
 */
package com.calrolin.daywise.ui.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import d.l.d.q;

import daywise.app.core.data.billing.model.PurchaseRecord;
import daywise.app.core.data.billing.model.SubscriptionFactory;
import daywise.app.core.data.billing.model.SubscriptionManager;
import daywise.app.core.repository.ProductRepository;
import daywise.app.core.ui.base.BaseActivity;
import daywise.app.core.ui.dialog.BillingFlow;
import daywise.app.core.ui.subscription.PlanChangeListener;
import daywise.app.core.ui.subscription.PriceInfo;
import daywise.app.core.ui.subscription.WriteToUsSpan;

import f.c.a.a.k_2;
import f.f.b.x.h_2;

public class SubscriptionDetailsActivity extends BaseActivity implements PlanChangeListener {

    @BindView
    public TextView switchPlanDisclaimer;
    @BindView
    public DaywiseTextView currentPlanType;
    @BindView
    public DaywiseTextView currentPlanDate;
    @BindView
    public LinearLayout upComingPlanLayout;
    @BindView
    public DaywiseTextView upcomingPlanType;
    @BindView
    public DaywiseTextView upcomingPlanStartDate;
    @BindView
    public ConstraintLayout lifetimePlanLayout;
    @BindView
    public ConstraintLayout subPlans;
    @BindView
    public ConstraintLayout subscribeLifetime;
    @BindView
    public ConstraintLayout subscribeMonthly;
    @BindView
    public ConstraintLayout subscribeYearly;
    @BindView
    public ConstraintLayout lifetimePlanButton;
    @BindView
    public Button switchPlan;
    @BindView
    public Button restoreSub;
    @BindView
    public DaywiseTextView writeToUs;

    /**
     * Holds the last popup added by loadSubscriptionState; onPlanChanged does nothing while this
     * is null.
     */
    public SubscribePopUpDialog subscriptionPopup;
    /**
     * Index of the highlighted card. It starts at 0 and changes only on the first subscribed load
     * or through card taps.
     */
    public int selectedPlanIndex;
    /**
     * Stays -1 until a monthly or yearly current plan is found. loadSubscriptionState treats -1 as
     * the sign that the initial highlight has not been done yet, so later reloads keep the user's
     * pick.
     */
    public int currentPlanIndex = -1;
    /**
     * Assigned from the upcoming purchase's SKU only while such a purchase exists; when there is
     * none, it keeps whatever value it had.
     */
    public int upcomingPlanIndex = -1;
    /**
     * Values from ProductRepository.getProductDetails for each plan, fetched again on every
     * subscribed load and read for prices and plan names.
     */
    public k_2 monthlyPlanDetails;
    public k_2 yearlyPlanDetails;
    public k_2 lifetimePlanDetails;
    /**
     * Null until a subscribed load finds a record; handleBillingTimeout relies on this.
     */
    public SubscriptionManager currentSubscription;
    public BillingFlow billingFlow;

    public final BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-null intent shows the matching toast and ends the billing flow. If
            // is_thank_you_dialog_shown is still false the screen is left; otherwise the state is
            // reloaded in place.
            if (intent != null) {
                if ("subscription_status_updated".equals(intent.getAction())) {
                    Toast.makeText(SubscriptionDetailsActivity.this, R.string.subscription_plan_has_updated, Toast.LENGTH_LONG).show();
                } else if ("subscription_switch_successful".equals(intent.getAction())) {
                    Toast.makeText(SubscriptionDetailsActivity.this, R.string.your_new_plan_will_start_once_the_current_plan_ends, Toast.LENGTH_LONG).show();
                }
                cancelBillingFlow(SubscriptionDetailsActivity.this);
                if (!SubscriptionDetailsActivity.this.settings.sharedPreferences.getBoolean("is_thank_you_dialog_shown", false)) {
                    onBackPressed();
                } else {
                    loadSubscriptionState();
                }
            }
        }
    };

    /**
     * Dismisses the activity's billing flow if one was started, and does nothing when none was.
     */
    public static void cancelBillingFlow(SubscriptionDetailsActivity activity) {
        if (activity.billingFlow != null) {
            activity.billingFlow.dismiss();
        }
    }

    /**
     * Replaces any earlier billingFlow reference with a new one and shows it; the callback handed
     * to BillingFlow runs handleBillingTimeout.
     */
    public static void startBillingFlow(SubscriptionDetailsActivity activity) {
        activity.billingFlow = new BillingFlow(activity, true, dialogInterface ->
                activity.handleBillingTimeout());
        activity.billingFlow.show();
    }

    @Override
    public boolean d0() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_details);
        ButterKnife.bind(this);
        setupToolbar(R.string.daywise_subscription);
        // The receiver is registered here and unregistered in onDestroy, so broadcasts are handled
        // for the activity's whole life, including while it is paused.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("subscription_status_updated");
        intentFilter.addAction("subscription_switch_successful");
        this.registerReceiver(subscriptionReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(subscriptionReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The billing dialog is not kept across a pause; onResume reloads the state and starts a
        // new one if the record is still missing.
        if(billingFlow != null) {
            billingFlow.dismiss();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // The screen is rebuilt each time the activity comes back to the front, not only when it
        // is created.
        h_2.v("screen loaded", h_2.q("subs details"));
        loadSubscriptionState();
    }

    public final void handleBillingTimeout() {
        // Acts only if no subscription record has been found by then; if one was loaded in the
        // meantime, the timeout is ignored.
        if (currentSubscription == null) {
            Toast.makeText(SubscriptionDetailsActivity.this, R.string.please_check_back_in_some_time, Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    public final void loadSubscriptionState() {
        // Not subscribed: a new popup is added only when none is held or the held one's X()
        // returns false.
        if (!SubscriptionManager.isSubscribed()) {
            // show pricing popup
            m.a.a.d.a("show popup", new Object[0]);
            if (subscriptionPopup != null && subscriptionPopup.X()) {
                m.a.a.d.a("popup ft is not empty", new Object[0]);
            } else {
                m.a.a.d.a("popup ft is empty", new Object[0]);
                q fm = V();
                d.l.d.x transaction = new d.l.d.a(fm);
                // newInstance stores modal sub settings as the purchase source before the dialog
                // is added under its class's simple name.
                subscriptionPopup = SubscribePopUpDialog.newInstance("modal sub settings");
                transaction.h(0, subscriptionPopup, SubscribePopUpDialog.class.getSimpleName(), 1);
                transaction.d();
            }
        } else if (SubscriptionManager.isSubscribed()) {
            ProductRepository productRepository = AppController.getProductRepository();
            monthlyPlanDetails = productRepository.getProductDetails(SubscriptionManager.getMonthlySku());
            yearlyPlanDetails = productRepository.getProductDetails(SubscriptionManager.getYearlySku());
            lifetimePlanDetails = productRepository.getProductDetails(SubscriptionManager.getLifetimeSku());
            currentSubscription = SubscriptionManager.getCurrentSubscription();
            // When the manager has no current subscription, SubscriptionFactory.create() is tried
            // as a second source.
            if (currentSubscription == null) {
                currentSubscription = SubscriptionFactory.create();
            }
            // With both sources empty, only the billing flow is started and nothing on the screen
            // is filled; the next resume or reloading broadcast tries again.
            if (currentSubscription == null) {
                startBillingFlow(this);
            } else {

                PurchaseRecord purchaseInfo = PurchaseRecord.getUpcoming();
                if (purchaseInfo != null) {

                    String purchasePlan = purchaseInfo.sku;
                    // Maps the SKU to an index: monthly 0, other plan 2, yearly 1, lifetime 3,
                    // unknown -1. For example, an upcoming yearly purchase gives 1, which later
                    // keeps a tap on the yearly card from enabling switchPlan.
                    this.upcomingPlanIndex = (purchasePlan.equals(SubscriptionManager.getMonthlySku()) ? 0 :
                            (purchasePlan.equals(SubscriptionManager.getOtherPlanSku()) ? 2 :
                                    (purchasePlan.equals(SubscriptionManager.getYearlySku()) ? 1 :
                                            (purchasePlan.equals(SubscriptionManager.getLifetimeSku()) ? 3 : -1))));
                    upComingPlanLayout.setVisibility(View.VISIBLE);
                    upcomingPlanType.setText(getString(R.string.upcoming_plan_type, SubscriptionManager.getPlanName(purchaseInfo.sku)));
                    upcomingPlanStartDate.setText(getString(R.string.starts_on_x, purchaseInfo.getStartDate()));
                    // With a plan queued, the current one is shown as ending rather than renewing.
                    currentPlanDate.setText(getString(R.string.ends_on_x, currentSubscription.getExpiryDate()));
                } else {
                    upComingPlanLayout.setVisibility(View.GONE);
                    // With no upcoming plan and a lifetime current plan, the lifetime block
                    // replaces the plan cards, and no date or restore button is shown.
                    if (currentSubscription.sku.equals(SubscriptionManager.getLifetimeSku())) {
                        lifetimePlanLayout.setVisibility(View.VISIBLE);
                        subPlans.setVisibility(View.GONE);
                        currentPlanDate.setVisibility(View.GONE);
                        restoreSub.setVisibility(View.GONE);
                    } else {
                        lifetimePlanLayout.setVisibility(View.GONE);
                        subPlans.setVisibility(View.VISIBLE);
                        currentPlanDate.setVisibility(View.VISIBLE);
                        // A renewing plan shows its renewal date and no restore button; a plan
                        // that will not renew shows its end date and offers restore.
                        if (currentSubscription.willRenew) {
                            currentPlanDate.setText(getString(R.string.renews_on_x, currentSubscription.getExpiryDate()));
                            restoreSub.setVisibility(View.GONE);
                        } else {
                            currentPlanDate.setText(getString(R.string.ends_on_x, currentSubscription.getExpiryDate()));
                            restoreSub.setVisibility(View.VISIBLE);
                        }
                    }
                }
                currentPlanType.setText(getString(R.string.current_plan_type, SubscriptionManager.getPlanName(currentSubscription.sku)));
                SpannableString span = new SpannableString(getResources().getString(R.string.write_to_us));
                // The whole write_to_us text is one WriteToUsSpan. LinkMovementMethod makes it
                // tappable, and highlight 0 hides the tap colour.
                span.setSpan(new WriteToUsSpan(this), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                writeToUs.setText(span);
                writeToUs.setMovementMethod(LinkMovementMethod.getInstance());
                writeToUs.setHighlightColor(0);
                h_2.v("sub details loaded", null);
                // Lifetime owners get only the filled lifetime card, highlighted without
                // persisting, and no click listeners are set on the plan cards.
                if (currentSubscription.sku.equals(SubscriptionManager.getLifetimeSku())) {
                    DaywiseTextView billFrequency = lifetimePlanButton.findViewById(R.id.textView_billingFrequency);
                    DaywiseTextView planTotal = lifetimePlanButton.findViewById(R.id.textView_totalPriceValue);
                    DaywiseTextView planPrice = lifetimePlanButton.findViewById(R.id.textView_priceValue);
                    DaywiseTextView lifetimePlan = lifetimePlanButton.findViewById(R.id.textView_lifetimePlan);
                    DaywiseTextView currentTag = lifetimePlanButton.findViewById(R.id.textView_currentTag);
                    // Index 3 is passed with the lifetime details, matching the lifetime index
                    // used everywhere else; the total line is blanked so only the price shows.
                    PriceInfo priceInfo0 = SubscriptionManager.getPriceInfo(lifetimePlanDetails, 3);
                    billFrequency.setText(R.string.daywise_forever);
                    planTotal.setText("");
                    planPrice.setText(priceInfo0.totalPrice);
                    lifetimePlan.setVisibility(View.VISIBLE);
                    currentTag.setVisibility(View.VISIBLE);
                    highlightPlan(SubscriptionManager.getPlanName(lifetimePlanDetails.b()), lifetimePlanButton, false);
                } else {
                    // Indexes 0, 1 and 3 go with the monthly, yearly and lifetime details. The
                    // monthly and yearly cards show a per-month price, the yearly card also shows
                    // its full yearly price, and the lifetime card shows only its total.
                    PriceInfo priceInfo0 = SubscriptionManager.getPriceInfo(monthlyPlanDetails, 0);
                    PriceInfo priceInfo1 = SubscriptionManager.getPriceInfo(yearlyPlanDetails, 1);
                    PriceInfo priceInfo2 = SubscriptionManager.getPriceInfo(lifetimePlanDetails, 3);
                    DaywiseTextView planView0 = subscribeMonthly.findViewById(R.id.textView_priceValue);
                    DaywiseTextView planView1 = subscribeYearly.findViewById(R.id.textView_priceValue);
                    DaywiseTextView planView2 = subscribeLifetime.findViewById(R.id.textView_priceValue);
                    DaywiseTextView planView3 = subscribeMonthly.findViewById(R.id.textView_totalPriceValue);
                    DaywiseTextView planView4 = subscribeYearly.findViewById(R.id.textView_totalPriceValue);
                    DaywiseTextView planView5 = subscribeLifetime.findViewById(R.id.textView_totalPriceValue);
                    planView0.setText(getString(R.string.x_per_mo, priceInfo0.pricePerMonth));
                    planView1.setText(getString(R.string.x_per_mo, priceInfo1.pricePerMonth));
                    planView1.setVisibility(View.VISIBLE);
                    planView2.setText(priceInfo2.totalPrice);
                    planView2.setVisibility(View.VISIBLE);
                    planView3.setText(getString(R.string.billed_monthly));
                    planView4.setText(getString(R.string.billed_yearly_at_x, priceInfo1.totalPrice));
                    planView5.setText("");
                    // The same three card variables are reused for the billing frequency labels.
                    planView0 = subscribeMonthly.findViewById(R.id.textView_billingFrequency);
                    planView1 = subscribeYearly.findViewById(R.id.textView_billingFrequency);
                    planView2 = subscribeLifetime.findViewById(R.id.textView_billingFrequency);
                    planView0.setText(R.string.one_month);
                    planView1.setText(R.string.twelve_months);
                    planView2.setText(R.string.daywise_forever);
                    DaywiseTextView bestPrice = subscribeLifetime.findViewById(R.id.textView_savings);
                    bestPrice.setText(R.string.best_value);
                    bestPrice.setVisibility(View.VISIBLE);
                    DaywiseTextView lifetimePlan = subscribeLifetime.findViewById(R.id.textView_lifetimePlan);
                    lifetimePlan.setVisibility(View.VISIBLE);
                    // The initial highlight happens only while currentPlanIndex is -1, that is, on
                    // the first subscribed load; later reloads still move the current tag but keep
                    // whichever card the user picked. A current SKU that is neither monthly nor
                    // yearly changes no highlight or index here.
                    if (currentSubscription.sku.equals(SubscriptionManager.getMonthlySku())) {
                        if (currentPlanIndex == -1) {
                            highlightPlan(SubscriptionManager.getPlanName(monthlyPlanDetails.b()), subscribeMonthly, false);
                            unhighlightPlan(subscribeYearly);
                            unhighlightPlan(subscribeLifetime);
                            selectedPlanIndex = 0;
                        }
                        currentPlanIndex = 0;
                        subscribeLifetime.findViewById(R.id.textView_currentTag).setVisibility(View.INVISIBLE);
                        subscribeLifetime.findViewById(R.id.textView_savings).setVisibility(View.VISIBLE);
                        subscribeYearly.findViewById(R.id.textView_currentTag).setVisibility(View.INVISIBLE);
                        subscribeMonthly.findViewById(R.id.textView_currentTag).setVisibility(View.VISIBLE);
                    } else if (currentSubscription.sku.equals(SubscriptionManager.getYearlySku())) {
                        if (currentPlanIndex == -1) {
                            highlightPlan(SubscriptionManager.getPlanName(yearlyPlanDetails.b()), subscribeYearly, false);
                            unhighlightPlan(subscribeMonthly);
                            unhighlightPlan(subscribeLifetime);
                            selectedPlanIndex = 1;
                        }
                        currentPlanIndex = 1;
                        subscribeLifetime.findViewById(R.id.textView_currentTag).setVisibility(View.INVISIBLE);
                        subscribeLifetime.findViewById(R.id.textView_savings).setVisibility(View.VISIBLE);
                        subscribeMonthly.findViewById(R.id.textView_currentTag).setVisibility(View.INVISIBLE);
                        subscribeYearly.findViewById(R.id.textView_currentTag).setVisibility(View.VISIBLE);
                    }
                    // Switching is turned off when the picked card is the current or upcoming
                    // plan; for example, a first load on monthly gives selected 0 == current 0.
                    // This code never turns it back on; only the card taps do.
                    if (selectedPlanIndex == currentPlanIndex || selectedPlanIndex == upcomingPlanIndex) {
                        m.a.a.d.a("Deactivating switch plan", new Object[0]);
                        disableSwitchPlan();
                    }
                    // Set click listeners
                    subscribeMonthly.setOnClickListener(view -> {
                        // Each card listener ignores taps on the card already selected, and
                        // enables switchPlan only for a plan that is neither current nor upcoming.
                        // It then highlights the tapped card with persistence and unhighlights the
                        // old one, which must be looked up before selectedPlanIndex is
                        // overwritten. For example, with selected 1, tapping monthly highlights
                        // monthly, unhighlights getPlanLayout(1), the yearly card, and sets
                        // selected to 0. setOnClickListener replaces the previous listener, so
                        // reloads do not add more.
                        if (selectedPlanIndex == 0) {
                            return;
                        }
                        if (currentPlanIndex == 0 || upcomingPlanIndex == 0) {
                            disableSwitchPlan();
                        } else {
                            enableSwitchPlan();
                            switchPlanDisclaimer.setText(R.string.switch_plan_disclaimer);
                        }
                        highlightPlan(SubscriptionManager.getPlanName(monthlyPlanDetails.b()), subscribeMonthly, true);
                        unhighlightPlan(getPlanLayout(selectedPlanIndex));
                        selectedPlanIndex = 0;
                    });
                    subscribeLifetime.setOnClickListener(view -> {
                        if (selectedPlanIndex == 3) {
                            return;
                        }
                        if (currentPlanIndex == 3 || upcomingPlanIndex == 3) {
                            disableSwitchPlan();
                        } else {
                            enableSwitchPlan();
                            // The lifetime card shows its own disclaimer text instead of the
                            // switch one.
                            switchPlanDisclaimer.setText(R.string.lifetime_plan_disclaimer);
                        }
                        highlightPlan(SubscriptionManager.getPlanName(lifetimePlanDetails.b()), subscribeLifetime, true);
                        unhighlightPlan(getPlanLayout(selectedPlanIndex));
                        selectedPlanIndex = 3;
                    });
                    subscribeYearly.setOnClickListener(view -> {
                        if (selectedPlanIndex == 1) {
                            return;
                        }
                        if (currentPlanIndex == 1 || upcomingPlanIndex == 1) {
                            disableSwitchPlan();
                        } else {
                            enableSwitchPlan();
                            switchPlanDisclaimer.setText(R.string.switch_plan_disclaimer);
                        }
                        highlightPlan(SubscriptionManager.getPlanName(yearlyPlanDetails.b()), subscribeYearly, true);
                        unhighlightPlan(getPlanLayout(selectedPlanIndex));
                        selectedPlanIndex = 1;
                    });
                }
            }
        }
    }

    public final void enableSwitchPlan() {
        // The visible disclaimer, green background and enabled button always change together;
        // disableSwitchPlan reverses all three, keeping the disclaimer's space by using INVISIBLE.
        switchPlanDisclaimer.setVisibility(View.VISIBLE);
        switchPlan.setBackground(getDrawable(R.drawable.rounded_edges_background_green));
        switchPlan.setEnabled(true);
    }

    public final void disableSwitchPlan() {
        switchPlanDisclaimer.setVisibility(View.INVISIBLE);
        switchPlan.setBackground(getDrawable(R.drawable.rounded_edges_button_inactive));
        switchPlan.setEnabled(false);
    }

    public final ConstraintLayout getPlanLayout(int planIndex) {
        // Index 1 gives the yearly card and 3 the lifetime card; 0 and every other index,
        // including 2, give the monthly card.
        switch (planIndex) {
            case 1:
                return subscribeYearly;
            case 3:
                return subscribeLifetime;
            case 0:
            default:
                return subscribeMonthly;
        }
    }

    public final void highlightPlan(String planText, ConstraintLayout planLayout, boolean makePersistent) {
        // Fills the card with the primary colour and switches its four text views to the
        // on-primary colour. The layout must contain all four ids, or findViewById returns null
        // and setTextColor throws. The plan name is saved through setSelectedPlan only when
        // makePersistent is true, which card taps pass and load-time highlights do not.
        Context context = planLayout.getContext();
        planLayout.setBackground(context.getDrawable(R.drawable.rounded_edges_color_primary));
        DaywiseTextView planFrequency = planLayout.findViewById(R.id.textView_billingFrequency);
        DaywiseTextView planOffer = planLayout.findViewById(R.id.textView_priceValue);
        DaywiseTextView planTotal = planLayout.findViewById(R.id.textView_totalPriceValue);
        DaywiseTextView planIsLifetime = planLayout.findViewById(R.id.textView_lifetimePlan);
        planFrequency.setTextColor(context.getColor(R.color.colorOnPrimary));
        planOffer.setTextColor(context.getColor(R.color.colorOnPrimary));
        planTotal.setTextColor(context.getColor(R.color.colorOnPrimary));
        planIsLifetime.setTextColor(context.getColor(R.color.colorOnPrimary));
        if (makePersistent) {
            SubscriptionManager.setSelectedPlan(planText);
        }
    }

    public final void unhighlightPlan(ConstraintLayout planLayout) {
        // Inverse of highlightPlan: a transparent bordered background and primary-coloured text,
        // with nothing saved.
        Context context = planLayout.getContext();
        planLayout.setBackground(context.getDrawable(R.drawable.transparent_bg_border_color_primary));
        DaywiseTextView planFrequency = planLayout.findViewById(R.id.textView_billingFrequency);
        DaywiseTextView planOffer = planLayout.findViewById(R.id.textView_priceValue);
        DaywiseTextView planTotal = planLayout.findViewById(R.id.textView_totalPriceValue);
        DaywiseTextView planIsLifetime = planLayout.findViewById(R.id.textView_lifetimePlan);
        planFrequency.setTextColor(context.getColor(R.color.colorPrimary));
        planOffer.setTextColor(context.getColor(R.color.colorPrimary));
        planTotal.setTextColor(context.getColor(R.color.colorPrimary));
        planIsLifetime.setTextColor(context.getColor(R.color.colorPrimary));
    }

    @Override
    public void onPlanChanged() {
        // With no popup held, nothing happens and the screen stays open; otherwise the popup goes
        // through dismissSafely and the activity then goes back.
        if (subscriptionPopup == null) {
            return;
        }
        subscriptionPopup.dismissSafely();
        onBackPressed();
    }

}
