/*
 * Shows a celebration screen that counts a number up on screen, then reveals a reward image, a
 * text and a Lottie animation. onCreateView binds the views and reads the stored notification
 * count, replacing small counts with a fixed figure; D0 starts a Handler-driven counter and y0
 * cancels it. displayedCount carries the shown value between runs, so a new run continues from the
 * last shown value.
 */
package com.calrolin.daywise.ui.subscription;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.core.ui.base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import m.a.a;

public class SubscribeFragmentCelebrate extends BaseFragment {

    @BindView(R.id.textView_notificationsCount)
    public DaywiseTextView notificationsCount;


    @BindView(R.id.textView_notificationsCountSubtext)
    public DaywiseTextView subText;

    @BindView(R.id.textView_greatJob)
    public DaywiseTextView greatJob;

    @BindView(R.id.animation_view)
    public LottieAnimationView lottieAnimationView;

    @BindView(R.id.imageView_reward)
    public ImageView reward;

    public int displayedCount = 0;
    public int targetCount = 0;
    public boolean showMillions = false;
    public Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subscribe_1, container, false);
        ButterKnife.bind(this, view);

        targetCount = AppController.database.notificationDao().getCount();

        // Small counts are replaced by a fixed figure shown in millions
        if(targetCount < 50)
        {
            subText.setText(R.string.weve_saved_our_users_from);
            // Example: a stored count of 30 becomes 100, counted up through R.string.x_million; 50
            // or more is shown as is.
            targetCount = 100;
            showMillions = true;
        }

        return view;
    }

    @Override
    public void D0() {
        super.D0();


        handler = new Handler();


        // Counts up to the target, then reveals the reward and the animation
        Runnable updater = new Runnable() {

            // Step is fixed when the runnable is built: 100 or less counts by 2, below 500 by 5,
            // below 1000 by 10, else by 50. For 100, current goes 2, 4, … 98, and since 98 + 2 is
            // not below 100 the final branch shows 100.
            int step = targetCount <= 100? 2 : targetCount < 500 ? 5 : targetCount < 1000 ? 10: 50;
            int current = displayedCount ;

            @Override
            public void run() {
                // Stops without rescheduling when c0() is false, so ticks end once that check
                // fails.
                if(!c0())
                    return;

                if(current + step < targetCount) {
                    current += step;
                    String text = String.valueOf(current);
                    notificationsCount.setText(showMillions ? getString(R.string.x_million, text) : text);

                    // Each tick reschedules itself 1 ms later on the same handler, so 50 ticks
                    // take at least 50 ms.
                    handler.postDelayed(this, 1);
                }else{
                    displayedCount = targetCount;
                    String text = String.valueOf(displayedCount);
                    notificationsCount.setText(showMillions ? getString(R.string.x_million, text) : text);

                    // The scale and visibility checks keep a repeat of the final branch from
                    // scaling the reward past 1 or restarting the animation.
                    if(reward.getScaleX() < 1.0f) {
                        reward.animate().scaleXBy(1.0f).scaleYBy(1.0f).setDuration(1000);
                    }
                    greatJob.animate().alphaBy(1.0f).setDuration(1000);

                    if(lottieAnimationView.getVisibility() == View.INVISIBLE) {
                        lottieAnimationView.setVisibility(View.VISIBLE);
                        lottieAnimationView.e();
                    }

                    // Clears any pending tick so the counter stops after reaching the target.
                    handler.removeCallbacksAndMessages(null);
                }

                displayedCount = current ;

            }
        };

        handler.postDelayed(updater, 1);
    }

    @Override
    public void y0() {
        super.y0();
        a.d.a("onPause", new Object[0]);
        // Removing callbacks before dropping the handler keeps a queued tick from running and
        // calling postDelayed on a null handler.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
