/*
 * Full-screen pricing dialog that pages through four fragments in a ViewPager and changes its
 * header, banner guideline and terms text to suit the page shown. newInstance records where the
 * purchase started in shared preferences. n0 inflates the layout and binds the views, then H0
 * builds the pager and opens on page 0, or on page 3 once page 3 has been reached in an earlier
 * showing. Every page change goes through applyPageState, which also reports the page via
 * logPricingScreen, and D0 calls dismissSafely at once if the user is already subscribed.
 */
package com.calrolin.daywise.ui.subscription;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rd.PageIndicatorView;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import d.l.d.b;
import d.l.d.q;
import d.l.d.u;

import daywise.app.core.data.billing.model.SubscriptionManager;
import daywise.app.core.ui.subscription.GlareAnimationListener;
import daywise.app.core.ui.subscription.SubscribeFragmentFallback;
import daywise.app.core.ui.subscription.TermsSpan;

import f.f.b.x.h_2;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribePopUpDialog extends b {

    /**
     * These fields are filled by ButterKnife.bind in n0 from the layout ids, so they are null
     * before that call and after the binding is unbound.
     */
    @BindView(R.id.viewPager_pricing)
    public ViewPager viewPager;
    @BindView(R.id.pageIndicatorView_pricing)
    public PageIndicatorView pageIndicatorView;
    @BindView(R.id.imageView_glare)
    public ImageView glare;
    @BindView(R.id.layout_thanks)
    public LinearLayout thanksLayout;
    @BindView(R.id.guideline_banner)
    public Guideline guideLineBanner;
    @BindView(R.id.textView_terms)
    public DaywiseTextView terms;

    /**
     * The source string is saved under source_of_purchase before the dialog is built, so each new
     * call overwrites the previous source; the returned dialog carries no arguments of its own.
     */
    public static SubscribePopUpDialog newInstance(String source) {
        AppController.settings.sharedPreferences.edit().putString("source_of_purchase", source).apply();
        return new SubscribePopUpDialog();
    }

    @Override
    public void D0() {
        // Stretches the window to fill the screen in both directions; g0 must be non-null here,
        // whereas dismissSafely checks it first.
        WindowManager.LayoutParams params = g0.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        g0.getWindow().setAttributes(params);
        // An already subscribed user gets dismissSafely straight away, before any pricing page
        // matters.
        if (SubscriptionManager.isSubscribed()) {
            dismissSafely();
        }
        F = true;
    }

    @Override
    public void H0(View view, Bundle savedInstanceState) {
        // applyPageState writes this flag when page 3 is shown, so from then on the dialog reopens
        // on page 3 instead of page 0.
        if (AppController.settings.sharedPreferences.getBoolean("is_subscription_flow_complete", false)) {
            setupViewPager(3);
            // n0 gives the indicator four dots, so index 3 selects the last one.
            pageIndicatorView.setSelection(3);
            applyPageState(3);
        } else {
            setupViewPager(0);
            pageIndicatorView.setSelection(0);
            applyPageState(0);
        }
    }

    @Override
    public Dialog c1(Bundle savedInstanceState) {
        // The empty onBackPressed override swallows the back key, so pressing back does not cancel
        // this dialog.
        Dialog d = new Dialog(l(), b0) {
            @Override
            public void onBackPressed() {
                // no-op
            }
        };
        return d;
    }

    public void dismissSafely() {
        // Calls made while g0 is unset do nothing.
        if(g0 == null) {
            return;
        }
        b1(false, false);
    }

    public final void applyPageState(int index) {
        // Indexes 0 to 2 share one look: thanks header shown, banner guideline at 20%, and terms
        // hidden but still taking up space (INVISIBLE). Index 3 removes the header, moves the
        // guideline to 0 and shows the terms. Any other index leaves the views alone but is still
        // logged.
        switch (index) {
            case 0:
            case 1:
            case 2:
                thanksLayout.setVisibility(View.VISIBLE);
                guideLineBanner.setGuidelinePercent(0.2f);
                terms.setVisibility(View.INVISIBLE);
                break;
            case 3:
                thanksLayout.setVisibility(View.GONE);
                guideLineBanner.setGuidelinePercent(0.0f);
                terms.setVisibility(View.VISIBLE);
                // Reaching the last page is remembered across showings, and nothing here ever sets
                // the flag back to false.
                AppController.settings.sharedPreferences.edit().putBoolean("is_subscription_flow_complete", true).apply();
                break;
        }
        logPricingScreen(index);
    }

    public final void logPricingScreen(int index) {
        try {
            // Reports the page 1-based, so index 0 is sent as 1 and index 3 as 4. A JSONException
            // from put is recorded in Crashlytics instead of escaping.
            h_2.v("pricing screen loaded", new JSONObject().put("pricing screen number", index + 1));
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void setupViewPager(int startingIndex) {
        // Each call builds a fresh adapter from p() with behavior value 1.
        // setOffscreenPageLimit(1) keeps one page on each side of the current one alive.
        PricingPagerAdapter adapter = new PricingPagerAdapter(p(), 1);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        // The starting item is set before the listener is registered, so this jump does not reach
        // c(i); H0 applies the page state for it separately.
        viewPager.setCurrentItem(startingIndex);
        logPricingScreen(startingIndex);
        // Only c(i) does any work; b and a are left empty.
        viewPager.b(new ViewPager.i_2() {
            @Override
            public void b(int state) {
                // Do Nothing
            }

            @Override
            public void a(int position, float offset, int offsetPixels) {
                // Do Nothing
            }

            @Override
            public void c(int i) {
                m.a.a.d.a("In on page selected", new Object[0]);
                // A page change updates the header, guideline and terms first, then plays the
                // glare effect and moves the indicator dot.
                applyPageState(i);
                // Animate the Glare
                final View v = glare;
                v.setPivotY(100.0f);
                GlareAnimationListener listener = new GlareAnimationListener(v);
                // scaleYBy adds 1.0 to whatever scaleY the glare has when the animation starts,
                // growing it from a pivot 100 px below its top over 300 ms. GlareAnimationListener
                // receives the same view.
                v.animate().scaleYBy(1.0f).setDuration(300).setListener(listener).start();
                pageIndicatorView.setSelection(i);
            }
        });
    }

    @Override
    public View n0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_subscribe_daywise, container);
        // Binding must happen before any bound field is used; pageIndicatorView and terms below
        // are null until it does.
        ButterKnife.bind(this, view);
        pageIndicatorView.setCount(4);
        SpannableString span = new SpannableString(O().getString(R.string.subscribing_disclaimer));
        // Only the text from character 33 to the end becomes the TermsSpan, so the disclaimer
        // string must be at least 33 characters long or setSpan throws.
        span.setSpan(new TermsSpan(this), 33, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(span);
        // LinkMovementMethod passes taps on to the span. Highlight colour 0 is fully transparent,
        // so a tap leaves no coloured background.
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        terms.setHighlightColor(0);
        return view;
    }

    /**
     * Maps pager positions to fragments, and f(i) builds a new fragment on every call. Position 3
     * and any out-of-range position both give SubscribeFragmentFallback.
     */
    public class PricingPagerAdapter extends u {

        public PricingPagerAdapter(q fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment f(int i) {
            switch (i) {
                case 3:
                    return new SubscribeFragmentFallback();
                case 2:
                    return new SubscribeFragmentUpcoming();
                case 1:
                    return new SubscribeFragmentTestimonials();
                case 0:
                    return new SubscribeFragmentCelebrate();
                default:
                    return new SubscribeFragmentFallback();
            }
        }

        @Override
        public int c() {
            // Four pages, matching setCount(4) on the indicator and the 0 to 3 range handled by
            // applyPageState.
            return 4;
        }
    }
}
