/*
 * Shows one testimonial card that fades in each time the fragment resumes, stays for three
 * seconds, then fades out. onResume starts fadeInFeedback, and the end callback of that fade-in
 * creates a Handler that schedules the static fadeOutFeedback. fadeOutFeedback attaches a
 * FeedbackFadeOutListener that receives the fragment. onPause cancels any pending fade-out and
 * resets the card to alpha 0, so each resume starts again from transparent.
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
import app.main.core.ui.subscription.FeedbackFadeOutListener;

import m.a.a;

public class SubscribeFragmentTestimonials extends BaseFragment {
    @BindView(R.id.textView_feedback) public DaywiseTextView feedbackText;
    @BindView(R.id.textView_userName) public DaywiseTextView userName;
    @BindView(R.id.imageView_userPic) public ImageView userPic;
    @BindView(R.id.layout_userFeedback) public ConstraintLayout userFeedback;
    /**
     * Resource IDs of the review text, name and picture currently shown, set in onCreateView.
     */
    public int feedbackTextRes;
    public int userNameRes;
    public int userPicRes;
    /**
     * Created only when a fade-in finishes; null before that and again after onPause.
     */
    public Handler handler;

    @Override
    public void onResume() {
        super.onResume();
        fadeInFeedback();
    }

    @Override
    public void onPause() {
        super.onPause();
        a.d.a("onPause", new Object[0]);
        if (handler != null) {
            // Removing every callback drops a fade-out still waiting out its delay, so it cannot
            // run while the fragment is paused.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // The fade-in uses a relative alphaBy(1), so starting from 0 makes it end fully opaque.
        userFeedback.setAlpha(0);
    }

    public final void fadeInFeedback() {
        // Returns without animating when c0() is false.
        if (!c0()) {
            return;
        }
        userFeedback.animate()
                .alphaBy(1)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        a.d.a("Fade in start", new Object[0]);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        a.d.a("Fade in end", new Object[0]);
                        // The Handler made here posts fadeOutFeedback 3000 ms after the 300 ms
                        // fade-in ends; keeping it in the field lets onPause cancel it.
                        handler = new Handler();
                        handler.postDelayed(
                                () -> SubscribeFragmentTestimonials
                                        .fadeOutFeedback(SubscribeFragmentTestimonials.this), 3000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    public static void fadeOutFeedback(SubscribeFragmentTestimonials fragment) {
        if (!fragment.c0()) {
            return;
        }
        fragment.userFeedback.animate()
                .alphaBy(-1)
                .setDuration(500)
                .setListener(new FeedbackFadeOutListener(fragment))
                .start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe_2, container, false);
        ButterKnife.bind(this, view);
        feedbackTextRes = R.string.michael_review;
        userNameRes = R.string.michael_name;
        userPicRes = R.drawable.michael_pic;
        // All three views start from fixed resources that are also recorded in the fields above.
        feedbackText.setText(R.string.michael_review);
        userName.setText(userNameRes);
        userPic.setImageResource(userPicRes);
        return view;
    }
}
