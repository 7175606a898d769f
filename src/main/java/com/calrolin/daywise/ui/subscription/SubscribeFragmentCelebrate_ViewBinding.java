/*
 * Binds SubscribeFragmentCelebrate's five views to its fields and clears them again in the
 * ButterKnife binder pattern; each lookup is required, so a missing id or wrong view class makes
 * construction throw.
 */
package com.calrolin.daywise.ui.subscription;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class SubscribeFragmentCelebrate_ViewBinding implements Unbinder {
    private SubscribeFragmentCelebrate target;

    /**
     * reward and lottieAnimationView must be bound before D0 runs, since the counter's final step
     * reads their scale and visibility.
     */
    public SubscribeFragmentCelebrate_ViewBinding(SubscribeFragmentCelebrate subscribeFragmentCelebrate, View view) {
        this.target = subscribeFragmentCelebrate;
        subscribeFragmentCelebrate.notificationsCount = Utils.findRequiredViewAsType(view, R.id.textView_notificationsCount, "field 'notificationsCount'", DaywiseTextView.class);
        subscribeFragmentCelebrate.lottieAnimationView = Utils.findRequiredViewAsType(view, R.id.animation_view, "field 'lottieAnimationView'", LottieAnimationView.class);
        subscribeFragmentCelebrate.subText = Utils.findRequiredViewAsType(view, R.id.textView_notificationsCountSubtext, "field 'subText'", DaywiseTextView.class);
        subscribeFragmentCelebrate.greatJob = Utils.findRequiredViewAsType(view, R.id.textView_greatJob, "field 'greatJob'", DaywiseTextView.class);
        subscribeFragmentCelebrate.reward = Utils.findRequiredViewAsType(view, R.id.imageView_reward, "field 'reward'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The first unbind clears the target and the five fields so the fragment drops its views;
        // a second call finds the target null and throws IllegalStateException.
        SubscribeFragmentCelebrate target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.notificationsCount = null;
        target.lottieAnimationView = null;
        target.subText = null;
        target.greatJob = null;
        target.reward = null;
    }
}
