/*
 * ButterKnife binding for the testimonials fragment. The constructor looks up the card layout,
 * review text, picture and name by ID and assigns them, failing if a view is missing or of the
 * wrong type. unbind clears those fields and the stored target, and a second unbind throws because
 * the target is already null.
 */
package com.calrolin.daywise.ui.subscription;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class SubscribeFragmentTestimonials_ViewBinding implements Unbinder {
    private SubscribeFragmentTestimonials target;

    public SubscribeFragmentTestimonials_ViewBinding(SubscribeFragmentTestimonials testimonials, View view) {
        this.target = testimonials;
        testimonials.userFeedback = Utils.findRequiredViewAsType(view, R.id.layout_userFeedback, "field 'userFeedback'",
                ConstraintLayout.class);
        testimonials.feedbackText = Utils.findRequiredViewAsType(view, R.id.textView_feedback,
                "field 'feedbackText'", DaywiseTextView.class);
        testimonials.userPic = Utils.findRequiredViewAsType(view, R.id.imageView_userPic, "field 'userPic'",
                ImageView.class);
        testimonials.userName = Utils.findRequiredViewAsType(view, R.id.textView_userName, "field 'userName'",
                DaywiseTextView.class);
    }

    @Override
    public void unbind() {
        SubscribeFragmentTestimonials target = this.target;
        // target doubles as the bound flag: null means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.userFeedback = null;
        target.feedbackText = null;
        target.userPic = null;
        target.userName = null;
    }
}
