/*
 * Shows a feature preview card that fades in on resume, stays for four seconds, then fades out
 * through the static fadeOutFeature, which passes the fragment to a FeatureFadeOutListener. The
 * end callback of the fade-in stores the Handler that schedules the fade-out. onPause cancels that
 * schedule and makes the card transparent again. onCreateView sets the initial title and image and
 * records their resource IDs in the fields.
 */
package com.calrolin.daywise.ui.subscription;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import app.main.core.ui.base.BaseFragment;
import app.main.core.ui.subscription.FeatureFadeOutListener;

import m.a.a;

public class SubscribeFragmentUpcoming extends BaseFragment {

    @BindView(R.id.layout_featureSnapshot) public ConstraintLayout featureSnapshotLayout;
    @BindView(R.id.textView_featureTitle) public DaywiseTextView featureTitle;
    @BindView(R.id.imageView_featureImage) public ImageView featureImage;
    /**
     * Resource IDs of the title and image currently shown.
     */
    public int featureTitleRes;
    public int featureImageRes;
    /**
     * Holds the Handler for the pending fade-out; null until a fade-in ends and again after
     * onPause.
     */
    public Handler handler;

    public static void fadeOutFeature(SubscribeFragmentUpcoming fragment) {
        // Skips the animation when c0() is false.
        if (!fragment.c0()) {
            return;
        }
        // A relative alphaBy(-1) over 500 ms takes a fully shown card down to 0.
        fragment.featureSnapshotLayout.animate()
                .alphaBy(-1)
                .setDuration(500)
                .setListener(new FeatureFadeOutListener(fragment))
                .start();
    }

    @Override
    public void onResume() {
        super.onResume();
        fadeInFeature();
    }

    public final void fadeInFeature(){
        if (!c0()) {
            return;
        }
        featureSnapshotLayout.animate()
                .alphaBy(1)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Posts the fade-out 4000 ms after the 300 ms fade-in finishes; the field
                        // keeps the Handler so onPause can cancel it.
                        handler = new Handler();
                        handler.postDelayed(
                                () -> SubscribeFragmentUpcoming
                                        .fadeOutFeature(SubscribeFragmentUpcoming.this), 4000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_subscribe_3, container, false);
        ButterKnife.bind(this, view);
        // Initial start value
        featureTitleRes = R.string.live_timer_title;
        featureImageRes = R.drawable.live_timer;
        featureImage.setImageResource(R.drawable.live_timer);
        featureTitle.setText(featureTitleRes);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        a.d.a("onPause", new Object[0]);
        // Clearing every callback and message stops a scheduled fade-out from firing while the
        // fragment is paused.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Starting at 0 lets the relative fade-in on the next resume end at full opacity.
        featureSnapshotLayout.setAlpha(0);
    }
}
