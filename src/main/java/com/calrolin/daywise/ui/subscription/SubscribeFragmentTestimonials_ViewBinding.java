package com.calrolin.daywise.ui.subscription;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

/**
 * Fills the four fields that onCreateView uses right after ButterKnife.bind. Every lookup is
 * required, so a layout missing any of these ids fails at bind time.
 */
public class SubscribeFragmentTestimonials_ViewBinding implements Unbinder {
    public SubscribeFragmentTestimonials_ViewBinding(SubscribeFragmentTestimonials testimonials, View view) {
        testimonials.userFeedback = Utils.findRequiredViewAsType(view, R.id.layout_userFeedback, "field 'userFeedback'",
                ConstraintLayout.class);
        testimonials.feedbackText = Utils.findRequiredViewAsType(view, R.id.textView_feedback,
                "field 'feedbackText'", DaywiseTextView.class);
        testimonials.userPic = Utils.findRequiredViewAsType(view, R.id.imageView_userPic, "field 'userPic'",
                ImageView.class);
        testimonials.userName = Utils.findRequiredViewAsType(view, R.id.textView_userName, "field 'userName'",
                DaywiseTextView.class);
    }
}
