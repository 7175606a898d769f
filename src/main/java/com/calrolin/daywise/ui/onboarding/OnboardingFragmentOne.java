/*
 * First onboarding page. It fills the shared bottom sheet's title and text from remote config,
 * shows the next control and hides the proceed button. onCreateView does this setup; onViewCreated
 * then grows the notification image and, once that ends, reveals the bottom sheet and slides it
 * up. Tapping next calls the listener's onToolbarShown, which in the activity advances the pager.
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

public class OnboardingFragmentOne extends ToolbarFragment {

    @BindView(R.id.imageView_daywiseNotification)
    ImageView daywiseNotification;

    @BindView(R.id.layout_bottomSheet)
    ConstraintLayout bottomSheet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboarding_1, container, false);
        ButterKnife.bind(this, rootView);

        DaywiseTextView title = bottomSheet.findViewById(R.id.textView_bottomSheetTitle);
        DaywiseTextView text = bottomSheet.findViewById(R.id.textView_bottomSheetText);
        ConstraintLayout next = bottomSheet.findViewById(R.id.constraintLayout_bottomSheetNext);
        Button proceed = bottomSheet.findViewById(R.id.button_bottomSheetProceed);

        FirebaseRemoteConfig firebaseRemoteConfig = AppController.getRemoteConfig();

        title.setText(firebaseRemoteConfig.getString("onboarding_first_title"));
        text.setText(firebaseRemoteConfig.getString("onboarding_first_text"));

        next.setVisibility(View.VISIBLE);
        proceed.setVisibility(View.GONE);

        next.setOnClickListener(view -> onProceedClicked(view));

        return rootView;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pivot at the top edge, so the vertical scale grows the image downward.
        daywiseNotification.setPivotY(0);
        // scaleYBy adds to the current scale: from 0 it ends at 1, from 1 at 2. It waits 800 ms
        // and runs 400 ms, and it starts as soon as the view exists, not when the page becomes
        // visible.
        daywiseNotification.animate()
                .scaleYBy(1f)
                .setStartDelay(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // The bottom sheet appears only after the image animation ends, then
                        // slides up after a further 500 ms, about 1.7 s after the view is created.
                        bottomSheet.setVisibility(View.VISIBLE);
                        timber.log.Timber.d("In move up bottom sheet");
                        Animation slideUp = AnimationUtils.loadAnimation(getContext(),
                                R.anim.move_up);
                        slideUp.setStartOffset(500);
                        bottomSheet.startAnimation(slideUp);
                    }
                })
                .setDuration(400)
                .start();

    }

}
