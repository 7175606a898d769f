/*
 * Fills AssistantFragment's five bound view fields from a root view. Each view is looked up by id
 * and checked against its expected type, and the quoted string names the field in the error raised
 * when a view is missing or of another type. The unbind body is empty, so the fields keep their
 * view references after unbinding.
 */
package com.calrolin.daywise.ui.assistant;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.alarm.daywise.R;
import com.wang.avi.AVLoadingIndicatorView;

public class AssistantFragment_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

    public AssistantFragment_ViewBinding(AssistantFragment target, View view) {

        target.coordinatorLayoutAssistant = Utils.findRequiredViewAsType(view, R.id.coordinatorLayout_assistant, "field 'coordinatorLayoutAssistant'", CoordinatorLayout.class);
        target.recyclerViewRecommendations = Utils.findRequiredViewAsType(view, R.id.recyclerView_recommendations, "field 'recyclerViewRecommendations'", RecyclerView.class);
        target.recommendationsLayout = Utils.findRequiredViewAsType(view, R.id.layout_recommendations, "field 'recommendationsLayout'", LinearLayout.class);
        target.loadingIndicatorView = Utils.findRequiredViewAsType(view, R.id.loadingIndicatorView_recommendations, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
        target.emptyStateLayout = Utils.findRequiredViewAsType(view, R.id.layout_recommendations_emptyState, "field 'emptyStateLayout'", ConstraintLayout.class);
    }
}
