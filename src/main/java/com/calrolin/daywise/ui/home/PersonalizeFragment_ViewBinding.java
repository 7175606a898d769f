/*
 * Binds PersonalizeFragment's five view fields from its inflated layout by resource id, and
 * releases them in unbind. The constructor runs during ButterKnife.bind(this, view) in
 * onCreateView, before onResume and the presenter callbacks touch these views; unbind may be
 * called only once.
 */
package com.calrolin.daywise.ui.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;
import com.wang.avi.AVLoadingIndicatorView;

public class PersonalizeFragment_ViewBinding implements Unbinder {
  private PersonalizeFragment target;

  @UiThread
  public PersonalizeFragment_ViewBinding(PersonalizeFragment target, View source) {
    this.target = target;

    // Each lookup checks the view's type, and the quoted field name appears in the exception if
    // the id is missing from the layout.
    target.coordinatorLayoutAssistant = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_assistant, "field 'coordinatorLayoutAssistant'", CoordinatorLayout.class);
    target.recyclerViewRecommendations = Utils.findRequiredViewAsType(source, R.id.recyclerView_recommendations, "field 'recyclerViewRecommendations'", RecyclerView.class);
    target.recommendationsLayout = Utils.findRequiredViewAsType(source, R.id.layout_recommendations, "field 'recommendationsLayout'", LinearLayout.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loadingIndicatorView_recommendations, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    target.emptyStateLayout = Utils.findRequiredViewAsType(source, R.id.layout_recommendations_emptyState, "field 'emptyStateLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalizeFragment target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old views be freed while the fragment instance lives on.
    target.coordinatorLayoutAssistant = null;
    target.recyclerViewRecommendations = null;
    target.recommendationsLayout = null;
    target.loadingIndicatorView = null;
    target.emptyStateLayout = null;
  }
}
