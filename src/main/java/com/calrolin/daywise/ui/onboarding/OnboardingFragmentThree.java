/*
 * Last onboarding page. It shows the remote-config title, text and call-to-action label in the
 * shared bottom sheet, makes the proceed button the only active control, and turns two ranges of
 * the disclaimer text into links that open web pages. onCreateView only inflates and binds;
 * onViewCreated does the setup. The entrance animation starts from setUserVisibleHint once the
 * page is visible and has a view; onViewCreated replays the hint for a page that is already
 * visible, and animationStarted keeps it to one run. The proceed button calls the listener's
 * onToolbarHidden, which in the activity leaves onboarding.
 */
package com.calrolin.daywise.ui.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.WebViewActivity;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.AnalyticsLogger;

import org.json.JSONObject;

public class OnboardingFragmentThree extends ToolbarFragment {

    /**
     * Set before the first animation starts, so later visibility changes or the replay from
     * onViewCreated do not restart the sequence on this instance.
     */
    private boolean animationStarted = false;

    @BindView(R.id.layout_bottomSheet)
    ConstraintLayout bottomSheet;

    @BindView(R.id.textView_privacy)
    TextView privacy;

    @BindView(R.id.imageView_lock)
    ImageView lock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboarding_3, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        DaywiseTextView title = bottomSheet.findViewById(R.id.textView_bottomSheetTitle);
        DaywiseTextView text = bottomSheet.findViewById(R.id.textView_bottomSheetText);
        ConstraintLayout nextButtonLayout = bottomSheet.findViewById(R.id.constraintLayout_bottomSheetNext);
        Button proceedCTAButton = bottomSheet.findViewById(R.id.button_bottomSheetProceed);

        FirebaseRemoteConfig firebaseRemoteConfig = AppController.getRemoteConfig();
        title.setText(firebaseRemoteConfig.getString("onboarding_third_title"));
        text.setText(firebaseRemoteConfig.getString("onboarding_third_text"));

        // INVISIBLE rather than GONE, so the hidden next control still takes its layout space.
        nextButtonLayout.setVisibility(View.INVISIBLE);

        proceedCTAButton.setText(firebaseRemoteConfig.getString("onboarding_cta_text"));
        proceedCTAButton.setVisibility(View.VISIBLE);
        proceedCTAButton.setOnClickListener(view -> onNextClicked(view));

        // Underline terms of service:
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.terms_of_service_disclaimer));
        // Each span logs its own event and opens WebViewActivity with a fixed page address in the
        // url extra.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("privacy policy clicked", new JSONObject());
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "http://app.example/privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The superclass call applies the default link style, including the underline;
                // only the color is then replaced with colorPrimary.
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("terms of service clicked", new JSONObject());
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "http://app.example/tos.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
            }
        };
        // Offsets are fixed character positions in terms_of_service_disclaimer, with an exclusive
        // end: 32 to 46 covers 14 characters and 49 to 52 covers 3. They must change with the
        // string's text, and an end past its length makes setSpan throw.
        spannableString.setSpan(clickableSpan,32,46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2,49,52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy.setText(spannableString);
        // LinkMovementMethod passes taps on the text to the ClickableSpans; without it the links
        // do not respond.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent highlight, so a tapped link is not shaded.
        privacy.setHighlightColor(Color.TRANSPARENT);

        // The page may already be visible before its view exists, so start the sequence now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    private void onNextClicked(View view) {
        if (listener != null) {
            listener.onToolbarHidden();
        }
    }

    /**
     * The pager calls this when the page becomes, or stops being, the current one. The sequence
     * needs the view, because it animates views bound in onCreateView, and it runs at most once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getView() != null && !animationStarted) {
            animationStarted = true;

            // The lock grows by 1.2 over 500 ms, for example from scale 1 to 2.2, then returns to
            // exactly 1 over 300 ms; scaleX and scaleY set absolute values, while the By forms add
            // to the current ones.
            lock.animate()
                    .scaleXBy(1.2f)
                    .scaleYBy(1.2f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Setting a new listener here replaces the one this view's animator
                            // still holds, so the end of the shrink does not run this handler
                            // again.
                            lock.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // The bottom sheet is revealed only after both lock
                                            // steps, then slides up after a 500 ms offset, about
                                            // 1.3 s after the sequence starts.
                                            bottomSheet.setVisibility(View.VISIBLE);
                                            timber.log.Timber.d("In move up bottom sheet");
                                            Animation slideUp = AnimationUtils.loadAnimation(bottomSheet.getContext(),
                                                    R.anim.move_up);
                                            slideUp.setStartOffset(500);
                                            slideUp.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    // alphaBy adds 1 to the current alpha, so text that
                                                    // starts at 0 fades fully in over 500 ms, only after
                                                    // the slide finishes.
                                                    privacy.animate().alphaBy(1f).setDuration(500).start();
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });
                                            bottomSheet.startAnimation(slideUp);
                                        }
                                    }).start();
                        }
                    }).start();
        }
    }

}
