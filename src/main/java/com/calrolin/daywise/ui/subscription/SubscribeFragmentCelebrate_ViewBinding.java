package com.calrolin.daywise.ui.subscription;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class SubscribeFragmentCelebrate_ViewBinding implements Unbinder {
    /**
     * Binds the five views the count-up touches. A missing id or wrong type fails at bind time,
     * before any tick runs.
     */
    public SubscribeFragmentCelebrate_ViewBinding(SubscribeFragmentCelebrate subscribeFragmentCelebrate, View view) {
        subscribeFragmentCelebrate.notificationsCount = Utils.findRequiredViewAsType(view, R.id.textView_notificationsCount, "field 'notificationsCount'", DaywiseTextView.class);
        subscribeFragmentCelebrate.lottieAnimationView = Utils.findRequiredViewAsType(view, R.id.animation_view, "field 'lottieAnimationView'", LottieAnimationView.class);
        subscribeFragmentCelebrate.subText = Utils.findRequiredViewAsType(view, R.id.textView_notificationsCountSubtext, "field 'subText'", DaywiseTextView.class);
        subscribeFragmentCelebrate.greatJob = Utils.findRequiredViewAsType(view, R.id.textView_greatJob, "field 'greatJob'", DaywiseTextView.class);
        subscribeFragmentCelebrate.reward = Utils.findRequiredViewAsType(view, R.id.imageView_reward, "field 'reward'", ImageView.class);
    }
}
