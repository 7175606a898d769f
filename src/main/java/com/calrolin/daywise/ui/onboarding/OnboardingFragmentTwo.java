/*
 * Second onboarding page. It fills the shared bottom sheet from remote config, shows the next
 * control and hides the proceed button, then plays a chain of icon pulses that ends with the
 * bottom sheet sliding in. onCreateView does the setup. The animation starts from
 * setUserVisibleHint once the page is visible and has a view; onViewCreated replays the hint for a
 * page that is already visible, and animationStarted keeps it to one run. Tapping next calls the
 * listener's onToolbarShown, which in the activity advances to the last page.
 */
package com.calrolin.daywise.ui.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class OnboardingFragmentTwo extends ToolbarFragment {

    /**
     * Stops the pulses from restarting when visibility changes again or onViewCreated replays the
     * hint.
     */
    private boolean animationStarted = false;

    @BindView(R.id.layout_bottomSheet)
    ConstraintLayout bottomSheet;

    @BindView(R.id.imageView_time)
    ImageView time;

    @BindView(R.id.imageView_focus)
    ImageView focus;

    @BindView(R.id.imageView_productivity)
    ImageView productivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboarding_2, container, false);
        ButterKnife.bind(this, rootView);


        DaywiseTextView title = bottomSheet.findViewById(R.id.textView_bottomSheetTitle);
        DaywiseTextView text = bottomSheet.findViewById(R.id.textView_bottomSheetText);
        ConstraintLayout next = bottomSheet.findViewById(R.id.constraintLayout_bottomSheetNext);
        Button proceed = bottomSheet.findViewById(R.id.button_bottomSheetProceed);

        FirebaseRemoteConfig firebaseRemoteConfig = AppController.getRemoteConfig();
        title.setText(firebaseRemoteConfig.getString("onboarding_second_title"));
        text.setText(firebaseRemoteConfig.getString("onboarding_second_text"));

        next.setVisibility(View.VISIBLE);
        // GONE removes the proceed button from the layout; on this page only next moves forward.
        proceed.setVisibility(View.GONE);
        next.setOnClickListener(view -> onProceedClicked(view));


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the page is already current when its view is created, the earlier hint found no view,
        // so it is applied again here.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    private void onProceedClicked(View view) {
        if (listener != null) {
            listener.onToolbarShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Needs the view, because it animates the bound icons, and runs only once per instance.
        if (isVisibleToUser && getView() != null && !animationStarted) {
            animationStarted = true;


            // The icons pulse in the order focus, productivity, time: each grows by 1.2 in 300 ms,
            // then shrinks back to scale 1 in 300 ms while the next one grows.
            focus.animate()
                    .scaleXBy(1.2f)
                    .scaleYBy(1.2f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The listener is set to null because each view keeps one animator and
                            // its listener carries over; otherwise the end of this shrink would
                            // run the grow handler again and start productivity's pulse a second
                            // time.
                            focus.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(300)
                                    .setListener(null).start();

                            // Productivity starts growing in the same frame in which focus starts
                            // shrinking, so the pulses overlap.
                            productivity.animate()
                                    .scaleXBy(1.2f)
                                    .scaleYBy(1.2f)
                                    .setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            productivity.animate()
                                                    .scaleX(1f)
                                                    .scaleY(1f)
                                                    .setDuration(300)
                                                    .setListener(null).start();
                                            time.animate()
                                                    .scaleXBy(1.2f)
                                                    .scaleYBy(1.2f)
                                                    .setDuration(300)
                                                    .setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            super.onAnimationEnd(animation);
                                                            time.animate()
                                                                    .scaleX(1f)
                                                                    .scaleY(1f)
                                                                    .setDuration(300)
                                                                    .setListener(null).start();
                                                            // The bottom sheet is revealed when time finishes
                                                            // growing, 900 ms into the sequence, and slides up
                                                            // after a 500 ms offset, so it starts moving at
                                                            // about 1.4 s.
                                                            bottomSheet.setVisibility(View.VISIBLE);
                                                            timber.log.Timber.d("In move up bottom sheet");
                                                            Animation slideUp = AnimationUtils.loadAnimation(bottomSheet.getContext(),
                                                                    R.anim.move_up);
                                                            slideUp.setStartOffset(500);
                                                            bottomSheet.startAnimation(slideUp);

                                                        }
                                                    }).start();
                                        }
                                    }).start();
                        }
                    }).start();
        }
    }
}
