/*
 * Fills AssistantTutorialActivity's close button and its sample card view. The card is looked up
 * without a type check because the field is a plain View. unbind leaves both fields set.
 */
package com.calrolin.daywise.ui.assistant;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.alarm.daywise.R;

public class AssistantTutorialActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

    public AssistantTutorialActivity_ViewBinding(AssistantTutorialActivity target, View view) {

        target.closeTutorial = Utils.findRequiredViewAsType(view, R.id.button_closeTutorial, "field 'closeTutorial'", Button.class);
        target.recommendationCard = Utils.findRequiredView(view, R.id.layout_dummyBatchCard, "field 'recommendationCard'");
    }
}
